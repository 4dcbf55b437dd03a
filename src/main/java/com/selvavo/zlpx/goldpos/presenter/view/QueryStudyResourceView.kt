/*
 * Declares the single success callback that delivers a list of QueryStudyResourceResp entries to a
 * view.
 */
package com.selvavo.zlpx.goldpos.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.goldpos.data.protocol.resp.QueryStudyResourceResp

interface QueryStudyResourceView: BaseView {
    fun queryStudyResourceSuccess(list: List<QueryStudyResourceResp>)
}

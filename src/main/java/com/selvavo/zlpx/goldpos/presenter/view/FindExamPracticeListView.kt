/*
 * Declares the single success callback that delivers one FindExamPracticeListResp to a view.
 */
package com.selvavo.zlpx.goldpos.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindExamPracticeListResp

interface FindExamPracticeListView: BaseView {
    fun findExamPracticeListSuccess(resp: FindExamPracticeListResp)
}

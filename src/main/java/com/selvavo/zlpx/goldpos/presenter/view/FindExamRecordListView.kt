/*
 * Declares the single success callback that delivers a list of FindExamRecordListResp entries to a
 * view.
 */
package com.selvavo.zlpx.goldpos.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindExamRecordListResp

interface FindExamRecordListView: BaseView {
    fun findExamRecordListSuccess(resp: List<FindExamRecordListResp>)
}

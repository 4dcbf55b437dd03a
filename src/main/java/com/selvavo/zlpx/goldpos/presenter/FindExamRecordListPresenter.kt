/*
 * Requests the exam record list for a product, exam and paper and forwards it to
 * FindExamRecordListView once the stream emits, using a convert() then excute() chain.
 */
package com.selvavo.zlpx.goldpos.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindExamRecordListResp
import com.selvavo.zlpx.goldpos.data.respository.GoldPosRepository
import com.selvavo.zlpx.goldpos.presenter.view.FindExamRecordListView

class FindExamRecordListPresenter constructor(view: FindExamRecordListView, repository: GoldPosRepository) : BasePresenter<FindExamRecordListView>() {

    private val goldPosRepository: GoldPosRepository = repository

    init {
        mView = view
    }

    /**
     * Arguments reach the repository in the order productId, examId, paperId; swapping two of
     * these Ints would still compile but send a different query.
     */
    fun findExamRecordList(productId: Int, examId: Int, paperId: Int){
        goldPosRepository.findExamRecordList(productId, examId, paperId).convert().excute(object : BaseSubscriber<List<FindExamRecordListResp>>(mView) {
            override fun onNext(t: List<FindExamRecordListResp>) {
                mView!!.findExamRecordListSuccess(t)
            }
        })
    }
}

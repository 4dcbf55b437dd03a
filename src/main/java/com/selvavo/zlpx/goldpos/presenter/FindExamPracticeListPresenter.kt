/*
 * Fetches one page of exam practice items for FindExamPracticeListView. The repository request is
 * wrapped with convert() and subscribed with excute(), and its single response object is handed to
 * the view.
 */
package com.selvavo.zlpx.goldpos.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindExamPracticeListResp
import com.selvavo.zlpx.goldpos.data.respository.GoldPosRepository
import com.selvavo.zlpx.goldpos.presenter.view.FindExamPracticeListView

class FindExamPracticeListPresenter constructor(view: FindExamPracticeListView, repository: GoldPosRepository) : BasePresenter<FindExamPracticeListView>() {

    private val goldPosRepository: GoldPosRepository = repository

    init {
        mView = view
    }

    /**
     * All five arguments, including pageNum and pageSize, go to the repository unchanged; no
     * paging state is kept here, so the caller tracks which page comes next.
     */
    fun findExamPracticeList(subjectpaperType: Int, subjectId: Int, provinceId: Int, pageNum: Int, pageSize: Int) {
        goldPosRepository.findExamPracticeList(subjectpaperType, subjectId, provinceId, pageNum, pageSize).convert().excute(object : BaseSubscriber<FindExamPracticeListResp>(mView) {
            override fun onNext(t: FindExamPracticeListResp) {
                mView!!.findExamPracticeListSuccess(t)
            }
        })
    }
}

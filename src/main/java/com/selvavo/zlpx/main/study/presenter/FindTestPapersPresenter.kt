/*
 * Presenter that loads one page of test papers. findTestPapers passes the product, subject, type
 * and paging values to StudyRepository, and the resulting response goes to the view's
 * getTestPapersSuccess. The view is assigned in init, before any request can use it.
 */
package com.selvavo.zlpx.main.study.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.main.study.data.protocol.resp.FindTestPapersResp
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.presenter.view.FindTestPaperView

class FindTestPapersPresenter(view: FindTestPaperView, repository: StudyRepository) : BasePresenter<FindTestPaperView>() {

    private val studyRepository: StudyRepository = repository

    init {
        mView = view
    }

    fun findTestPapers(productId: Int, subjectId: Int, typeDic: String, pageNum: Int, pageSize: Int) {

        // pageNum and pageSize are forwarded unchanged, so the caller tracks which page to ask for
        // next.
        val observable = studyRepository.findTestPapers(productId, subjectId, typeDic, pageNum, pageSize).convert()
        observable.excute(object :BaseSubscriber<FindTestPapersResp>(mView){
            override fun onNext(t: FindTestPapersResp) {
                // Each call delivers a single page; nothing here merges it with pages received
                // earlier.
                mView.getTestPapersSuccess(t)
            }
        })
    }

}

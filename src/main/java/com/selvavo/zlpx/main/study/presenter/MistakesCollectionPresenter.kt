/*
 * Fetches three kinds of study data for the mistakes-collection screen, each from the shared
 * repository and back to the view. Each public method builds a repository request, passes it
 * through convert and excute, and hands the value from onNext straight to a matching view callback
 * without changing it. The only state is the view and the repository, both fixed at construction.
 * So the methods need no call order, and several requests can be in flight at once.
 */
package com.selvavo.zlpx.main.study.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.main.study.data.protocol.resp.FindAnswerQuestionCountResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryProductAttachModuleResp
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.presenter.view.MistakesCollectionView
import com.selvavo.zlpx.order.data.protocol.resp.SubjectInfo

class MistakesCollectionPresenter(view: MistakesCollectionView, repository: StudyRepository) : BasePresenter<MistakesCollectionView>() {

    private val studyRepository = repository

    init {
        // The view is set here, before any request method can run, because every subscriber below
        // is built from mView.
        mView = view
    }

    fun getSubjects(productId: Int) {
        studyRepository.getSubjects(productId).convert()
                .excute(object : BaseSubscriber<List<SubjectInfo>>(mView) {
                    override fun onNext(t: List<SubjectInfo>) {
                        mView.getSubjectsSuccess(t)
                    }
                })
    }

    fun findAnswerQuestionCount(productId: Int,subjectId: Int) {
        studyRepository.findAnswerQuestionCount(productId,subjectId).convert()
                .excute(object : BaseSubscriber<FindAnswerQuestionCountResp>(mView) {
                    override fun onNext(t: FindAnswerQuestionCountResp) {
                        mView.findAnswerQuestionCountSuccess(t)
                    }
                })
    }

    fun queryProductAttachModule(productId: Int,subjectId:Int) {
        studyRepository.queryProductAttachModule(productId,subjectId).convert()
                .excute(object : BaseSubscriber<List<QueryProductAttachModuleResp>>(mView) {
                    override fun onNext(t: List<QueryProductAttachModuleResp>) {
                        mView.queryProductAttachModuleSuccess(t)
                    }
                })
    }
}

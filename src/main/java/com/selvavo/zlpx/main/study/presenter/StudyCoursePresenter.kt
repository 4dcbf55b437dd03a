/*
 * Drives the study course screen, fetching study status, the course list, the answered-question
 * count and attached modules from the shared repository by product and subject id. Every method
 * subscribes with a BaseSubscriber bound to the view and forwards the onNext value to a view
 * callback. queryUserStudySta differs from the rest: its onError still runs the base handling,
 * then turns a NullPointerException into a null passed to the same success callback. The methods
 * share no state beyond the view and the repository, and they may be called in any order.
 */
package com.selvavo.zlpx.main.study.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.main.study.data.protocol.resp.FindAnswerQuestionCountResp
import com.selvavo.zlpx.main.study.data.protocol.resp.ProductCourseResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryProductAttachModuleResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryUserStudyStaResp
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.presenter.view.StudyCourseView

class StudyCoursePresenter(view: StudyCourseView, repository: StudyRepository) : BasePresenter<StudyCourseView>() {

    private val studyRepository = repository

    init {
        mView = view
    }


    fun queryUserStudySta(productId: Int, subjectId: Int) {
        studyRepository.queryUserStudySta(productId, subjectId).convert()
                .excute(object : BaseSubscriber<QueryUserStudyStaResp>(mView) {
                    override fun onNext(t: QueryUserStudyStaResp) {
                        mView.getUserStudyStaSuccess(t)
                    }

                    // super.onError runs first, so the base error handling is never skipped. After
                    // that, only a NullPointerException reaches the view, as null, so
                    // getUserStudyStaSuccess must accept null. Any other error makes no further
                    // call here.
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // An empty response body surfaces as a NullPointerException; report it as no data
                        if (e is NullPointerException) {
                            mView.getUserStudyStaSuccess(null)
                        }
                    }
                })
    }

    fun getCourseList(productId: Int, subjectId: Int) {
        studyRepository.getCourseList(productId, subjectId).convert()
                .excute(object : BaseSubscriber<List<ProductCourseResp>>(mView) {
                    override fun onNext(t: List<ProductCourseResp>) {
                        mView.getCourseListSuccess(t)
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

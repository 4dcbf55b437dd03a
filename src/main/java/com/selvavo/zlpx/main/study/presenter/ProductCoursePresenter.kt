/*
 * Loads subjects, the user's study status and the course list for a product course screen from the
 * shared repository. Each method starts its own request and forwards the onNext value to one view
 * callback unchanged. Only onNext is overridden, so any other outcome is left to BaseSubscriber.
 * Nothing links the three calls, so the view must cope with their answers coming back in any
 * order.
 */
package com.selvavo.zlpx.main.study.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.main.study.data.protocol.resp.ProductCourseResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryUserStudyStaResp
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.presenter.view.ProductCourseView
import com.selvavo.zlpx.order.data.protocol.resp.SubjectInfo

class ProductCoursePresenter(view: ProductCourseView, repository: StudyRepository) : BasePresenter<ProductCourseView>() {

    private val studyRepository = repository

    init {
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

    /**
     * Both ids go to the repository as given, and the result arrives through
     * getUserStudyStaSuccess, whose name differs from this method's.
     */
    fun queryUserStudySta(productId: Int, subjectId: Int) {
        studyRepository.queryUserStudySta(productId, subjectId).convert()
                .excute(object : BaseSubscriber<QueryUserStudyStaResp>(mView) {
                    override fun onNext(t: QueryUserStudyStaResp) {
                        mView.getUserStudyStaSuccess(t)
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
}

/*
 * Presenter behind the study plan form. It loads the plan configuration, the product's subjects
 * and the course and question counts for chosen subjects, then submits the plan, sending each
 * result to its own view callback. The view is assigned in init before any request runs. The
 * methods share no state, so the view supplies the ids and subject list on every call.
 */
package com.selvavo.zlpx.main.study.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryPlanConfigResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryProductCourseAndQuestionCountResp
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.presenter.view.MakePlanView
import com.selvavo.zlpx.order.data.protocol.resp.SubjectInfo

class MakePlanPresenter(view: MakePlanView, repository: StudyRepository) : BasePresenter<MakePlanView>() {

    private val studyRepository: StudyRepository = repository

    init {
        mView = view
    }

    fun queryPlanConfig(professionId: Int) {
        val observable = studyRepository.queryPlanConfig(professionId).convert()
        observable.excute(object :BaseSubscriber<QueryPlanConfigResp>(mView){
            override fun onNext(t: QueryPlanConfigResp) {
                mView.queryPlanConfigRespSuccess(t)
            }

        })
    }

    /**
     * Loads the subjects the user can choose from for the given product.
     */
    fun getSubjects(productId: Int) {
        val observable = studyRepository.getSubjects(productId).convert()
        observable.excute(object :BaseSubscriber<List<SubjectInfo>>(mView){
            override fun onNext(t: List<SubjectInfo>) {
                // toMutableList gives the view its own mutable copy, so it can edit the selection
                // list without touching the received list.
                mView.getSubjectsSuccess(t.toMutableList())
            }

        })
    }

    /**
     * subjectIdList is passed through as given; an empty list is sent as it is, with no check
     * here.
     */
    fun queryProductCourseAndQuestionCount(productId: Int, subjectIdList: MutableList<Int>) {
        val observable = studyRepository.queryProductCourseAndQuestionCount(productId, subjectIdList).convert()
        observable.excute(object :BaseSubscriber<QueryProductCourseAndQuestionCountResp>(mView){
            override fun onNext(t: QueryProductCourseAndQuestionCountResp) {
                mView.queryProductCourseAndQuestionCountSuccess(t)
            }

        })
    }

    /**
     * examTime is sent as the caller's String with no parsing or format check.
     */
    fun makeStudyPlan(professionId: Int, productId: Int, subjectIdList: MutableList<Int>, examTime: String) {
        val observable = studyRepository.makeStudyPlan(professionId, productId, subjectIdList, examTime).convert()
        observable.excute(object :BaseSubscriber<String>(mView){
            override fun onNext(t: String) {
                // The String the server returns is handed to the view unchanged.
                mView.makeStudyPlanSuccess(t)
            }

        })
    }

}

/*
 * Forwards four study-plan queries to StudyRepository and hands each successful result back to the
 * StudyPlanView given at construction. Each method gets the repository observable, passes it
 * through convert(), and subscribes with excute() using a BaseSubscriber built around mView. Only
 * onNext is overridden, so anything else on the stream is left to BaseSubscriber. The methods
 * share no state beyond the repository and the view, and each delivers to its own view callback.
 */
package com.selvavo.zlpx.main.study.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryProductCourseAndQuestionCountResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryStudyPlanDetailResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryStudyPlanResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QuestionsRecommendResp
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.presenter.view.StudyPlanView

/**
 * 学习计划模块
 * @param view StudyPlanView 学习计划模块统一处理函数
 */
class StudyPlanPresenter(view: StudyPlanView, repository: StudyRepository) : BasePresenter<StudyPlanView>() {
    /**
     * Set from the constructor argument and read by every query method; nothing in this class
     * reassigns it.
     */
    private var studyRepository: StudyRepository = repository

    init {
        // mView is inherited from BasePresenter and must be set here, because every subscriber
        // below is constructed with it and every onNext calls back through it.
        mView = view
    }


    /**
     * 学习计划详情
     * @property productId Int 商品id
     */
    fun queryStudyPlanDetail(productId: Int) {
        val observable = studyRepository.queryStudyPlanDetail(productId).convert()
        observable.excute(object : BaseSubscriber<QueryStudyPlanDetailResp>(mView) {
            override fun onNext(t: QueryStudyPlanDetailResp) {
                mView.queryStudyPlanDetailSuccess(t)
            }
        })
    }


    /**
     * 题库专项练习试卷推荐
     * @property subjectIdList List<Int> 题库id
     */
    fun questionsRecommend(studyPlanId: Int, subjectIdList: List<Int>, userId: Int, currentDate: String) {

        // All four arguments go to the repository unchanged; this method does not check
        // subjectIdList for emptiness or currentDate for format.
        val observable = studyRepository.questionsRecommend(studyPlanId, subjectIdList, userId, currentDate).convert()

        observable.excute(object : BaseSubscriber<List<QuestionsRecommendResp>>(mView) {
            override fun onNext(t: List<QuestionsRecommendResp>) {
                mView.questionsRecommendSuccess(t)
            }
        })
    }


    /**
     * 查询用户学习计划
     * @property productId Int 商品id
     */
    fun queryStudyPlan(productId: Int) {
        val observable = studyRepository.queryStudyPlan(productId).convert()
        observable.excute(object : BaseSubscriber<QueryStudyPlanResp>(mView) {
            override fun onNext(t: QueryStudyPlanResp) {
                mView.queryStudyPlanSuccess(t)
            }
        })
    }

    /**
     * 查询课程数、章节数、习题数、每日一练数
     * @property productId Int 商品id
     * @property subjectIdList List<Int> 科目ID
     */
    fun queryProductCourseAndQuestionCount(productId: Int, subjectIdList: List<Int>) {
        val observable = studyRepository.queryProductCourseAndQuestionCount(productId, subjectIdList).convert()

        observable.excute(object : BaseSubscriber<QueryProductCourseAndQuestionCountResp>(mView) {
            override fun onNext(t: QueryProductCourseAndQuestionCountResp) {
                mView.queryProductCourseAndQuestionCountSuccess(t)
            }
        })
    }
}

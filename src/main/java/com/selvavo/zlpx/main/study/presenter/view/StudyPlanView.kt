package com.selvavo.zlpx.main.study.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryProductCourseAndQuestionCountResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryStudyPlanDetailResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryStudyPlanResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QuestionsRecommendResp

/**
 * 学习目标
 */
interface StudyPlanView : BaseView {

    /**
     * 查询用户学习计划Success
     * @property resp QueryStudyPlanResp
     */
    fun queryStudyPlanSuccess(resp: QueryStudyPlanResp)

    /**
     * 学习计划详情Success
     * @property resp QueryStudyPlanDetailResp
     */
    fun queryStudyPlanDetailSuccess(resp: QueryStudyPlanDetailResp)

    /**
     * 专项练习Success
     * @property resp List<QuestionsRecommendResp>
     */
    fun questionsRecommendSuccess(resp: List<QuestionsRecommendResp>)

    /**
     * 查询课程数、章节数、习题数、每日一练数success
     * @property resp QueryProductCourseAndQuestionCountResp
     */
    fun queryProductCourseAndQuestionCountSuccess(resp: QueryProductCourseAndQuestionCountResp)
}

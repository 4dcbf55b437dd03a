package com.selvavo.zlpx.main.study.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryPlanConfigResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryProductCourseAndQuestionCountResp
import com.selvavo.zlpx.order.data.protocol.resp.SubjectInfo

/**
 * 学习目标
 */
interface MakePlanView : BaseView {

    /**
     * 生成计划success
     * @property resp String
     */
    fun makeStudyPlanSuccess(resp: String)

    /**
     * 获取科目列表success
     * @property list MutableList<SubjectInfo>
     */
    fun getSubjectsSuccess(list: MutableList<SubjectInfo>)

    /**
     * 查询商品的配置信息
     * @property resp QueryPlanConfigResp
     */
    fun queryPlanConfigRespSuccess(resp: QueryPlanConfigResp)

    /**
     * 查询课程数、章节数、习题数、每日一练数success
     * @property resp QueryProductCourseAndQuestionCountResp
     */
    fun queryProductCourseAndQuestionCountSuccess(resp: QueryProductCourseAndQuestionCountResp)
}

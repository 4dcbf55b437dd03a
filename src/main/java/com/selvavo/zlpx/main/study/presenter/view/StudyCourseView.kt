package com.selvavo.zlpx.main.study.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.main.study.data.protocol.resp.FindAnswerQuestionCountResp
import com.selvavo.zlpx.main.study.data.protocol.resp.ProductCourseResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryProductAttachModuleResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryUserStudyStaResp

/**
 * 课程页面的view
 */
interface StudyCourseView : BaseView {

    /**
     * 加载列表数据Sucess
     * @property list List<ProductCourseResp>
     */
    fun getCourseListSuccess(list: List<ProductCourseResp>)

    /**
     * 加载学习信息
     * @property resp QueryUserStudyStaResp?
     */
    fun getUserStudyStaSuccess(resp: QueryUserStudyStaResp?)

    /**
     * 加载模块页success
     * @property list List<QueryProductAttachModuleResp>
     */
    fun queryProductAttachModuleSuccess(list: List<QueryProductAttachModuleResp>)

    /**
     * 加载试卷列表success
     * @property resp FindAnswerQuestionCountResp
     */
    fun findAnswerQuestionCountSuccess(resp: FindAnswerQuestionCountResp)
}

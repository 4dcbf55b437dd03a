package com.selvavo.zlpx.main.study.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.main.study.data.protocol.resp.ProductCourseResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryUserStudyStaResp
import com.selvavo.zlpx.order.data.protocol.resp.SubjectInfo

/**
 * Callbacks for the course list screen.
 */
interface ProductCourseView : BaseView {

    /**
     * 加载列表数据Sucess
     * @property list List<ProductCourseResp>
     */
    fun getCourseListSuccess(list: List<ProductCourseResp>)

    /**
     * 加载科目列表
     * @property list List<SubjectInfo>
     */
    fun getSubjectsSuccess(list: List<SubjectInfo>)

    /**
     * 加载学习信息
     * @property resp QueryUserStudyStaResp
     */
    fun getUserStudyStaSuccess(resp: QueryUserStudyStaResp)
}

package com.selvavo.zlpx.main.study.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.main.study.data.protocol.resp.ProductCourseResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryUserStudyStaResp
import com.selvavo.zlpx.order.data.protocol.resp.SubjectInfo

/**
 * Callbacks for the course list screen. The list callbacks take nullable lists, so implementations
 * must handle a null result as well as an empty one.
 */
interface ProductCourseView : BaseView {

    /**
     * 加载列表数据Sucess
     * @property list MutableList<ProductCourseResp>?
     */
    fun getCourseListSuccess(list: MutableList<ProductCourseResp>?)

    /**
     * 加载科目列表
     * @property list MutableList<SubjectInfo>?
     */
    fun getSubjectsSuccess(list: MutableList<SubjectInfo>?)

    /**
     * 加载学习信息
     * @property resp QueryUserStudyStaResp
     */
    fun getUserStudyStaSuccess(resp: QueryUserStudyStaResp)
}

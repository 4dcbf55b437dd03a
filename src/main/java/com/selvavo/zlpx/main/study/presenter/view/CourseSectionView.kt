package com.selvavo.zlpx.main.study.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseContentResp
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseSectionResp
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseVideoResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryHaveStudyBySectionIdResp

/**
 * 课程章节
 */
interface CourseSectionView : BaseView {

    /**
     * 获取章节数success
     * @property list MutableList<CourseSectionResp>
     */
    fun getCourseSectionsSuccess(list: List<CourseSectionResp>)

    /**
     * 课程内容
     * @property courseContentResp CourseContentResp
     */
    fun getCourseContentSuccess(courseContentResp: CourseContentResp)

    /**
     * 视频信息
     * @property courseVideoResp CourseVideoResp
     */
    fun getCourseVideoInfoSuccess(courseVideoResp: CourseVideoResp)

    /**
     * 添加进度到后台
     * @property resp String?
     */
    fun insertProgressSuccess(resp: String)

    /**
     * 查询用户有没有学习过某章节
     * @property resp QueryHaveStudyBySectionIdResp
     */
    fun queryHaveStudyBySectionIdSuccess(resp: QueryHaveStudyBySectionIdResp)


    /**
     * 查询最后一个已学习章节
     * @property resp Int
     */
    fun queryLastStudySectionSuccess(resp: Int)
}

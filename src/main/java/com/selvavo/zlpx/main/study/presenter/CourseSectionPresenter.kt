/*
 * Presenter for the course section screen. Each public method asks StudyRepository for one result,
 * passes the observable through convert and excute, and hands the delivered value to a matching
 * success callback on the view. The view is stored in mView in init, before any request can run,
 * because every subscriber is built with mView. The methods share only the view and the
 * repository, so they can be called in any order and may overlap.
 */
package com.selvavo.zlpx.main.study.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.main.study.data.protocol.SaveStudyProgressReq
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseContentResp
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseSectionResp
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseVideoResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryHaveStudyBySectionIdResp
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.presenter.view.CourseSectionView

class CourseSectionPresenter(view: CourseSectionView, repository: StudyRepository) : BasePresenter<CourseSectionView>() {

    /**
     * Held as a read-only reference so that every request method goes through the same repository
     * instance.
     */
    private val studyRepository: StudyRepository = repository

    init {
        // This must run before any request method, since each BaseSubscriber below is constructed
        // with mView and its onNext writes to it.
        mView = view
    }

    /**
     * Both ids are passed straight to the repository without checks; the whole section list is
     * forwarded in one callback.
     */
    fun getCourseSections(productId: Int, courseId: Int) {

        val observable = studyRepository.getCourseSections(productId, courseId).convert()
        observable.excute(object : BaseSubscriber<List<CourseSectionResp>>(mView){
            override fun onNext(t: List<CourseSectionResp>) {
                mView.getCourseSectionsSuccess(t)
            }
        })


    }

    fun queryLastStudySection(productId: Int, courseId: Int) {

        // The last studied section arrives as a plain Int section id.
        val observable =studyRepository.queryLastStudySection(productId, courseId).convert()
        observable.excute(object :BaseSubscriber<Int>(mView){
            override fun onNext(t: Int) {
                mView.queryLastStudySectionSuccess(t)
            }

            // 空结果（NullPointerException）时回调 -1，其他错误不处理
            override fun onError(e: Throwable?) {
                if (e is NullPointerException){
                    mView.queryLastStudySectionSuccess(-1)
                }
            }
        })
    }

    /**
     * 查询已学环节
     */
    fun queryHaveStudyBySectionId(productId: Int, courseId: Int, sectionId : Int) {

        // sectionId narrows the query to a single section within the product and course.
        val observable = studyRepository.queryHaveStudyBySectionId(productId, courseId, sectionId).convert()
        observable.excute(object :BaseSubscriber<QueryHaveStudyBySectionIdResp>(mView){
            override fun onNext(t: QueryHaveStudyBySectionIdResp) {
                mView.queryHaveStudyBySectionIdSuccess(t)
            }
        })
    }

    /**
     * 获取课程内容
     */
    fun getCourseContent(id: Int) {
        // id is forwarded unchanged and the response object is passed to the view whole.
        val observable = studyRepository.getCourseContent(id).convert()
        observable.excute(object : BaseSubscriber<CourseContentResp>(mView){
            override fun onNext(t: CourseContentResp) {
                mView.getCourseContentSuccess(t)
            }
        })
    }

    /**
     * 获取视频播放信息
     */
    fun getCourseVideoInfo(videoId: String) {
        // videoId is a String, unlike the Int ids used by the other requests.
        val observable = studyRepository.getCourseVideoInfo(videoId).convert()
        observable.excute(object : BaseSubscriber<CourseVideoResp>(mView){
            override fun onNext(t: CourseVideoResp) {
                mView.getCourseVideoInfoSuccess(t)
            }
        })
    }

    /**
     * 保存学习进度
     */
    fun insertProgress(req: SaveStudyProgressReq) {

        // The request object is passed through unchanged, and the String the server returns is
        // forwarded to the view without parsing.
        val observable = studyRepository.insertProgress(req).convert()
        observable.excute(object : BaseSubscriber<String>(mView) {
            override fun onNext(t: String) {
                mView.insertProgressSuccess(t)
            }
        })

    }
}

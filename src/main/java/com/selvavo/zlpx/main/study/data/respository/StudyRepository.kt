/*
 * Network access for the study module. Each method packs its arguments into a request object, or
 * passes an id or a ready request through as is. It then asks RetrofitHelper's instance for a
 * StudyApi and returns that API's Observable, wrapped in BaseResp, unchanged. Nothing here
 * subscribes, unwraps BaseResp, switches threads or handles errors, so callers own all of that.
 * The class keeps no fields, so as far as it is concerned its methods share no state and need no
 * call order.
 */
package com.selvavo.zlpx.main.study.data.respository

import com.selvavo.library.base.net.BaseResp
import com.selvavo.library.base.net.RetrofitHelper
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeProductResp
import com.selvavo.zlpx.main.study.data.api.StudyApi
import com.selvavo.zlpx.main.study.data.protocol.CourseSectionReq
import com.selvavo.zlpx.main.study.data.protocol.FindAnswerQuestionCountReq
import com.selvavo.zlpx.main.study.data.protocol.FindTestPapersReq
import com.selvavo.zlpx.main.study.data.protocol.GetRecommendProductsReq
import com.selvavo.zlpx.main.study.data.protocol.MakeStudyPlanReq
import com.selvavo.zlpx.main.study.data.protocol.ProductCourseReq
import com.selvavo.zlpx.main.study.data.protocol.QueryHaveStudyBySectionIdReq
import com.selvavo.zlpx.main.study.data.protocol.QueryLastStudySectionReq
import com.selvavo.zlpx.main.study.data.protocol.QueryPlanConfigReq
import com.selvavo.zlpx.main.study.data.protocol.QueryProductAttachModuleReq
import com.selvavo.zlpx.main.study.data.protocol.QueryProductCourseAndQuestionCountReq
import com.selvavo.zlpx.main.study.data.protocol.QueryProductSubjectReq
import com.selvavo.zlpx.main.study.data.protocol.QueryStudyListReq
import com.selvavo.zlpx.main.study.data.protocol.QueryStudyPlanDetailReq
import com.selvavo.zlpx.main.study.data.protocol.QueryUserStudyStaReq
import com.selvavo.zlpx.main.study.data.protocol.QuestionsRecommendReq
import com.selvavo.zlpx.main.study.data.protocol.SaveStudyProgressReq
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseContentResp
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseSectionResp
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseVideoResp
import com.selvavo.zlpx.main.study.data.protocol.resp.FindAnswerQuestionCountResp
import com.selvavo.zlpx.main.study.data.protocol.resp.FindTestPapersResp
import com.selvavo.zlpx.main.study.data.protocol.resp.ProductCourseResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryHaveStudyBySectionIdResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryPlanConfigResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryProductAttachModuleResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryProductCourseAndQuestionCountResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryStudyListResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryStudyPlanDetailResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryStudyPlanResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryUserStudyPlanResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryUserStudyStaResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QuestionsRecommendResp
import com.selvavo.zlpx.order.data.protocol.resp.SubjectInfo
import rx.Observable

/**
 * Takes no constructor arguments and holds nothing, so every instance behaves the same.
 */
class StudyRepository {

    /**
     * 查询学习列表(在学产品)
     */
    fun queryStudyList(pageNum:Int,pageSize:Int): Observable<BaseResp<List<QueryStudyListResp>>> {
        // Named arguments keep pageNum and pageSize from being swapped. Neither value is
        // bounds-checked here.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).queryStudyList(
                QueryStudyListReq(pageNum = pageNum, pageSize = pageSize)
        )
    }

    /**
     * 获取推荐的产品列表
     */
    fun getRecommendProductList(): Observable<BaseResp<List<HomeProductResp>>> {
        // The request is built with no arguments, so it carries only whatever defaults
        // GetRecommendProductsReq sets itself.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).getRecommendProductList(
                GetRecommendProductsReq()
        )
    }

    /**
     * 获取产品专业科目列表
     */
    fun getSubjects(productId: Int): Observable<BaseResp<List<SubjectInfo>>> {
        // The list element type SubjectInfo comes from the order module's protocol package, so
        // changes there change this response too.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).getSubjects(
                QueryProductSubjectReq(productId)
        )
    }

    /**
     * 获取课程列表
     */
    fun getCourseList(productId: Int,subjectId:Int): Observable<BaseResp<List<ProductCourseResp>>> {
        // Returns a list of courses for one product and subject pair.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).getCourseList(
                ProductCourseReq(productId = productId,subjectId = subjectId)
        )
    }


    /**
     * 查询用户学习统计
     */
    fun queryUserStudySta(productId: Int,subjectId: Int): Observable<BaseResp<QueryUserStudyStaResp>> {
        // Uses the same product and subject pair as getCourseList but returns a single statistics
        // object rather than a list.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).queryUserStudySta(
                QueryUserStudyStaReq(productId = productId,subjectId = subjectId)
        )
    }

    /**
     * 获取目录（根据课程id请求）
     */
    fun getCourseSections(productId: Int,courseId:Int): Observable<BaseResp<List<CourseSectionResp>>> {
        // This call is scoped by productId and courseId rather than by subjectId.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).getCourseSections(
                CourseSectionReq(productId = productId,courseId = courseId)
        )
    }

    /**
     * 查询最近一次学习的章节
     */
    fun queryLastStudySection(productId: Int,courseId: Int): Observable<BaseResp<Int>> {
        // The payload is a bare Int inside BaseResp rather than a response object.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).queryLastStudySection(
                QueryLastStudySectionReq(productId = productId, courseId = courseId)
        )
    }

    /**
     * 查询章节学习信息
     */
    fun queryHaveStudyBySectionId(productId: Int,courseId: Int,sectionId:Int): Observable<BaseResp<QueryHaveStudyBySectionIdResp>> {
        // Named arguments keep the three Int ids in their proper fields, since positional mixing
        // would still compile.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).queryHaveStudyBySectionId(
                QueryHaveStudyBySectionIdReq(productId = productId, courseId = courseId,sectionId = sectionId)
        )
    }

    /**
     * 获取小节的内容
     */
    fun getCourseContent(id:Int): Observable<BaseResp<CourseContentResp>> {
        // The raw id goes straight to StudyApi with no request wrapper. Most methods here, 16 of
        // 21, build one instead.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).getCourseContent(id)
    }

    /**
     * 获取视频信息
     * @param videoId 视频id
     */
    fun getCourseVideoInfo(videoId:String): Observable<BaseResp<CourseVideoResp>> {
        // videoId is a String, while every other id in this class is an Int. It is forwarded as
        // is.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).getCourseVideoInfo(videoId)
    }

    /**
     * 保存学习进度
     */
    fun insertProgress(req:SaveStudyProgressReq): Observable<BaseResp<String>> {
        // The caller builds the whole SaveStudyProgressReq, and this method adds nothing to it.
        // The server's reply comes back as a String payload.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).insertProgress(req)
    }

    /**
     * 获取章节练习信息
     */
    fun findAnswerQuestionCount(productId: Int,subjectId:Int): Observable<BaseResp<FindAnswerQuestionCountResp>> {
        // The ids are passed by position, so any change to the parameter order of
        // FindAnswerQuestionCountReq would silently swap productId and subjectId.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).findAnswerQuestionCount(
                FindAnswerQuestionCountReq(productId,subjectId)
        )
    }
    /**
     * 查询自定义模块
     */
    fun queryProductAttachModule(productId: Int,subjectId: Int): Observable<BaseResp<List<QueryProductAttachModuleResp>>> {
        // The request is built by position, as in findAnswerQuestionCount, and the call returns a
        // list of modules for the product and subject.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).queryProductAttachModule(
            QueryProductAttachModuleReq(productId,subjectId)
        )
    }

    /**
     * 获取试卷列表
     */
    fun findTestPapers(productId: Int,subjectId:Int,typeDic:String,pageNum: Int,pageSize: Int): Observable<BaseResp<FindTestPapersResp>> {
        // typeDic is forwarded as a raw string with no check. Paging values pass through
        // unchanged, as in queryStudyList.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).findTestPapers(
            FindTestPapersReq(productId = productId,subjectId = subjectId,typeDic = typeDic,pageNum = pageNum,pageSize = pageSize)
        )
    }


    /**
     * 查询用户的学习方案id
     */
    fun queryUserStudyPlan(productId:Int): Observable<BaseResp<QueryUserStudyPlanResp>> {
        // Only the bare productId is sent, with no request object, and the reply is a single
        // object.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).queryUserStudyPlan(productId)
    }

    /**
     * 查询学习方案列表
     */
    fun queryStudyPlan(productId: Int): Observable<BaseResp<QueryStudyPlanResp>> {
        // The argument shape matches queryUserStudyPlan, a bare productId, but this calls a
        // different StudyApi method with a different response type.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).queryStudyPlan(productId)
    }

    /**
     * 查询专业下的科目配置信息
     */
    fun queryPlanConfig(professionId:Int): Observable<BaseResp<QueryPlanConfigResp>> {
        // Keyed by professionId, whereas queryUserStudyPlan, queryStudyPlan and
        // queryStudyPlanDetail are keyed by productId.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).queryPlanConfig(
                QueryPlanConfigReq(professionId)
        )
    }

    /**
     * 选择科目后，根据选择的科目 查询需要学的课程和题库
     */
    fun queryProductCourseAndQuestionCount(productId: Int,subjectIdList:List<Int>): Observable<BaseResp<QueryProductCourseAndQuestionCountResp>> {
        // An empty list is forwarded unchanged.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).queryProductCourseAndQuestionCount(
                QueryProductCourseAndQuestionCountReq(productId = productId,subjectIdList = subjectIdList)
        )
    }

    /**
     * 制定学习方案
     */
    fun makeStudyPlan(professionId:Int, productId: Int, subjectIdList:List<Int>, examTime:String): Observable<BaseResp<String>> {
        // Sends professionId, productId, the subject ids and examTime in one request. examTime is
        // passed as a raw String with no parsing or format check here.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).makeStudyPlan(
                MakeStudyPlanReq(professionId = professionId,productId = productId, subjectIdList = subjectIdList,examTime = examTime )
        )
    }

    /**
     * 查询学习方案详情
     */
    fun queryStudyPlanDetail(productId: Int): Observable<BaseResp<QueryStudyPlanDetailResp>> {
        // Wraps productId in a request object, while queryStudyPlan passes the same id bare.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).queryStudyPlanDetail(
                QueryStudyPlanDetailReq(productId = productId)
        )
    }

    /**
     * 获取推荐的题目
     * @param studyPlanId 计划id
     * @param subjectIdList 科目ids
     * @param userId 用户id
     * @param currentDate 当前时间
     */
    fun questionsRecommend(studyPlanId:Int,subjectIdList:List<Int>,userId:Int,currentDate:String): Observable<BaseResp<List<QuestionsRecommendResp>>> {
        // All four values come from the caller, including userId and currentDate. The repository
        // adds no user or clock value of its own.
        return RetrofitHelper.getInstance().create(StudyApi::class.java).questionsRecommend(
                QuestionsRecommendReq(studyPlanId =studyPlanId, subjectIdList = subjectIdList, userId = userId, currentDate = currentDate)
        )
    }

}

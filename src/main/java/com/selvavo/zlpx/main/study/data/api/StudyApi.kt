/*
 * Declares the HTTP endpoints the study module calls for course section trees and videos, product
 * subjects and courses, test papers and answer counts, enrolled products, study progress, and
 * study plans with their configuration and statistics. Retrofit turns each annotated method into a
 * request and returns an RxJava 1 Observable whose item is the BaseResp envelope around the typed
 * payload. The paths fall under three prefixes: api-res, api-shopping-pay and api-study. Each path
 * starts with a slash, so Retrofit resolves it from the host root of the base URL and drops any
 * path segment that base URL carries.
 */
package com.selvavo.zlpx.main.study.data.api

import com.selvavo.library.base.net.BaseResp
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeProductResp
import com.selvavo.zlpx.main.study.data.protocol.CourseSectionReq
import com.selvavo.zlpx.main.study.data.protocol.FindAnswerQuestionCountReq
import com.selvavo.zlpx.main.study.data.protocol.FindTestPapersReq
import com.selvavo.zlpx.main.study.data.protocol.GetRecommendProductsReq
import com.selvavo.zlpx.main.study.data.protocol.MakeStudyPlanReq
import com.selvavo.zlpx.main.study.data.protocol.ProductCourseReq
import com.selvavo.zlpx.main.study.data.protocol.QueryHaveStudyBySectionIdReq
import com.selvavo.zlpx.main.study.data.protocol.QueryLastStudySectionReq
import com.selvavo.zlpx.main.study.data.protocol.QueryMakePlanPeopleCountReq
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

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Observable

/**
 * Most calls are POSTs whose request object becomes the body. getCourseContent puts its id into
 * the URL path, while getCourseVideoInfo, queryStudyPlan and queryUserStudyPlan send their single
 * argument as a query parameter. For example, queryStudyPlan(12) requests
 * /api-study/studyplan/queryStudyPlan?productId=12. Payload shapes differ: queryLastStudySection
 * returns a bare section id as an Int, queryMakePlanPeopleCount returns a count as an Int,
 * insertProgress and makeStudyPlan return a String, and several calls return lists. Each method
 * returns an Observable, so no request is sent until a caller subscribes to it.
 */
interface StudyApi {

    /**
     * 查询章节列表数据
     */
    @POST("/api-res/coursesections/querySectionTree")
    fun getCourseSections(@Body req: CourseSectionReq): Observable<BaseResp<List<CourseSectionResp>>>

    /**
     * 查询课程章节内容
     */
    @GET("/api-res/coursesections/{id}")
    fun getCourseContent(@Path("id") id: Int): Observable<BaseResp<CourseContentResp>>

    /**
     *  查询课程章节内容 视频
     */
    @GET("/api-res/vod/getVideoUrl")
    fun getCourseVideoInfo(
            @Query("videoId") videoId: String
    ): Observable<BaseResp<CourseVideoResp>>

    /***
     * 免费&精品课程时，根据省份查询课程列表
     */
    @POST("/api-shopping-pay/product/findFreeAndShelvedList")
    fun getRecommendProductList(@Body getRecommendProductsReq: GetRecommendProductsReq): Observable<BaseResp<List<HomeProductResp>>>

    /**
     * 查询产品购买某个课程的科目
     */
    @POST("/api-shopping-pay/product/queryProductSubject")
    fun getSubjects(@Body queryProductSubjectReq: QueryProductSubjectReq): Observable<BaseResp<List<SubjectInfo>>>

    /**
     * 查询产品对应课程数据
     */
    @POST("/api-shopping-pay/product/queryCourseStudyDetail")
    fun getCourseList(@Body productCourseReq: ProductCourseReq): Observable<BaseResp<List<ProductCourseResp>>>

    /**
     * 保存学习进度
     */
    @POST("/api-study/courseresrecord/insertProgress")
    fun insertProgress(@Body saveStudyProgressReq: SaveStudyProgressReq): Observable<BaseResp<String>>

    /**
     * 答案库-获取套题列表
     */
    @POST("/api-res/testpapers/findByPage")
    fun findTestPapers(@Body req: FindTestPapersReq): Observable<BaseResp<FindTestPapersResp>>

    /**
     * 答案库-获取获取答案答题量
     */
    @POST("/api-study/answerpaper/findAnswerQuestionCount")
    fun findAnswerQuestionCount(@Body req: FindAnswerQuestionCountReq): Observable<BaseResp<FindAnswerQuestionCountResp>>

    /**
     * 我的订单-获取已经报名的产品列表
     */
    @POST("/api-shopping-pay/order/queryStudyList")
    fun queryStudyList(@Body req: QueryStudyListReq): Observable<BaseResp<List<QueryStudyListResp>>>

    /**
     * 查询这个产品对应的章节最后一次学习到的章节ID
     */
    @POST("/api-study/courseresrecord/queryLastStudySection")
    fun queryLastStudySection(@Body req: QueryLastStudySectionReq): Observable<BaseResp<Int>>

    /**
     * 学习中心-查询学习计划配置信息
     */
    @POST("/api-study/planconfig/queryPlanConfig")
    fun queryPlanConfig(@Body req: QueryPlanConfigReq): Observable<BaseResp<QueryPlanConfigResp>>

    /**
     * 学习中心-查询学习是否已制定学习计划
     */
    @GET("/api-study/studyplan/queryStudyPlan")
    fun queryStudyPlan(@Query("productId") productId: Int): Observable<BaseResp<QueryStudyPlanResp>>

    /**
     *提交学习计划
     */
    @POST("/api-study/studyplan/makeStudyPlan")
    fun makeStudyPlan(@Body req: MakeStudyPlanReq): Observable<BaseResp<String>>

    /**
     *查询制定学习计划人数
     */
    @POST("/api-study/studyplan/queryMakePlanPeopleCount")
    fun queryMakePlanPeopleCount(@Body req: QueryMakePlanPeopleCountReq): Observable<BaseResp<Int>>

    /**
     * 学习中心-查询我的学习计划
     */
    @GET("/api-study/studyplan/queryUserStudyPlan")
    fun queryUserStudyPlan(@Query("productId") productId: Int): Observable<BaseResp<QueryUserStudyPlanResp>>

    /**
     * 学习中心-查询学习计划详情
     */
    @POST("/api-study/studyplan/queryStudyPlanDetail")
    fun queryStudyPlanDetail(
            @Body queryStudyPlanDetailReq: QueryStudyPlanDetailReq
    ): Observable<BaseResp<QueryStudyPlanDetailResp>>

    /**
     * 学堂-非会员产品数据 内部资料等
     */
    @POST("/api-shopping-pay/product/queryProductAttachModule")
    fun queryProductAttachModule(
            @Body queryProductAttachModuleReq: QueryProductAttachModuleReq
    ): Observable<BaseResp<List<QueryProductAttachModuleResp>>>

    /**
     * 学堂-合并调用 只查找课程 试卷 题库组件
     */
    @POST("/api-shopping-pay/product/queryProductCourseAndQuestionCount")
    fun queryProductCourseAndQuestionCount(
            @Body queryProductCourseAndQuestionCountReq: QueryProductCourseAndQuestionCountReq
    ): Observable<BaseResp<QueryProductCourseAndQuestionCountResp>>

    /**
     * 学习中心-查询用户考试日期、工作、备考、学习报告
     */
    @POST("/api-study/userstudystat/queryUserStudySta")
    fun queryUserStudySta(
            @Body req: QueryUserStudyStaReq
    ): Observable<BaseResp<QueryUserStudyStaResp>>

    /**
     *题库-获取题库推荐的题目列表
     */
    @POST("/api-res/questions/questionsRecommend")
    fun questionsRecommend(@Body req: QuestionsRecommendReq): Observable<BaseResp<List<QuestionsRecommendResp>>>

    /**
     *查询我的学习计划是否包含该章的题目
     */
    @POST("/api-res/coursesections/queryHaveStudyBySectionId")
    fun queryHaveStudyBySectionId(@Body req: QueryHaveStudyBySectionIdReq): Observable<BaseResp<QueryHaveStudyBySectionIdResp>>

}

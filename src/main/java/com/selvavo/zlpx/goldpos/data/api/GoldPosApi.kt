/*
 * Declares the Retrofit endpoints for subjects, exam records, exam details, answering, chapter
 * exercise trees, appointments and study resources. Each method returns an RxJava 1 Observable
 * that emits the decoded response once Retrofit runs the call, and callers must subscribe for the
 * request to be sent. Most responses are wrapped in BaseResp, while queryStudyResource uses
 * BaseResp2 and afreshExercisesQuestion returns the raw Response body.
 */
package com.selvavo.zlpx.goldpos.data.api

import com.selvavo.library.base.net.BaseResp
import com.selvavo.library.base.net.BaseResp2
import com.selvavo.zlpx.goldpos.data.protocol.AfreshExercisesQuestionReq
import com.selvavo.zlpx.goldpos.data.protocol.FindChapterExerciseTreeReq
import com.selvavo.zlpx.goldpos.data.protocol.FindExamPracticeListReq
import com.selvavo.zlpx.goldpos.data.protocol.FindPointAnswerReq
import com.selvavo.zlpx.goldpos.data.protocol.FindSubjectsReq
import com.selvavo.zlpx.goldpos.data.protocol.MakeAppointmentReq
import com.selvavo.zlpx.goldpos.data.protocol.QueryStudyResourceReq
import com.selvavo.zlpx.goldpos.data.protocol.StartAnswerReq
import com.selvavo.zlpx.goldpos.data.protocol.resp.ExamButtonStatusResp
import com.selvavo.zlpx.goldpos.data.protocol.resp.ExamDetailsResp
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindChapterExerciseTreeResp
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindExamPracticeListResp
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindExamRecordListResp
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindPointAnswerResp
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindSubjectsResp
import com.selvavo.zlpx.goldpos.data.protocol.resp.QueryStudyResourceResp
import com.selvavo.zlpx.goldpos.data.protocol.resp.StartAnswerResp
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface GoldPosApi {

    @POST("/api-res/subject/findSubject")
    fun findSubjects(@Body req: FindSubjectsReq): Observable<BaseResp<List<FindSubjectsResp>>>

    /**
     * Shares its path with findExamRecordListWithProduct; this variant sends examId instead of
     * paperId alongside productId.
     */
    @GET("/api-study/answerpaper/practiceTest/findExamRecordList")
    fun findExamRecordList(
        @Query("productId") productId: Int,
        @Query("examId") examId: Int
    ): Observable<BaseResp<List<FindExamRecordListResp>>>

    @GET("/api-study/answerpaper/practiceTest/findExamRecordList")
    fun findExamRecordListWithProduct(
        @Query("productId") productId: Int,
        @Query("paperId") paperId: Int
    ): Observable<BaseResp<List<FindExamRecordListResp>>>

    /**
     * Overloaded by the paperId-only version below; both call findOne, and this one adds examId to
     * the query.
     */
    @GET("/api-res/exam/findOne")
    fun getExamDetails(@Query("examId") examId: Int, @Query("paperId") paperId: Int): Observable<BaseResp<ExamDetailsResp>>

    @GET("/api-res/exam/findOne")
    fun getExamDetails(@Query("paperId") paperId: Int): Observable<BaseResp<ExamDetailsResp>>

    @POST("/api-study/answerpaper/startAnswer")
    fun startAnswer(@Body req: StartAnswerReq): Observable<BaseResp<StartAnswerResp>>

    @POST("/api-study/pointanswerrecord/findPointAnswer")
    fun findPointAnswer(@Body req: FindPointAnswerReq): Observable<BaseResp<List<FindPointAnswerResp>>>

    /**
     * The body is typed Any, so the converter serializes whatever object the caller passes as it
     * is.
     */
    @POST("/api-res/exam/practiceTest/findButtonStatus")
    fun findButtonStatus(@Body req: Any): Observable<BaseResp<ExamButtonStatusResp>>

    @POST("/api-res/exam/findExamPracticeList")
    fun findExamPracticeList(@Body req: FindExamPracticeListReq): Observable<BaseResp<FindExamPracticeListResp>>

    @POST("/api-res/point/queryTree")
    fun findChapterExerciseTree(@Body req: FindChapterExerciseTreeReq): Observable<BaseResp<List<FindChapterExerciseTreeResp>>>

    /**
     * Returns Response<ResponseBody> instead of BaseResp, so the caller reads the HTTP status and
     * raw body itself instead of getting a decoded envelope.
     */
    @POST("/api-study/userpoint/afreshExercisesQuestion")
    fun afreshExercisesQuestion(@Body req: AfreshExercisesQuestionReq): Observable<Response<ResponseBody>>

    /**
     * The appointment result arrives as a plain String inside BaseResp.
     */
    @POST("/api-res/exam/practiceTest/makeAppointment")
    fun makeAppointment(@Body req: MakeAppointmentReq): Observable<BaseResp<String>>

    /**
     * Unlike the other decoded endpoints, this result is wrapped in BaseResp2.
     */
    @POST("/api-res/attachment/queryStudyResource")
    fun queryStudyResource(@Body req: QueryStudyResourceReq): Observable<BaseResp2<List<QueryStudyResourceResp>>>
}

/*
 * Wraps the GoldPos API calls. Each method gets a service from RetrofitHelper.getInstance(),
 * passes its arguments in a request object or as plain parameters, and returns the Observable
 * without subscribing or choosing threads. That work is left to the caller. The class holds no
 * fields, so its methods can be called in any order. Three methods use examId to choose between
 * two endpoints: getExamDetails, findButtonStatus and findExamRecordList. A positive examId
 * selects the exam-based call, and any other value falls back to a call keyed by paper or product.
 */
package com.selvavo.zlpx.goldpos.data.respository

import com.selvavo.library.base.net.BaseResp
import com.selvavo.library.base.net.BaseResp2
import com.selvavo.library.base.net.RetrofitHelper
import com.selvavo.zlpx.goldpos.data.api.GoldPosApi
import com.selvavo.zlpx.goldpos.data.protocol.AfreshExercisesQuestionReq
import com.selvavo.zlpx.goldpos.data.protocol.ExamButtonStatusNoExamIdReq
import com.selvavo.zlpx.goldpos.data.protocol.ExamButtonStatusReq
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
import rx.Observable

class GoldPosRepository {

    /**
     * 查找用于模拟练习的试卷类别和试卷
     */
    fun findSubjects(professionId: Int, provinceId: Int): Observable<BaseResp<List<FindSubjectsResp>>> {
        // Both ids go into a single FindSubjectsReq body. The response lists the subjects, each
        // wrapped in the BaseResp envelope.
        return RetrofitHelper.getInstance().create(GoldPosApi::class.java)
            .findSubjects(FindSubjectsReq(professionId, provinceId))
    }


    /**
     * 查询用于模拟练习试卷列表
     */
    fun findExamPracticeList(subjectpaperType: Int, subjectId: Int, provinceId: Int, pageNum: Int, pageSize: Int): Observable<BaseResp<FindExamPracticeListResp>> {
        // Paging values are passed on unchanged, so the caller chooses the page base and size. The
        // result is one FindExamPracticeListResp, not a list.
        return RetrofitHelper.getInstance().create(GoldPosApi::class.java)
            .findExamPracticeList(
                FindExamPracticeListReq(
                    subjectpaperType, subjectId, provinceId, pageNum, pageSize
                )
            )
    }


    /**
     * 获取考试详情
     */
    fun getExamDetails(examId: Int, paperId: Int): Observable<BaseResp<ExamDetailsResp>> {
        // Only a strictly positive examId uses the two-argument endpoint. For example, examId 12
        // with paperId 5 calls getExamDetails(12, 5). An examId of 0 or -1 calls
        // getExamDetails(5), and examId is not sent.
        return if (examId > 0) {
            RetrofitHelper.getInstance().create(GoldPosApi::class.java)
                .getExamDetails(examId, paperId)
        } else {
            RetrofitHelper.getInstance().create(GoldPosApi::class.java)
                .getExamDetails(paperId)
        }
    }

   /**
    * 用户是否可以进入考试，是否可以重复考试，是否可以查看解析
    */
   fun findButtonStatus(examId: Int,paperId:Int): Observable<BaseResp<ExamButtonStatusResp>> {
       // This uses the same split as getExamDetails, but picks the request type. A positive examId
       // builds ExamButtonStatusReq(examId, paperId). Any other value builds
       // ExamButtonStatusNoExamIdReq(paperId), which carries only the paper.
       return if (examId > 0) {
           RetrofitHelper.getInstance().create(GoldPosApi::class.java)
               .findButtonStatus(ExamButtonStatusReq(examId,paperId))
       } else {
           RetrofitHelper.getInstance().create(GoldPosApi::class.java)
               .findButtonStatus(ExamButtonStatusNoExamIdReq(paperId))
       }
    }

    /**
     * 模拟考试预约
     */
    fun makeAppointment(examId:Int): Observable<BaseResp<String>> {
        // The payload is a plain String in BaseResp and no structured object is parsed, so callers
        // only read the envelope's result.
        return RetrofitHelper.getInstance().create(GoldPosApi::class.java).makeAppointment(MakeAppointmentReq(examId))
    }

    /**
     * 开始考试
     */
    fun startAnswer(productId: Int,paperId:Int): Observable<BaseResp<StartAnswerResp>>{
        // The returned StartAnswerResp carries the session ids, answerStatus, useTime and
        // lastQuestionId for the new attempt.
        return RetrofitHelper.getInstance().create(GoldPosApi::class.java).startAnswer(StartAnswerReq(productId,paperId))
    }
    /**
     * 查询模拟练习试卷和练习记录
     */
    fun findExamRecordList(productId: Int,examId: Int,paperId:Int): Observable<BaseResp<List<FindExamRecordListResp>>> {
        // productId is sent on both branches. When examId is positive, the records are keyed by
        // exam and paperId is not used. Otherwise findExamRecordListWithProduct is keyed by
        // paperId. For example, (3, 0, 9) calls findExamRecordListWithProduct(3, 9).
        return if (examId > 0) {
            RetrofitHelper.getInstance().create(GoldPosApi::class.java)
                .findExamRecordList(productId,examId)
        } else {
            RetrofitHelper.getInstance().create(GoldPosApi::class.java)
                .findExamRecordListWithProduct(productId,paperId)
        }
    }

    /*
        题目查询要点:是否有答案
     */
    fun findPointAnswer(productId: Int, subjectId: Int): Observable<BaseResp<List<FindPointAnswerResp>>>{
        // The fragment calls this before it loads the chapter tree, because the adapter needs the
        // answer list first.
        return RetrofitHelper.getInstance().create(GoldPosApi::class.java).findPointAnswer(FindPointAnswerReq(productId,subjectId))
    }

    /**
     * 查询章节练习的树
     */
    fun findChapterExerciseTree(subjectId: Int): Observable<BaseResp<List<FindChapterExerciseTreeResp>>>{
        return RetrofitHelper.getInstance().create(GoldPosApi::class.java).findChapterExerciseTree(FindChapterExerciseTreeReq(subjectId))
    }
    /*
        重新开始知识点单元下的所有题目
     */
    fun afreshExercisesQuestion(pointId:Int,productId: Int): Observable<Response<ResponseBody>>{
        // This returns the raw Retrofit Response<ResponseBody> instead of a BaseResp. The caller
        // must check the HTTP status and read the body itself.
        return RetrofitHelper.getInstance().create(GoldPosApi::class.java).afreshExercisesQuestion(AfreshExercisesQuestionReq(pointId,productId))
    }

    /**
     * This is the only method here that uses the BaseResp2 envelope, so its result cannot be
     * handled the way the BaseResp results are.
     */
    fun queryStudyResource(professionId:Int,subjectId:Int,provinceId:Int,pageNum:Int,pageSize:Int): Observable<BaseResp2<List<QueryStudyResourceResp>>>{
        return RetrofitHelper.getInstance().create(GoldPosApi::class.java).queryStudyResource(QueryStudyResourceReq(professionId,subjectId,provinceId,pageNum,pageSize))
    }
}

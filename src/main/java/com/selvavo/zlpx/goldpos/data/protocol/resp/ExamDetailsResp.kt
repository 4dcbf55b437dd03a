package com.selvavo.zlpx.goldpos.data.protocol.resp

import androidx.annotation.Keep

/**
 * 考试详情返回实体类
 */
@Keep
data class ExamDetailsResp(val id:Int,val subjectId:Int,val paperId:Int,val status:Int,val totaltime:Int,val totalscore:Int,val subjectpaperType:Int,val examName:String,val description:String,val picUrl:String?,val paperStructList:List<PaperStruct>,)

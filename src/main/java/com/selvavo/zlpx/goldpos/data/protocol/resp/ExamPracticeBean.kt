package com.selvavo.zlpx.goldpos.data.protocol.resp

import androidx.annotation.Keep

/**
 * 自练习练习实体类
 * @property examId 考试id
 * @property participationNum 参考人数
 * @property difficult 试卷难度
 * @property paperId 试卷id
 * @property allQuestionCount 试卷试题数量
 * @property examName 试卷名称
 * @property picUrl 图片url
 */
@Keep
data class ExamPracticeBean(val examId:Int,val participationNum:Int,val difficult:Int,val paperId:Int,val allQuestionCount:Int,val examName:String,val picUrl:String?)

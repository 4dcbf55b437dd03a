package com.selvavo.zlpx.main.study.data.protocol

/**
    获取推荐试题
 **/
data class QuestionsRecommendReq(
    val studyPlanId: Int,
    val subjectIdList: List<Int>,
    val userId: Int,
    val currentDate: String
)

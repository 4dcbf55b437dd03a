package com.selvavo.zlpx.main.study.data.protocol

/**
 * 获取获取答案答题量请求实体对象
 */
data class FindAnswerQuestionCountReq(
    val productId: Int,
    val subjectId: Int
)

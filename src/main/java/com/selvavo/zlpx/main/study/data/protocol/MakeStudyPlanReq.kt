package com.selvavo.zlpx.main.study.data.protocol

/**
 * 提交学习计划请求字段
 */
data class MakeStudyPlanReq(
    val professionId: Int,
    val productId: Int,
    val subjectIdList: List<Int>,
    val examTime: String
)

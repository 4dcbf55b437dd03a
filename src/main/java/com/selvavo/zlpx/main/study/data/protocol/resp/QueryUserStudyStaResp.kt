package com.selvavo.zlpx.main.study.data.protocol.resp

/**
 * 用戶学习统计信息
 */
data class QueryUserStudyStaResp (
    val id: Int,
    val userId: Int,
    val productId: Int,
    val subjectId: Int,
    val dayTimes: Long,
    val allTimes: Long
)

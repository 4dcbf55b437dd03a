package com.selvavo.zlpx.main.study.data.protocol

/**
 * 获取套题列表请求实体对象
 */
data class FindTestPapersReq(
    val productId: Int,
    val subjectId: Int,
    val typeDic: String,
    val pageNum: Int,
    val pageSize: Int,
    val status: Int = 1
)

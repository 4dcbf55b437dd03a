package com.selvavo.zlpx.main.study.data.protocol

/**
    查询用户在该产品学习到的章节
 **/

data class QueryLastStudySectionReq(
    val productId:Int,
    val courseId:Int
)

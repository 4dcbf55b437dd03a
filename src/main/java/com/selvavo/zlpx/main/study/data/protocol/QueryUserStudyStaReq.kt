/*
 * Pairs a productId with a subjectId, so both ids scope the request.
 */
package com.selvavo.zlpx.main.study.data.protocol

data class QueryUserStudyStaReq(
    val productId:Int,
    val subjectId:Int
)

/*
 * Pairs an id with a paper id; both are required and have no defaults.
 */
package com.selvavo.zlpx.goldpos.data.protocol

data class ExamButtonStatusReq(
    val id:Int,
    val paperId:Int
)

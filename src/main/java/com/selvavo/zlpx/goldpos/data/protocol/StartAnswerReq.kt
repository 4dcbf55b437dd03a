/*
 * Pairs a product id with a paper id; both are required.
 */
package com.selvavo.zlpx.goldpos.data.protocol

data class StartAnswerReq(
    val productId:Int,
    val paperId:Int
)

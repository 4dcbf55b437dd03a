/*
 * Holds a product id and a subject id, both required and compared by value.
 */
package com.selvavo.zlpx.goldpos.data.protocol

data class FindPointAnswerReq(
    val productId: Int,
    val subjectId: Int,
)

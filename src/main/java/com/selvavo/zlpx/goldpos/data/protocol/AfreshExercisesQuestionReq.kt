/*
 * Holds a point id and a product id as one immutable value compared by value.
 */
package com.selvavo.zlpx.goldpos.data.protocol

data class AfreshExercisesQuestionReq(
    val pointId: Int,
    val productId: Int,
)

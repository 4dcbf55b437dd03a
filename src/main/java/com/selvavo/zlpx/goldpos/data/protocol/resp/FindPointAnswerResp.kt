/*
 * Holds answer statistics for one point: attempts, wrong answers, accuracy and status.
 */
package com.selvavo.zlpx.goldpos.data.protocol.resp

data class FindPointAnswerResp(
    val pointId: Int,
    val doCount: Int,
    val wrongCount: Int,
    val accuracy: Double,
    val pointStatus: Int,
)

/*
 * Holds one question type in a paper, with its question count and score.
 */
package com.selvavo.zlpx.goldpos.data.protocol.resp

data class PaperStruct(
    val questionTypeName: String,
    val questionCount: Int,
    val score: Int
)

/*
 * Wraps a single paper id, and unlike ExamButtonStatusReq carries no id.
 */
package com.selvavo.zlpx.goldpos.data.protocol

data class ExamButtonStatusNoExamIdReq(
    val paperId:Int
)

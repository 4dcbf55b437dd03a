/*
 * Describes the answer session that the server returns when an exam attempt starts.
 */
package com.selvavo.zlpx.goldpos.data.protocol.resp

data class StartAnswerResp(
    val id: Int,
    val userId: Int,
    val paperId: Int,
    val courseId: Int,
    val examId: Int,
    val productId: Int,
    val answerStatus: Int,
    val useTime: Int,
    val lastQuestionId: Int,
    val createTime: String
)

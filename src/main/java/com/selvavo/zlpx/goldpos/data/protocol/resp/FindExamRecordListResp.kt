/*
 * Holds one exam attempt as read-only values: ids, scores, time used, rank, answer counts and
 * accuracy.
 */
package com.selvavo.zlpx.goldpos.data.protocol.resp

/**
 * Equality and hashing compare all sixteen properties.
 */
data class FindExamRecordListResp(
    val examId: Int,
    val paperId: Int,
    val userId: Int,
    val courseId: Int,
    val answerPaperId: Int,
    val version: Int,
    val score: Int,
    val objScore: Int,
    val subScore: Int,
    val useTime: Int,
    val rank: Int,
    val complete: Float,
    val answerCount: Int,
    val questionCount: Int,
    val startAnswerTime: String,
    val accuracy: Float
)

/*
 * Holds four counters: total and studied courses, total and done questions.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

data class QueryProductCourseAndQuestionCountResp(
    val totalCourseCount: Int,
    val alreadyStudyCount: Int,
    val totalQuestionCount: Int,
    val doneQuestionCount: Int
)

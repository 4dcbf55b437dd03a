/*
 * Holds two question counts: one for today and one in total.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

data class FindAnswerQuestionCountResp(
    val todayCount: Int,
    val totalCount: Int
) {
}

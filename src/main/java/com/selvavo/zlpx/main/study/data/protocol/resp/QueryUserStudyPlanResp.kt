/*
 * Read-only record of a user's plan flag and its count.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

data class QueryUserStudyPlanResp(
    val userId: Int,
    val isFormulate: Boolean,
    val formulateCount: Int
)

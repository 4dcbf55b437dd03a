/*
 * Wraps a single productId, the only field this request sends.
 */
package com.selvavo.zlpx.main.study.data.protocol

data class QueryStudyPlanDetailReq(
    val productId:Int
)

/*
 * Carries one plan configuration; configParam, examPeriod and examDate are kept as raw strings, so
 * any parsing falls to the code that reads them.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

data class QueryPlanConfigResp(
    val id: Int,
    val type: String,
    val configParam: String,
    val examPeriod: String,
    val examDate: String,
    val professionParentId: Int,
    val professionId : Int,
    val minimumDays: Int,
    val examType :Int
)

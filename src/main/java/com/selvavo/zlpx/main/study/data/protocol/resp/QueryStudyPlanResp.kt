/*
 * Holds one study plan as read-only values, with all of its times kept as unparsed strings.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

/**
 * planConfigJson is kept as raw, unparsed text.
 */
data class QueryStudyPlanResp(
    val id: Int,
    val userId: Int,
    val productId: Int,
    val examTime: String,
    val studyStartTime: String,
    val studyEndTime: String,
    val planDays: Int,
    val planConfigJson: String,
    val createTime: String,
    val subjectIdList: List<Int>
)

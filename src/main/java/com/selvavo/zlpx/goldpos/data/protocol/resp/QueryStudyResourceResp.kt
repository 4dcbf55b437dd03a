/*
 * Holds one study resource: subject, attachment type, page size, size, name, suffix and URL.
 */
package com.selvavo.zlpx.goldpos.data.protocol.resp

data class QueryStudyResourceResp(
    val id: Int,
    val subjectId: Int,
    val attachType: Int,
    val pageSize: Int,
    val size: Long,
    val name: String,
    val typeSuffix: String,
    val newAttaUrl: String
)

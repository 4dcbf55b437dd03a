/*
 * Holds paging and filter ids; typeSuffix defaults to pdf and attachType to 2.
 */
package com.selvavo.zlpx.goldpos.data.protocol

data class QueryStudyResourceReq(
    val professionId: Int,
    val subjectId: Int,
    val provinceId:Int,
    val pageNum:Int,
    val pageSize:Int,
    val typeSuffix:String="pdf",
    val attachType:Int=2,
)

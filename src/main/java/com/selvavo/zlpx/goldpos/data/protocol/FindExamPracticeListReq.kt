/*
 * Holds paging and filter values for a practice list; all five are required.
 */
package com.selvavo.zlpx.goldpos.data.protocol

data class FindExamPracticeListReq(
    val subjectpaperType:Int,
    val subjectId: Int,
    val provinceId: Int,
    val pageNum: Int,
    val pageSize: Int,
)

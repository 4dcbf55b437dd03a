/*
 * Paging request whose defaults are status 3, page 1 and ten items per page.
 */
package com.selvavo.zlpx.main.study.data.protocol

data class QueryStudyListReq(
    val status: Int = 3,
    val pageNum: Int = 1,
    val pageSize: Int = 10
)

/*
 * Holds only paging values, pageNum and pageSize, both required with no defaults.
 */
package com.selvavo.zlpx.main.home.data.protocol

data class NewsTypeReq(
    val pageNum: Int,
    val pageSize: Int
)

package com.selvavo.zlpx.order.data.protocol

/**
 * 我的订单的列表
 */
data class MyAllOrderListReq(
    val pageNum: Int = 0,
    val pageSize: Int = 10
)

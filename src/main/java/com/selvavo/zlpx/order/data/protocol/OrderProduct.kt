package com.selvavo.zlpx.order.data.protocol

/**
 * 下单的课程
 */
data class OrderProduct(val productId: Int)

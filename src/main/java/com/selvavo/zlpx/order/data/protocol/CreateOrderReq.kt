package com.selvavo.zlpx.order.data.protocol

/**
 * 创建订单
 */
data class CreateOrderReq(
    /**
     * 专业的ID
     */
    val professionId: Int,

    val orderProduct: OrderProduct,

    /**
     * 存入的是优惠券的内容
     */
    val orderFund: Any,


    var note: String = "",

    val sourceType: Int = 1
)

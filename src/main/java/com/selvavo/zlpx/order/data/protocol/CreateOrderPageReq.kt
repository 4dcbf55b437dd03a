package com.selvavo.zlpx.order.data.protocol

import com.selvavo.library.base.app.ZlpxApplication

/**
 * 创建订单之前需要做的准备
 */
data class CreateOrderPageReq(
    /**
     * 课程的ID
     */
    val productId: Int,

    /**
     * 专业的ID
     */
    val professionId: Int,
    val useDefaultCoupon: Boolean = true,
    val provinceId: Int = ZlpxApplication.provinceId
)

package com.selvavo.zlpx.order.data.protocol

import com.selvavo.library.base.app.ZlpxApplication

/**
 * 创建订单之前需要做的准备
 */
data class CreateOrderPageWithCouponReq(
    /**
     * 优惠券ID
     */
    val couponCode: Int,

    /**
     * 课程的ID
     */
    val productId: Int,

    /**
     * 专业的ID
     */
    val professionId: Int,
    val useDefaultCoupon: Boolean = false,
    val provinceId: Int = ZlpxApplication.provinceId
)

/*
 * Immutable holder for one user coupon record: ids and type and status codes are Int, amounts are
 * Float, and times and validity are String, with no field nullable.
 */
package com.selvavo.zlpx.order.data.protocol.resp

data class UserCouponResp(

        val couponId: Int,
        val couponName: String,
        val couponReducePrice: Float,
        val couponType: Int,
        val createName: String,
        val createTime: String,
        val desp: String,
        val id: Int,
        val parAmount: Float,
        val thresholdAmount: Float,
        val useMobile: String,
        val useName: String,
        val useStatus: Int,
        val useValidTime: String,
        val valid: String
)

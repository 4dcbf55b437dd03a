package com.selvavo.zlpx.order.data.protocol

/**
 * 兑换优惠券
 */
data class ExchangeCouponReq (val exchangeCode:String)

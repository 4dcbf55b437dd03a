package com.selvavo.zlpx.order.data.protocol.resp

/**
 * 支付
 */
data class OrderPay(
        val payType:Int,//1：微信  2：支付宝  3：线路下支付
        val paymentTime:String?,//支付时间
        val paymentTimeSeconds:Long?//支付时间(s)
)

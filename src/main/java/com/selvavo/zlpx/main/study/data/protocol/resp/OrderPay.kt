package com.selvavo.zlpx.main.study.data.protocol.resp

//支付信息
data class OrderPay(val payType: Int, val paymentTime: String?, val paymentTimeSeconds: Long?)

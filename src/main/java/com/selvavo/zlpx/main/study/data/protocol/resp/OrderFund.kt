package com.selvavo.zlpx.main.study.data.protocol.resp

//订单金额
data class OrderFund(val totalAmonut: Float, val discountAmount: Float, val couponCode: String?, val couponId: String?, val couponDeductAmount: Float, val payAmount: Float)

package com.selvavo.zlpx.order.data.protocol.resp

/**
 * 订单支付信息
 */
data class OrderFund(
        val totalAmonut:Float,        //	是	总金额
        val discountAmount:Float,     //	是	优惠金额
        val couponCode:String?,          //	是	优惠券验证码
        val couponId:String?,            //	是	优惠关联ID
        val couponDeductAmount:Float, //是	抵扣金额
        val payAmount:Float           //	是	实付款金额
)

/*
 * Repeats OrderFund's three amounts and adds a coupon's code, id and deducted amount.
 */
package com.selvavo.zlpx.order.data.protocol

data class OrderFundWithCoupon(val discountAmount:Float,val payAmount:Float,val totalAmonut:Float
                               ,val couponCode:Int,val couponId:Int,val couponDeductAmount:Float)

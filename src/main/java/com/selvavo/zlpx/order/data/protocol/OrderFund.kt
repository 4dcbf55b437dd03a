/*
 * Groups three money amounts as Floats; nothing here checks that they agree.
 */
package com.selvavo.zlpx.order.data.protocol

data class OrderFund(val discountAmount:Float,val payAmount:Float,val totalAmonut:Float)

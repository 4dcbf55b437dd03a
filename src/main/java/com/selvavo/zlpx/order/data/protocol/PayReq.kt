/*
 * Carries an order number, an Int total, a pay mode and a description.
 */
package com.selvavo.zlpx.order.data.protocol

data class PayReq(val orderNo:String,val total:Int,val payModeType:Int,val description:String)

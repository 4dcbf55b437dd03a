/*
 * Identifies an order by both its id and its number, along with a pay type and status.
 */
package com.selvavo.zlpx.order.data.protocol

data class UpdateOrderStatusReq(val id:Int,val orderNum:String,val payType:Int,val status:Int)

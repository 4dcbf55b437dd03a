/*
 * Carries an order-list request; status has no default, so callers must pass it, even as null.
 */
package com.selvavo.zlpx.order.data.protocol

data class MyOrderListReq(val status:Int?,val pageNum:Int = 0,val pageSize:Int = 10)

/*
 * Holds paging and filter values for a coupon-list request, each with a fixed default.
 */
package com.selvavo.zlpx.order.data.protocol

data class MyInValidCouponListReq(val pageNum:Int = 0,val pageSize:Int = 10,val valid:Int = 1,val useStatus:Int = 0)

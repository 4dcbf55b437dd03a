package com.selvavo.zlpx.order.data.protocol

/*
    "pageNum":0,
   "pageSize":10
* */
data class MyCouponListReq(val pageNum:Int = 0,val pageSize:Int = 10)

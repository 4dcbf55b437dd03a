package com.selvavo.zlpx.order.data.protocol

/*
*     "pageNum":0,
    "pageSize":10,
    "valid":0,
    "useStatus":0
*
*
* */
data class MyNoUsedCouponListReq(val pageNum:Int = 0,val pageSize:Int = 10,val useStatus:Int = 0,val valid:Int = 0)

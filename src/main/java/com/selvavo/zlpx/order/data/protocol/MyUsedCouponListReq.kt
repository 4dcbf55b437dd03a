package com.selvavo.zlpx.order.data.protocol

/*
   # "pageNum":0,
    # "pageSize":10,
    # "useStatus":1
* **/
data class MyUsedCouponListReq(val pageNum:Int = 0,val pageSize:Int = 10,val useStatus:Int = 1)

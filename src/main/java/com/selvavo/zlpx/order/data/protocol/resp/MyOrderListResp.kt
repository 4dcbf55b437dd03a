package com.selvavo.zlpx.order.data.protocol.resp

/**
 * 订单详情
 */
data class MyOrderListResp(
        val id:Int,//订单ID
        val orderUser:OrderUser,//购买人信息
        val orderFund:OrderFund,//金额
        val orderPay:OrderPay,//支付
        val orderProduct:OrderProduct,//课程相关
        val orderNum:String,//订单编号
        val status:Int,//订单状态 0：待付款 1:已付款  -1:已关闭  2:已退款
        val sourceType:Int,//来源       1：APP   2：WEB
        val note:String?,//订单备注
        val createTime:String?,//创建时间
        val createTimeSeconds:Long?,//创建时间(s)
        val updateTime:String?,//更新时间
        val currentDate:String?,//服务器当前时间
        var currentTimeSeconds:Long?,//当前时间(s)
        val couponDecuteAmount:Float?,//抵用券抵用金额
        val refundAmount:Float?,//退款金额
        val productType:Int?,  //产品类型 1：报考服务 2：线上培训
        val referrer:String?,
        val isLastStudy:Int//是否为上次学习的课程

)

/*
 * Carries one order record for the study list: nested user, fund, payment and product parts, plus
 * status, source, times and amounts.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

/**
 * Only currentTimeSeconds is a var, so it alone can be reassigned after construction; isLastStudy
 * is an Int rather than a Boolean.
 */
data class QueryStudyListResp(
    val id: Int,

    val orderUser: OrderUser,

    val orderFund: OrderFund,

    val orderPay: OrderPay,

    val orderProduct: OrderProduct,

    val orderNum: String,

    val status: Int,

    val sourceType: Int,

    val note: String?,

    val createTime: String?,

    val createTimeSeconds: Long?,

    val updateTime: String?,

    val currentDate: String?,

    var currentTimeSeconds: Long?,

    val couponDecuteAmount: Float?,

    val refundAmount: Float?,

    val productType: Int?,

    val referrer: String?,

    /**
     * 订单是否是最后一次学习的标志
     */
    val isLastStudy: Int
)

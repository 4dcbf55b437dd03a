/*
 * Carries the data for the order-creation page: the product with its subject list, its prices, and
 * the coupons the user can apply.
 */
package com.selvavo.zlpx.order.data.protocol.resp

/**
 * defaultCouponCode is nullable, so the page data can arrive with no coupon preselected.
 */
data class CreateOrderPageResp(
    val productId: Int,     //商品id
    val productName: String,       //商品名称
    val subjectInfoList: List<SubjectInfo>,      //科目信息
    val originPrice: Float,           //商品原价
    val discountPrice: Float,        //商品折扣价格
    val payPrice: Float,     //商品现价
    val couponReducePrice: Float,        //默认选中优惠券金额
    val userCouponRespList: List<MyCouponListResp>,        //用户可用优惠券列表
    val defaultCouponCode:Int?   //默认选中优惠券的优惠券uid
)

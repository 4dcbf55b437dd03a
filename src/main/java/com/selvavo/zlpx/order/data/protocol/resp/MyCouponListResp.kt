package com.selvavo.zlpx.order.data.protocol.resp

/**
 * Only thresholdAmount and useValidTime are declared nullable, so callers must check those two; as
 * a data class, equality compares every field, not just id.
 */
data class MyCouponListResp(
    val id: Int,       //用户优惠券主键ID
    val couponId: Int,          //优惠券ID
    val couponName: String,      //优惠券名称
    val couponType: Int,         //优惠券类型
    val parAmount: Float,      //优惠券面值
    val thresholdAmount: Float?,    //使用门槛
    val couponReducePrice: Float,        //最大可抵扣金额
    val desp: String,        //优惠券描述
    val useValidTime: String?,     //优惠券有效 使用时间
    val useStatus: Int,    //使用状态
    val valid: Int,        //是否有效
    val createTime: String ,  //创建时间
    val createUser: Int,         //创建人Id
    val useUser: Int,      //使用人ID
    val useName: String,      //使用人名称
    val useMobile: String,   //使用人联系方式
    val createName: String,      //创建人姓名
    val useTime: String //优惠券使用失效时间
)

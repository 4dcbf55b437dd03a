package com.selvavo.zlpx.order.common

/**
 * 订单相关的常量
 */
class OrderConstant {
    /**
     * Kept as const values in the companion object, so callers use OrderConstant.X without an
     * instance.
     */
    companion object {
        //当前页面来自确认订单页面
        const val FROM_CONFIRM_ORDER_ACTIVITY = "ConfirmOrderActivity"
        //订单操作
        const val OPT_ORDER_PAY = 1 //支付订单
        const val OPT_ORDER_CONFIRM = 2 //确认收货
        const val OPT_ORDER_CANCEL = 3//取消订单

        //支付方式
        const val PAY_TYPE_WECHAT = 1 //微信支付
        const val PAY_TYPE_ALI = 2//支付宝支付
        const val PAY_TYPE_HB = 3
        const val PAY_TYPE_JD = 4//京东支付

        //Bundle常量
        const val KEY_COUPON_STATUS = "coupon_status"  //0:可使用 1:待领取 2:未到期 3:已使用 4:已失效
        const val KEY_ORDER_STATUS = "order_status"
    }
}

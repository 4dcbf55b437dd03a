/*
 * Integer codes for order states, running from 0 (awaiting payment) to 5 (invalid). ORDER_ALL is
 * 100, which lies outside that range and stands for every order.
 */
package com.selvavo.zlpx.order.common

/**
 * 订单状态：
 */
class OrderStatus {
    companion object {
        const val ORDER_ALL = 100      //全部订单

        const val ORDER_WAIT_PAY = 0        // 待付款
        const val ORDER_WAIT_DELIVER = 1    // 待发货
        const val ORDER_HAD_DELIVER = 2     //已发货
        const val ORDER_COMPLETED = 3       // 已完成

        const val ORDER_CLOSED = 4          // 已关闭

        const val ORDER_INVALID = 5         // 已失效
    }
}

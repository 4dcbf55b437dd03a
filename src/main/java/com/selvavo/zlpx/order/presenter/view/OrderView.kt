/*
 * View callbacks for the order submission flow: page info loaded, order created, app payment done,
 * and order status updated.
 */
package com.selvavo.zlpx.order.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.order.data.protocol.resp.CreateOrderPageResp

/**
 * 获取课程的提交订单页信息成功
 */
interface OrderView : BaseView {
    fun createOrderPageSuccess(resp: CreateOrderPageResp)
    fun createOrderSuccess(resp: String)
    fun appPaySuccess(resp: String)

    fun updateOrderStatusSuccess(status: Int)
}

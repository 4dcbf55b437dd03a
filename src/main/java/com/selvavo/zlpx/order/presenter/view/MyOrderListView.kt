/*
 * View callbacks for delivering a fetched order list and for reporting an order status update as
 * an integer.
 */
package com.selvavo.zlpx.order.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.order.data.protocol.resp.MyOrderListResp

/**
 * 获取订单列表成功
 */
interface MyOrderListView : BaseView {
    fun getMyOrderListSuccess(list: List<MyOrderListResp>)
    fun updateOrderStatusSuccess(status:Int)
}

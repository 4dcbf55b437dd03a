/*
 * View callback receiving one order's details, looked up by order number, as a list-item response.
 */
package com.selvavo.zlpx.order.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.order.data.protocol.resp.MyOrderListResp

/**
 * 通过订单编号获取订单详情对象成功
 */
interface OrderDetailsView : BaseView{
    fun getOrderFromOrderNumSuccess(resp: MyOrderListResp)
}

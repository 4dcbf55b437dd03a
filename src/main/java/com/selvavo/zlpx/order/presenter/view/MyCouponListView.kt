/*
 * View callback handed the fetched list of the user's coupons for display.
 */
package com.selvavo.zlpx.order.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.order.data.protocol.resp.MyCouponListResp

/**
 * 获取我的优惠券列表成功
 */
interface MyCouponListView : BaseView {
    fun getMyCouponListSuccess(list: List<MyCouponListResp>)
}

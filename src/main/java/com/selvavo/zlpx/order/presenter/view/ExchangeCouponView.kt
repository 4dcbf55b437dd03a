/*
 * View callback receiving the response string after a coupon exchange succeeds.
 */
package com.selvavo.zlpx.order.presenter.view

import com.selvavo.library.base.mvp.BaseView

/**
 * 兑换优惠券成功
 */
interface ExchangeCouponView : BaseView {
    fun exchangeCouponSuccess(resp: String)
}

/*
 * Callbacks that ProductDetailPresenter calls when the product lookup or order-page creation
 * succeeds.
 */
package com.selvavo.zlpx.product.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeProductResp
import com.selvavo.zlpx.order.data.protocol.resp.CreateOrderPageResp

interface ProductDetailView : BaseView {
    fun  queryByProductIdSuccess(resp: HomeProductResp)
    fun  createOrderPageSuccess(resp: CreateOrderPageResp)
}

/*
 * Callback through which a home feed item's view receives its list of home products.
 */
package com.selvavo.zlpx.main.home.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeProductResp

interface HomeFeedItemProductView : BaseView {
    /**
     * 获取首页商品列表成功
     */
    fun getHomeProductListSuccess(list: List<HomeProductResp>)
}

/*
 * Callback a view implements to receive the banner list loaded for a home feed item.
 */
package com.selvavo.zlpx.main.home.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.main.home.data.protocol.resp.BannerResp

interface HomeFeedItemBannerView : BaseView {
    /**
     * 获取Banner列表成功
     */
    fun getBannerListSuccess(list: List<BannerResp>)
}

package com.selvavo.zlpx.main.study.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeProductResp

/**
 * 推荐商品页
 */
interface RecommendProductView : BaseView {

    /**
     * 获取推荐商品列表
     * @property list List<HomeProductResp>
     */
    fun getRecommendProductListSuccess(list: List<HomeProductResp>)
}

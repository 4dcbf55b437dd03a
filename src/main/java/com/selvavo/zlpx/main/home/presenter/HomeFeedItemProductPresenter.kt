/*
 * Presenter that loads home-page product lists for a profession and hands each result to its view.
 * Both methods build a repository stream, pass it through flatMap with BaseFunc2, and give it to
 * excute along with a BaseSubscriber built with the view. Each onNext reports the list through the
 * same getHomeProductListSuccess callback, so the callback alone does not tell the view which
 * query produced the list.
 */
package com.selvavo.zlpx.main.home.presenter

import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseFunc2
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeProductResp
import com.selvavo.zlpx.main.home.data.respository.HomeMultiFeedItemRepository
import com.selvavo.zlpx.main.home.presenter.view.HomeFeedItemProductView

class HomeFeedItemProductPresenter(view: HomeFeedItemProductView,
                                   private val homeRepository: HomeMultiFeedItemRepository)
    :
        BasePresenter<HomeFeedItemProductView>() {

    /**
     * Assigned at construction, so mView is set before any subscriber built below is given it or
     * reads it.
     */
    init {
        mView = view
    }

    /**
     * 获取首页所有职业的产品列表
     */
    fun getHomeProductList(professionId: Int, pageNum: Int = 1, pageSize: Int = 3) {
        // With the defaults, getHomeProductList(7) requests profession 7, page 1, with three items
        // per page.
        excute(
                homeRepository.getHomeProductList(professionId, pageNum, pageSize).flatMap<List<HomeProductResp>>(BaseFunc2<List<HomeProductResp>>()),
                object : BaseSubscriber<List<HomeProductResp>>(mView) {
                    override fun onNext(t: List<HomeProductResp>) {
                        mView.getHomeProductListSuccess(t)
                    }
                }
        )
    }

    /**
     * 获取首页当前职业的产品列表(根据产品类型)
     */
    fun getTypeHomeProductList(professionId: Int, productType: Int, pageNum: Int = 1, pageSize: Int = 3) {
        // Same flow as getHomeProductList with productType added to the request. The defaults
        // again ask for page 1 of size 3.
        excute(
                homeRepository.getTypeHomeProductList(professionId, productType, pageNum, pageSize).flatMap<List<HomeProductResp>>(BaseFunc2<List<HomeProductResp>>()),
                object : BaseSubscriber<List<HomeProductResp>>(mView) {
                    override fun onNext(t: List<HomeProductResp>) {
                        mView.getHomeProductListSuccess(t)
                    }
                }
        )
    }

}

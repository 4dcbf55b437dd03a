/*
 * Fetches the banner list for a profession ID and passes it to the view. The repository's
 * observable is flat-mapped through BaseFunc2, started with excute and observed by a
 * BaseSubscriber built with the view. Only onNext is overridden, and it forwards the list to
 * getBannerListSuccess.
 */
package com.selvavo.zlpx.main.home.presenter

import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseFunc2
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.main.home.data.protocol.resp.BannerResp
import com.selvavo.zlpx.main.home.data.respository.HomeMultiFeedItemRepository
import com.selvavo.zlpx.main.home.presenter.view.HomeFeedItemBannerView

class HomeFeedItemBannerPresenter(
    view:HomeFeedItemBannerView,
    private var homeRepository: HomeMultiFeedItemRepository
): BasePresenter<HomeFeedItemBannerView>(){
    /**
     * mView is set here because the subscriber created in getBannerList reads it.
     */
    init {
        mView = view
    }

    fun getBannerList(professionId:Int){
        homeRepository.getBannerList(professionId).flatMap(BaseFunc2()).excute(object : BaseSubscriber<List<BannerResp>>(mView){
            override fun onNext(t: List<BannerResp>) {
                mView.getBannerListSuccess(t)
            }
        })
    }
}

/*
 * Presenter that fetches the product types already shelved for one profession and passes them to
 * its view. The repository stream goes through convert, then to excute with a BaseSubscriber built
 * with the view. That subscriber's onNext forwards the list unchanged to
 * findShelvedProductTypeListSuccess.
 */
package com.selvavo.zlpx.main.home.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.main.home.data.protocol.resp.FindShelvedProductTypeListResp
import com.selvavo.zlpx.main.home.data.respository.HomeMultiFeedItemRepository
import com.selvavo.zlpx.main.home.presenter.view.HomeFeedItemProductWithTypeView

class HomeFeedItemProductWithTypePresenter(view: HomeFeedItemProductWithTypeView,
                                           private val homeRepository: HomeMultiFeedItemRepository)
    :
        BasePresenter<HomeFeedItemProductWithTypeView>() {

    init {
        mView = view
    }


    /**
     * 获取当前职业已上架的产品类型列表
     * @param professionId 职业ID
     */
    fun findShelvedProductTypeList(professionId: Int) {
        // Unlike the product and teacher presenters, this uses convert rather than flatMap with
        // BaseFunc2, and it sends no paging arguments.
        excute(
                homeRepository.findShelvedProductTypeList(professionId).convert(),
                object : BaseSubscriber<List<FindShelvedProductTypeListResp>>(mView) {
                    override fun onNext(t: List<FindShelvedProductTypeListResp>) {
                        mView.findShelvedProductTypeListSuccess(t)
                    }
                }
        )
    }
}

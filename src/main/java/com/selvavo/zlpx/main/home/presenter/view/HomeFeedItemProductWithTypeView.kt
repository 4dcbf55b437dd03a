/*
 * Callback through which a home feed item's view receives the product types returned by the
 * shelved-product-type lookup.
 */
package com.selvavo.zlpx.main.home.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.main.home.data.protocol.resp.FindShelvedProductTypeListResp

interface HomeFeedItemProductWithTypeView : BaseView {

    /**
     * 获取已上架商品分类列表成功
     */
    fun findShelvedProductTypeListSuccess(list : List<FindShelvedProductTypeListResp>)
}

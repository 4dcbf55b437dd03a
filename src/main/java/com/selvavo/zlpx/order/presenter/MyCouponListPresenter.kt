/*
 * Loads one page of the user's coupons for the given position from the order repository and hands
 * the list to the coupon-list view set in init.
 */
package com.selvavo.zlpx.order.presenter

import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseFunc2
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.order.data.protocol.resp.MyCouponListResp
import com.selvavo.zlpx.order.data.respository.OrderRepository
import com.selvavo.zlpx.order.presenter.view.MyCouponListView

/**
 * Description:我的优惠劵
 */
class MyCouponListPresenter(
    view: MyCouponListView,
    private val orderRepository: OrderRepository
) : BasePresenter<MyCouponListView>() {
    init {
        mView = view
    }

    /**
     * Description:获取我的优惠劵
     */
    fun getMyCouponList(position: Int,pageNum: Int,pageSize: Int) {
        // Unlike the single-value presenters, this uses flatMap(BaseFunc2()) rather than
        // convert(); position, pageNum and pageSize go to the repository unchecked, so paging
        // starts wherever the caller's pageNum does.
        val observable = orderRepository.getMyCouponList(position,pageNum,pageSize).flatMap(BaseFunc2())
        observable.excute(object : BaseSubscriber<List<MyCouponListResp>>(mView) {
            override fun onNext(t: List<MyCouponListResp>) {
                mView.getMyCouponListSuccess(t)
            }
        })
    }
}

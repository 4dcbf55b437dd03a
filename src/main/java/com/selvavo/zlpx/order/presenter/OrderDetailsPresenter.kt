/*
 * Looks up a single order by its order number through the order repository and passes the
 * resulting MyOrderListResp to the order-details view set in init; the details screen uses the
 * same response type as the order list.
 */
package com.selvavo.zlpx.order.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.order.data.protocol.resp.MyOrderListResp
import com.selvavo.zlpx.order.data.respository.OrderRepository
import com.selvavo.zlpx.order.presenter.view.OrderDetailsView

class OrderDetailsPresenter(view: OrderDetailsView, private val orderRepository: OrderRepository) : BasePresenter<OrderDetailsView>() {
    init {
        mView = view
    }
    fun getOrderFromOrderNum(orderNum: String){
        val observable = orderRepository.getOrderFromOrderNum(orderNum).convert()

        observable.excute(object : BaseSubscriber<MyOrderListResp>(mView){
            override fun onNext(t: MyOrderListResp) {
                mView.getOrderFromOrderNumSuccess(t)
            }
        })
    }
}

/*
 * Fetches pages of the user's orders filtered by a status code and sends order status updates,
 * reporting each result to the order-list view set in init. Listing goes through
 * flatMap(BaseFunc2()), while the update, which yields a string, uses convert().
 */
package com.selvavo.zlpx.order.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseFunc2
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.order.data.protocol.resp.MyOrderListResp
import com.selvavo.zlpx.order.data.respository.OrderRepository
import com.selvavo.zlpx.order.presenter.view.MyOrderListView

/**
 * Description:我的订单
 */
class MyOrderListPresenter(view: MyOrderListView, private val orderRepository: OrderRepository) : BasePresenter<MyOrderListView>() {
init {
    mView = view
}

    fun getMyOrderList(status: Int,pageNum:Int,pageSize:Int){
        val observable = orderRepository.getMyOrderList(status,pageNum,pageSize).flatMap(BaseFunc2())

        observable.excute(object : BaseSubscriber<List<MyOrderListResp>>(mView){
            override fun onNext(t: List<MyOrderListResp>) {
                mView.getMyOrderListSuccess(t)
            }
        })
    }

    fun updateOrderStatus(productId : Int,orderNum : String,payType: Int,status : Int) {
        val observable = orderRepository.updateOrderStatus(productId, orderNum, payType, status).convert()
        observable.excute(object : BaseSubscriber<String>(mView) {
            override fun onNext(t: String) {
                // The server's string t is ignored; the view receives the status value this call
                // requested, e.g. updateOrderStatus(5, "A1", 1, 2) reports 2.
                mView.updateOrderStatusSuccess(status)
            }
        })
    }

}

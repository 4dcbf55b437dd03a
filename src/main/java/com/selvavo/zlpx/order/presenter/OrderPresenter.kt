/*
 * Serves the order screen: createOrderPage fetches a preview, createOrder places the order, appPay
 * requests in-app payment data and updateOrderStatus records a new status, each answer going to
 * the order view set in init. Four methods run through convert() and excute() with a
 * BaseSubscriber; appPay instead subscribes itself on the io scheduler and observes on the Android
 * main thread.
 */
package com.selvavo.zlpx.order.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.order.data.protocol.OrderProduct
import com.selvavo.zlpx.order.data.protocol.resp.CreateOrderPageResp
import com.selvavo.zlpx.order.data.respository.OrderRepository
import com.selvavo.zlpx.order.presenter.view.OrderView
import okhttp3.ResponseBody
import retrofit2.Response
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Description:订单
 */
class OrderPresenter(view: OrderView, private val orderRepository: OrderRepository) :
    BasePresenter<OrderView>() {

    init {
        mView = view
    }

    //创建订单预览
    fun createOrderPage(couponCode: Int?, productId: Int,professionId : Int, useDefaultCoupon : Boolean) {
        // couponCode may be null and, together with useDefaultCoupon, is forwarded unchanged to
        // the repository.
        val observable =
            orderRepository.createOrderPage(couponCode, productId, professionId, useDefaultCoupon).convert()
        observable.excute(object : BaseSubscriber<CreateOrderPageResp>(mView) {
            override fun onNext(t: CreateOrderPageResp) {
                mView.createOrderPageSuccess(t)
            }
        })
    }

    /**
     * 课程下单
     */
    fun createOrder(professionId: Int, orderProduct: OrderProduct, orderFund: Any) {
        // orderFund is typed Any and forwarded untouched, so its shape is fixed only by what the
        // repository accepts.
        val observable = orderRepository.createOrder(professionId, orderProduct, orderFund).convert()

        observable.excute(object : BaseSubscriber<String>(mView) {
            override fun onNext(t: String) {
                mView.createOrderSuccess(t)
            }
        })
    }

    fun updateOrderStatus(productId : Int,orderNum: String, payType: Int, status: Int) {
        val observable = orderRepository.updateOrderStatus(productId, orderNum, payType, status).convert()

        observable.excute(object : BaseSubscriber<String>(mView) {
            override fun onNext(t: String) {
                // As in MyOrderListPresenter, the requested status is echoed to the view instead
                // of the reply string.
                mView.updateOrderStatusSuccess(status)
            }
        })
    }

    /**
     * APP方式支付
     */
    fun appPay(orderNo: String, total: Int,payModeType: Int, description : String){
        orderRepository.appPay(orderNo,total,payModeType,description).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Response<ResponseBody>>(){
                override fun onNext(t: Response<ResponseBody>) {
                    // body() is null when the HTTP call did not succeed, and then the view gets no
                    // callback; string() reads the whole body into one string for appPaySuccess.
                    t.body()?.let { mView.appPaySuccess(it.string()) }
                }

                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    // As BaseSubscriber does for errors that carry no server message.
                    mView.hideLoading()
                    mView.onError("")
                }
            })

    }
}

/*
 * Sends a coupon exchange code to the order repository and hands the string reply to the
 * exchange-coupon view, which init stores in mView before any request can report through it.
 */
package com.selvavo.zlpx.order.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.order.data.respository.OrderRepository
import com.selvavo.zlpx.order.presenter.view.ExchangeCouponView

/**
 * Description:兑换劵，presenter
 */
class CouponPresenter(view : ExchangeCouponView, private val orderRepository : OrderRepository) : BasePresenter<ExchangeCouponView>(){
    init {
        mView = view
    }

    fun exchangeCoupon(exchangeCode : String){
        // The code is passed on unchanged; an empty string is not checked here.
        val observable = orderRepository.exchangeCoupon(exchangeCode).convert()
        observable.excute(object : BaseSubscriber<String>(mView){
            override fun onNext(t: String) {
                mView.exchangeCouponSuccess(t)
            }
        })
    }
}

/*
 * Connects ProductDetailView to ProductRepository. Each method passes a repository Observable
 * through convert and then excute, and subscribes a BaseSubscriber built with mView. Two of the
 * three calls forward their decoded result to a view callback, and the view-record call drops its
 * result. The view must be attached in init before any method runs, because every subscriber reads
 * mView.
 */
package com.selvavo.zlpx.product.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeProductResp
import com.selvavo.zlpx.order.data.protocol.resp.CreateOrderPageResp
import com.selvavo.zlpx.product.data.respository.ProductRepository
import com.selvavo.zlpx.product.presenter.view.ProductDetailView

class ProductDetailPresenter(view: ProductDetailView, repository: ProductRepository) : BasePresenter<ProductDetailView>() {

    private val productRepository = repository

    /**
     * setView runs at construction, so mView is ready as soon as the presenter exists.
     */
    init {
        setView(view)
    }


    fun queryByProductId(productId: Int) {
        excute(convert(productRepository.queryByProductId(productId)), object : BaseSubscriber<HomeProductResp>(mView) {
            override fun onNext(t: HomeProductResp) {
                mView.queryByProductIdSuccess(t)
            }
        })
    }


    /**
     * The string from the view-record call is ignored; onNext is empty and no view callback is
     * made.
     */
    fun productRecord(productId: Int, userId: Int) {
        excute(convert(productRepository.productRecord(productId, userId)), object : BaseSubscriber<String>(mView) {
            override fun onNext(t: String) {
            }
        })
    }


    /**
     * On success, only createOrderPageSuccess is called; the response reaches the view, but the
     * activity shown here does not read it.
     */
    fun createOrderPage(
        productId: Int,
        professionId: Int,
        useDefaultCoupon: Boolean
    ) {
        excute(convert(productRepository.createOrderPage(productId, professionId, useDefaultCoupon)), object : BaseSubscriber<CreateOrderPageResp>(mView) {
            override fun onNext(t: CreateOrderPageResp) {
                mView.createOrderPageSuccess(t)
            }
        })
    }

}

/*
 * Builds Retrofit service proxies through the shared RetrofitHelper singleton and returns their
 * Observables unsubscribed. The product-detail screen's network calls go through here: product
 * lookup, view recording and order-page creation. Order-page creation goes through OrderApi rather
 * than ProductApi.
 */
package com.selvavo.zlpx.product.data.respository

import com.selvavo.library.base.net.BaseResp
import com.selvavo.library.base.net.RetrofitHelper
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeProductResp
import com.selvavo.zlpx.order.data.api.OrderApi
import com.selvavo.zlpx.order.data.protocol.CreateOrderPageReq
import com.selvavo.zlpx.order.data.protocol.resp.CreateOrderPageResp
import com.selvavo.zlpx.product.data.api.ProductApi
import rx.Observable

class ProductRepository {

    fun queryByProductId(
        productId: Int
    )
            : Observable<BaseResp<HomeProductResp>> {
        return RetrofitHelper.getInstance().create(
            ProductApi::class.java
        ).queryByProductId(productId)
    }


    /**
     * Callers do not choose the source; it is always sent as 2, and only the product and user ids
     * vary.
     */
    fun productRecord(
        productId: Int,
        userId: Int
    ): Observable<BaseResp<String>> {
        return RetrofitHelper.getInstance().create(
            ProductApi::class.java
        ).productRecord(productId, 2, userId)
    }


    /**
     * The three arguments are packed into a CreateOrderPageReq and sent as one request object
     * rather than as separate query parameters.
     */
    fun createOrderPage(
        productId: Int,
        professionId: Int,
        useDefaultCoupon: Boolean
    ): Observable<BaseResp<CreateOrderPageResp>> {
        val createOrderPageReq = CreateOrderPageReq(productId, professionId, useDefaultCoupon)
        return RetrofitHelper.getInstance()
            .create(
                OrderApi::class.java
            )
            .createOrderPage(createOrderPageReq)
    }

}

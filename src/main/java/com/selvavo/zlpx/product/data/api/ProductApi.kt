/*
 * Declares the Retrofit endpoints for product details: one fetches a product by id, and one
 * reports a product view. Both return RxJava Observables wrapped in BaseResp.
 */
package com.selvavo.zlpx.product.data.api

import com.selvavo.library.base.net.BaseResp
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeProductResp
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

//根据产品id获取产品详情信息
interface ProductApi {

    /**
     * The id is substituted into the URL path, not sent as a query parameter.
     */
    @GET("/api-shopping-pay/product/queryByProductId/{id}")
    fun queryByProductId(@Path("id") id: Int): Observable<BaseResp<HomeProductResp>>

    /**
     * The three values are sent as query parameters, and the body is read as a plain string.
     */
    @GET("/api-shopping-pay/product/view/record")
    fun productRecord(
        @Query("id") productId: Int,//产品编号
        @Query("source") source: Int,//产品来源
        @Query("userId") userId: Int//用户编号
    ): Observable<BaseResp<String>>
}

/*
 * Retrofit declarations for the order, payment and coupon endpoints, each returning an RxJava 1
 * Observable. List results come wrapped in BaseResp2, and single results in BaseResp. appPay
 * instead returns the raw Response<ResponseBody>, so its caller reads the status and body without
 * envelope parsing. Bodies typed Any accept any object the converter can serialize, so the request
 * shape is not checked at compile time. getOrderFromOrderNum is the only GET call and sends its
 * order number and province as query parameters.
 */
package com.selvavo.zlpx.order.data.api

import com.selvavo.library.base.net.BaseResp
import com.selvavo.library.base.net.BaseResp2
import com.selvavo.zlpx.order.data.protocol.CreateOrderReq
import com.selvavo.zlpx.order.data.protocol.ExchangeCouponReq
import com.selvavo.zlpx.order.data.protocol.PayReq
import com.selvavo.zlpx.order.data.protocol.UpdateOrderStatusReq
import com.selvavo.zlpx.order.data.protocol.resp.CreateOrderPageResp
import com.selvavo.zlpx.order.data.protocol.resp.MyCouponListResp
import com.selvavo.zlpx.order.data.protocol.resp.MyOrderListResp

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

/**
 * Every path begins with "/". Retrofit therefore resolves it against the host root and drops any
 * path segment in the base URL.
 */
interface OrderApi {
    //我的所有订单
    @POST("/api-shopping-pay/order/findList")
    fun getMyOrderList(@Body req: Any): Observable<BaseResp2<List<MyOrderListResp>>>

    //创建订单页面
    @POST("/api-shopping-pay/order/createOrderPage")
    fun createOrderPage(@Body req: Any): Observable<BaseResp<CreateOrderPageResp>>

    //创建订单
    @POST("/api-shopping-pay/order/createOrder")
    fun createOrder(@Body req: CreateOrderReq): Observable<BaseResp<String>>

    //订单支付
    @POST("/api-shopping-pay/pay/appPay")
    fun appPay(@Body req: PayReq): Observable<Response<ResponseBody>>

    //我的优惠券列表
    @POST("/api-shopping-pay/usercoupon/findList")
    fun getMyCouponList(@Body req: Any): Observable<BaseResp2<List<MyCouponListResp>>>

    //兑换优惠券
    @POST("/api-shopping-pay/exchange/coupon/convert")
    fun exchangeCoupon(@Body req: ExchangeCouponReq): Observable<BaseResp<String>>

    //修改订单状态接口   1、支付成功推送给渠道方  2、取消订单
    @POST("/api-shopping-pay/order/updateOrderStatus")
    fun updateOrderStatus(@Body req: UpdateOrderStatusReq): Observable<BaseResp<String>>

    //根据订单编号查询订单详情
    @GET("/api-shopping-pay/order/query")
    fun getOrderFromOrderNum(@Query("orderNum") orderNum: String, @Query("provinceId") provinceId: Int): Observable<BaseResp<MyOrderListResp>>
}

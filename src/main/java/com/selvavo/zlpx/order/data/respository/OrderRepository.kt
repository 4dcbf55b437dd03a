/*
 * Wraps the order, payment and coupon calls of the OrderApi Retrofit service. Each method builds a
 * request object from its arguments and returns the service's Observable without subscribing to
 * it, so nothing is sent until the caller subscribes. Every call gets a fresh OrderApi from the
 * shared RetrofitHelper instance, and the class keeps no state of its own. Several methods pick a
 * different request class for the same OrderApi method name depending on an argument: a null
 * coupon code, the ORDER_ALL status or a coupon tab position.
 */
package com.selvavo.zlpx.order.data.respository

import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.net.BaseResp
import com.selvavo.library.base.net.BaseResp2
import com.selvavo.library.base.net.RetrofitHelper
import com.selvavo.zlpx.order.common.OrderStatus
import com.selvavo.zlpx.order.data.api.OrderApi
import com.selvavo.zlpx.order.data.protocol.CreateOrderPageReq
import com.selvavo.zlpx.order.data.protocol.CreateOrderPageWithCouponReq
import com.selvavo.zlpx.order.data.protocol.CreateOrderReq
import com.selvavo.zlpx.order.data.protocol.ExchangeCouponReq
import com.selvavo.zlpx.order.data.protocol.MyAllOrderListReq
import com.selvavo.zlpx.order.data.protocol.MyCouponListReq
import com.selvavo.zlpx.order.data.protocol.MyInValidCouponListReq
import com.selvavo.zlpx.order.data.protocol.MyNoUsedCouponListReq
import com.selvavo.zlpx.order.data.protocol.MyOrderListReq
import com.selvavo.zlpx.order.data.protocol.MyUsedCouponListReq
import com.selvavo.zlpx.order.data.protocol.OrderProduct
import com.selvavo.zlpx.order.data.protocol.PayReq
import com.selvavo.zlpx.order.data.protocol.UpdateOrderStatusReq
import com.selvavo.zlpx.order.data.protocol.resp.CreateOrderPageResp
import com.selvavo.zlpx.order.data.protocol.resp.MyCouponListResp
import com.selvavo.zlpx.order.data.protocol.resp.MyOrderListResp
import okhttp3.ResponseBody
import retrofit2.Response
import rx.Observable

class OrderRepository {
    /**创建订单第一步跳转到订单页*/
    fun createOrderPage(couponCode: Int?, productId: Int, professionId: Int, useDefaultCoupon: Boolean): Observable<BaseResp<CreateOrderPageResp>> {
        // A non-null couponCode selects CreateOrderPageWithCouponReq, which carries the code. A
        // null code sends CreateOrderPageReq with the other three values unchanged.
        return RetrofitHelper.getInstance().create(OrderApi::class.java)
            .createOrderPage(
                if (couponCode != null)
                    CreateOrderPageWithCouponReq(couponCode, productId,  professionId, useDefaultCoupon)
                else
                    CreateOrderPageReq(productId,  professionId, useDefaultCoupon))
    }

    /**创建订单*/
    fun createOrder(professionId: Int, orderProduct: OrderProduct, orderFund: Any): Observable<BaseResp<String>> {
        return RetrofitHelper.getInstance().create(OrderApi::class.java)
            .createOrder(CreateOrderReq(professionId, orderProduct, orderFund))
    }

    /**修改订单状态*/
    fun updateOrderStatus(productId: Int, orderNum: String, payType: Int, status: Int): Observable<BaseResp<String>> {
        return RetrofitHelper.getInstance().create(OrderApi::class.java)
            .updateOrderStatus(UpdateOrderStatusReq(productId, orderNum, payType, status))
    }

    /**
     * Unlike the other calls, this returns the raw Retrofit Response with an unparsed ResponseBody
     * rather than a BaseResp, so the caller must check the status and read the body itself.
     */
    fun appPay(orderNo: String, total: Int, payModeType: Int, description: String): Observable<Response<ResponseBody>> {
        return RetrofitHelper.getInstance().create(OrderApi::class.java)
            .appPay(PayReq(orderNo, total, payModeType, description))
    }

    /**
     * ORDER_ALL sends MyAllOrderListReq with only the paging values, so no status filter is sent.
     * Any other status goes into MyOrderListReq; for example, status 2 with page 1 and size 10
     * sends MyOrderListReq(2, 1, 10).
     */
    fun getMyOrderList(status: Int, pageNum: Int, pageSize: Int): Observable<BaseResp2<List<MyOrderListResp>>> {
        return if(status == OrderStatus.ORDER_ALL) {
            RetrofitHelper.getInstance().create(OrderApi::class.java).getMyOrderList(MyAllOrderListReq(pageNum, pageSize))
        } else {
            RetrofitHelper.getInstance().create(OrderApi::class.java).getMyOrderList(MyOrderListReq(status, pageNum, pageSize))
        }
    }

    /**
     * The province is read from ZlpxApplication.provinceId at call time rather than passed in, so
     * it reflects whatever value is set when this runs.
     */
    fun getOrderFromOrderNum(orderNum: String): Observable<BaseResp<MyOrderListResp>> {
        return RetrofitHelper.getInstance().create(OrderApi::class.java).getOrderFromOrderNum(orderNum, ZlpxApplication.provinceId)
    }

    /**
     * The position selects the request type: 1 gives MyNoUsedCouponListReq, 2 gives
     * MyUsedCouponListReq and 3 gives MyInValidCouponListReq. Any other value, such as 0 or 4,
     * falls through to MyCouponListReq; each type gets the same paging values.
     */
    fun getMyCouponList(position: Int, pageNum: Int, pageSize: Int): Observable<BaseResp2<List<MyCouponListResp>>> {
        return RetrofitHelper.getInstance().create(OrderApi::class.java)
            .getMyCouponList(
                when(position) {
                    1 -> {
                        MyNoUsedCouponListReq(pageNum, pageSize)
                    }
                    2 -> {
                        MyUsedCouponListReq(pageNum, pageSize)
                    }
                    3 -> {
                        MyInValidCouponListReq(pageNum, pageSize)
                    }
                    else -> { MyCouponListReq(pageNum, pageSize) }
                }
            )
    }

    /**
     * The code is sent exactly as given. ExchangeCouponDialog rejects blank input but passes the
     * text untrimmed, so surrounding spaces reach the request.
     */
    fun exchangeCoupon(exchangeCode: String): Observable<BaseResp<String>> {
        return RetrofitHelper.getInstance().create(OrderApi::class.java).exchangeCoupon(ExchangeCouponReq(exchangeCode))
    }
}

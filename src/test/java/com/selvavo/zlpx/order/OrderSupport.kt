/*
 * Shared helpers for the order tests. Calls to OrderApi go through the app's RetrofitHelper and
 * block with toBlocking().first(), so each returns only after the server answered. alipayNotify
 * posts a form straight to the pay notify path on the test server. Short accessors cover toasts,
 * shown dialogs and views. The tests call login() before these helpers.
 */
package com.selvavo.zlpx.order

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.selvavo.library.base.net.RetrofitHelper
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.order.data.api.OrderApi
import com.selvavo.zlpx.order.data.protocol.CreateOrderReq
import com.selvavo.zlpx.order.data.protocol.OrderFund
import com.selvavo.zlpx.order.data.protocol.OrderProduct
import com.selvavo.zlpx.order.data.protocol.UpdateOrderStatusReq
import com.selvavo.zlpx.order.data.protocol.resp.MyOrderListResp
import com.selvavo.zlpx.order.ui.ConfirmOrderActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast


/**
 * A getter, so each use creates a new proxy from the current RetrofitHelper instance.
 */
val orderApi: OrderApi get() = RetrofitHelper.getInstance().create(OrderApi::class.java)

/** An unpaid order of [productId] at its list price, as ConfirmOrderActivity places it; returns the order number. */
fun placeOrder(productId: Int, pay: Float): String =
    orderApi.createOrder(CreateOrderReq(82, OrderProduct(productId), OrderFund(pay, pay, pay))).toBlocking().first().data

/**
 * Blocks until the server has answered, so a screen opened next reads the new status.
 */
fun setStatus(productId: Int, orderNum: String, status: Int) {
    orderApi.updateOrderStatus(UpdateOrderStatusReq(productId, orderNum, 2, status)).toBlocking().first()
}

/**
 * Reads the order back from the server, which lets a test check the status after a screen acted on
 * it.
 */
fun order(orderNum: String): MyOrderListResp = orderApi.getOrderFromOrderNum(orderNum, -1).toBlocking().first().data

/** What Alipay's server sends the backend once the user has paid. */
fun AppTest.alipayNotify(orderNum: String) {
    val body = FormBody.Builder().add("out_trade_no", orderNum).add("trade_status", "TRADE_SUCCESS").build()
    // Uses a plain OkHttpClient outside the app's Retrofit setup and closes the response at once,
    // since only the effect on the order counts.
    OkHttpClient().newCall(Request.Builder().url(server.url() + "api-shopping-pay/pay/notify/alipay").post(body).build()).execute().close()
}

/** The intent ProductDetailActivity sends for 立即购买. */
fun confirmIntent(productId: Int, professionId: Int = 82): Intent =
    Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity::class.java)
        .putExtra("productId", productId).putExtra("professionId", professionId)

/**
 * Null when no toast has been shown yet.
 */
fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/**
 * The most recently shown dialog of type T; last() throws NoSuchElementException when none is
 * shown.
 */
inline fun <reified T : Dialog> shown(): T = ShadowDialog.getShownDialogs().filterIsInstance<T>().last()

/**
 * Typed findViewById, so call sites can write v<TextView>(id).
 */
fun <T : View> Activity.v(id: Int): T = findViewById(id)
fun <T : View> Dialog.v(id: Int): T = findViewById(id)

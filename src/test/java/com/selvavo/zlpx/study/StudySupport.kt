package com.selvavo.zlpx.study

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.zlpx.AppTest
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric

/** A call to the server stand-in with the stored token; the raw answer. */
fun AppTest.call(path: String, body: Map<String, Any?>? = null): String {
    val req = Request.Builder().url(server.url() + path)
    if (SharedPreferencesUtil.token.isNotBlank()) req.header("Authorization", SharedPreferencesUtil.authorization)
    if (body != null) req.post(Gson().toJson(body).toRequestBody("application/json".toMediaType()))
    return OkHttpClient().newCall(req.build()).execute().body!!.string()
}

/** The `data` of a BaseResp answer. */
fun AppTest.api(path: String, body: Map<String, Any?>? = null): JsonElement =
    JsonParser.parseString(call(path, body)).asJsonObject["data"]


/** Orders the product and has it paid (the stand-in's order and payment flow). */
fun AppTest.buy(productId: Int) {
    val pay = api("api-shopping-pay/order/createOrderPage", mapOf("productId" to productId, "useDefaultCoupon" to false)).asJsonObject["payPrice"].asDouble
    val num = api("api-shopping-pay/order/createOrder", mapOf("orderProduct" to mapOf("productId" to productId))).asString
    if (pay > 0) call("api-shopping-pay/pay/appPay", mapOf("orderNo" to num, "total" to Math.round(pay * 100), "payModeType" to 2))
    api("api-shopping-pay/order/updateOrderStatus", mapOf("orderNum" to num, "status" to 3))
}

/** The fragment shown in a plain FragmentActivity and made visible as MainActivity's tabs make it. */
fun <F : Fragment> AppTest.host(fragment: F): FragmentActivity {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return activity
}

/** Lays the window out so that RecyclerViews bind their rows. */
fun Activity.layout() {
    val root = window.decorView
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 1920)
}

/** The row views that a RecyclerView shows. */
fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }

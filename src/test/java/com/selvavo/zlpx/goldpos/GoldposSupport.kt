package com.selvavo.zlpx.goldpos

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.zlpx.AppTest
import okhttp3.MediaType.Companion.toMediaType
import java.time.Duration
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

const val WEB_ACTION = "com.selvavo.library.base.webview.WebViewActivity"

/** The `data` of a server answer (calls made by the H5 pages, or to log in), with the stored token. */
fun AppTest.api(path: String, body: Map<String, Any?>? = null): JsonElement {
    val req = Request.Builder().url(server.url() + path)
    if (SharedPreferencesUtil.token.isNotBlank()) req.header("Authorization", SharedPreferencesUtil.authorization)
    if (body != null) req.post(Gson().toJson(body).toRequestBody("application/json".toMediaType()))
    return JsonParser.parseString(OkHttpClient().newCall(req.build()).execute().body!!.string()).asJsonObject["data"]
}

/** Logs in through the server's SMS flow, stores the token as CodeActivity does; the user picked 北京. */
fun AppTest.loginInBeijing(mobile: String = "13800000009") {
    api("api-sys/login/mobilecode", mapOf("mobile" to mobile))
    val code = server.log().last { it.contains("SMS code for") }.substringAfterLast(": ").trim()
    val t = api("api-sys/login/mobilecodelogin", mapOf("mobile" to mobile, "code" to code)).asJsonObject
    SharedPreferencesUtil.token = t["access_token"].asString
    SharedPreferencesUtil.tokenType = t["token_type"].asString
    ZlpxApplication.isLogin = true
    ZlpxApplication.provinceId = 11
}

/** Starts a screen with the intent that the app sends it (extras as the callers put them). */
fun <A : Activity> AppTest.start(cls: Class<A>, vararg extras: Pair<String, Any?>): ActivityController<A> {
    val intent = Intent(RuntimeEnvironment.getApplication(), cls)
    for ((k, v) in extras) when (v) {
        is Int -> intent.putExtra(k, v)
        is String? -> intent.putExtra(k, v)
    }
    return Robolectric.buildActivity(cls, intent).setup().also { it.get().layout() }
}

/** Lays the window out so that RecyclerViews bind their rows. */
fun Activity.layout() {
    val root = window.decorView
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 1920)
}

/** Lets the main looper's animations run out (1 s of clock), then lays the window out. */
fun Activity.settle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    layout()
}

/** The view of the pager's shown page (the fragment made visible to the user), null before the pages come. */
@Suppress("DEPRECATION")
fun FragmentActivity.shownPage(): View? {
    layout()
    return supportFragmentManager.fragments.firstOrNull { it.userVisibleHint && it.isResumed }?.view
}

fun FragmentActivity.page(): View = shownPage()!!

/** The rows of a list, laid out. */
fun Activity.rows(list: RecyclerView): List<View> {
    layout()
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The url and the title of a started web page. */
fun Intent?.web(): Pair<String, String?> {
    check(this?.action == WEB_ACTION) { "not a web page: $this" }
    return getStringExtra("url")!! to getStringExtra("title")
}

/** The parameters of a web page's url (after the "?", as key=value pairs joined by "&"). */
fun String.params(): Map<String, String> =
    substringAfter("?").split("&").associate { it.substringBefore("=") to it.substringAfter("=") }

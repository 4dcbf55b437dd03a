package com.selvavo.zlpx.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backendstub.BackendServer
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.activity.MainActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.android.controller.ActivityController


/** The server's product view records: productId, userId, source. */
@Suppress("UNCHECKED_CAST")
fun AppTest.productViews(): List<IntArray> {
    val st = server.javaClass.getDeclaredField("st").apply { isAccessible = true }.get(server)
    return st.javaClass.getDeclaredField("productViews").apply { isAccessible = true }.get(st) as List<IntArray>
}

/** An address where no server answers; its port never holds "401", which the app takes for an expired login. */
fun deadUrl(): String {
    while (true) {
        val s = BackendServer.start()
        s.stop()
        if ("401" !in s.url()) return s.url()
    }
}

/** The state DispatchActivity leaves before it opens the main screen. */
fun useCity(appType: Int = 0, city: String = "北京", provinceId: Int = 11) {
    ZlpxApplication.APP_TYPE = appType
    ZlpxApplication.provinceId = provinceId
    SharedPreferencesUtil.locationCity = city
}

private val mains = mutableListOf<ActivityController<MainActivity>>()

fun startMain(index: Int? = null): ActivityController<MainActivity> {
    val intent = Intent("com.selvavo.zlpx.activity.MainActivity")
    index?.let { intent.putExtra("Index", it) }
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { mains.add(it) }
}

/** Destroys the main screens a test opened, so that they leave the event bus. */
fun closeMains() {
    mains.forEach { it.pause().stop().destroy() }
    mains.clear()
}

fun Activity.root(): View = window.decorView

/** The views of the tree under this one, depth first. */
fun View.all(): List<View> =
    listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

/** The shown view whose text is [text]. */
fun View.byText(text: String): View =
    all().first { it is TextView && it.text.toString() == text && it.isShown }

/** Clicks the shown view with [text], or its nearest clickable ancestor. */
fun View.click(text: String) {
    var v: View = byText(text)
    while (!v.isClickable) v = v.parent as View
    v.performClick()
}

/** Pulls up the shown refresh layout for the next page and lets its animation and request finish. */
fun AppTest.loadMore(root: View) {
    val layout = root.all().first { it is SmartRefreshLayout && it.isShown } as SmartRefreshLayout
    layout.autoLoadMore(0, 1, 1f, false)
    repeat(30) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }
}

/** Whether the shown refresh layout's footer says that no more data comes. */
fun noMoreData(root: View): Boolean {
    val layout = root.all().first { it is SmartRefreshLayout && it.isShown }
    return SmartRefreshLayout::class.java.getDeclaredField("mFooterNoMoreData").apply { isAccessible = true }.getBoolean(layout)
}

/** The extras of the next started activity, with its target (class name or action). */
fun AppTest.next(activity: Activity): Pair<String, Bundle> {
    val intent = nextStarted(activity)!!
    return (intent.component?.className ?: intent.action!!) to (intent.extras ?: Bundle())
}

const val LOGIN = "com.selvavo.module.account.login.LoginDispatchActivity"
const val WEB = "com.selvavo.library.base.webview.WebViewActivity"

package com.selvavo.zlpx.exam

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.activity.MainActivity
import com.selvavo.zlpx.main.home.data.respository.HomeRepository
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder
import java.time.Duration


/** Shows [fragment] as the visible page of a plain FragmentActivity. */
fun <F : Fragment> host(fragment: F): F {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return fragment
}

fun View.all(): List<View> =
    listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

fun View.byText(text: String): View = all().first { it is TextView && it.text.toString() == text && it.isShown }

/** Clicks the shown view with [text], or its nearest clickable ancestor. */
fun View.click(text: String) {
    var v: View = byText(text)
    while (!v.isClickable) v = v.parent as View
    v.performClick()
}

fun Activity.click(text: String) = window.decorView.click(text)

/**
 * Sends a bridge message as a page does (the yy:// URL caught by the web view's client) and returns
 * the handler's answer to the page, or null when none was sent.
 */
fun WebView.bridge(handler: String, data: String = ""): String? {
    val shadow = shadowOf(this)
    val id = "cb_" + (++bridgeCalls)
    shadow.webViewClient.shouldOverrideUrlLoading(this, "yy://call/$handler?id=$id&data=" + URLEncoder.encode(data, "UTF-8"))
    val js = shadow.lastLoadedUrl ?: return null
    if (!js.startsWith("javascript:")) return null
    val answer = JSONObject(js.substringAfter("(").substringBeforeLast(")"))
    return if (answer.getString("responseId") == id) answer.getString("responseData") else null
}

private var bridgeCalls = 0

/** The page path a stop-jump page sends to stopJumpPageCall (URL-encoded, as the page does). */
fun jump(path: String, query: String) = URLEncoder.encode("$path?query=$query", "UTF-8")

/** The server's record of the logged-in user (the stand-in's state, as an operator would change it). */
fun AppTest.serverUser(): Any {
    val st = server.field("st")
    return (st.field("users") as Map<*, *>).values.last()!!
}

fun Any.field(name: String): Any = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)!!

fun Any.setField(name: String, value: Any?) = javaClass.getDeclaredField(name).apply { isAccessible = true }.set(this, value)

/** The certificate app's profession groups, as the home tab gets them. */
fun allProfessions() = ArrayList(HomeRepository().getAppProfessionList(0).toBlocking().first().data)

/** The user's saved professions on the server. */
fun savedProfessions() = HomeRepository().getSelectedProfessionList().toBlocking().first().data

/** Opens the main screen as DispatchActivity leaves it (certificate app, 北京) and waits for the professions. */
fun AppTest.startMain(): MainActivity {
    ZlpxApplication.APP_TYPE = 0
    ZlpxApplication.provinceId = 11
    SharedPreferencesUtil.locationCity = "北京"
    val main = Robolectric.buildActivity(MainActivity::class.java, Intent("com.selvavo.zlpx.activity.MainActivity")).setup().get()
    idleUntil { (main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.tab_recyclerview)?.childCount ?: 0) > 0 }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    return main
}

/** Opens the bottom tab [name] and returns its fragment. */
inline fun <reified F : Fragment> MainActivity.tab(name: String): F {
    findViewById<View>(R.id.tabbar).click(name)
    shadowOf(Looper.getMainLooper()).idle()
    return supportFragmentManager.fragments.filterIsInstance<F>().first()
}

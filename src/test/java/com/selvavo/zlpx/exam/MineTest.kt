/*
 * Covers the mine tab and the screens it leads to. Each fragment is hosted alone through host, and
 * login switches from guest to the test user partway through. The tests cover the header for a
 * guest and for a user, with a refetch only after the profile screen; the ad banner, shown only
 * when APP_TYPE is 0; entry routing with login gating; logout's token handling; the about page's
 * agreement links; and account cancellation, including the toast for each server-side record
 * status. Server-side user fields are changed by reflection through serverUser to drive the cases.
 */
package com.selvavo.zlpx.exam

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.activity.SelectAppActivity
import com.selvavo.zlpx.main.mine.MineFragment
import com.selvavo.zlpx.main.mine.activity.AboutUsActivity
import com.selvavo.zlpx.main.mine.activity.AccountCancelActivity
import com.selvavo.zlpx.main.mine.activity.AccountSecurityActivity
import com.selvavo.zlpx.main.mine.activity.SettingActivity
import com.selvavo.zlpx.order.ui.MyCouponActivity
import com.selvavo.zlpx.order.ui.MyOrderActivity
import com.selvavo.zlpx.product.ui.ProductDetailActivity
import com.selvavo.zlpx.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MineTest : AppTest() {

    private fun MineFragment.text(id: Int) = requireView().findViewById<TextView>(id)

    /**
     * Consumes one started intent and returns null when none is left, so each call reflects a new
     * navigation.
     */
    private fun MineFragment.next(): Intent? = shadowOf(requireActivity()).nextStartedActivity

    /** W1: guest sees the login button; a user sees name and number, refetched after the profile screen; a closed tab takes no late answer. */
    @Test
    fun profileHeader() {
        val guest = host(MineFragment())
        assertEquals(View.VISIBLE, guest.text(R.id.tv_login).visibility)
        assertEquals(View.GONE, guest.text(R.id.tv_name).visibility)
        guest.requireView().click("登录")
        assertEquals("com.selvavo.module.account.login.LoginDispatchActivity", guest.next()!!.action)

        login("13900139000")
        val closed = host(MineFragment())
        val closedNo = closed.text(R.id.tv_no)
        // This tab is removed before its user request answers. Its number field staying empty
        // shows that a late reply is dropped.
        closed.parentFragmentManager.beginTransaction().remove(closed).commitNow()
        val mine = host(MineFragment())
        // The live tab's number is filled only when the request answers, so the checks below wait
        // for it.
        idleUntil { mine.text(R.id.tv_no).text.isNotEmpty() }
        assertEquals("", closedNo.text.toString())
        val user = serverUser()
        assertEquals("学员9000", mine.text(R.id.tv_name).text.toString())
        // The number label is built from the server user's id, read by reflection.
        assertEquals("学号: ${user.field("id")}", mine.text(R.id.tv_no).text.toString())
        assertEquals(View.GONE, mine.text(R.id.tv_login).visibility)

        // The name is changed directly on the server record. The header should keep the old name
        // until the profile screen has been visited.
        user.setField("realname", "张三")
        // Turning userVisibleHint off and on mimics leaving the tab and coming back.
        mine.userVisibleHint = false
        mine.userVisibleHint = true
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // A second of idling without visiting the profile screen leaves the old name, so returning
        // alone does not refetch.
        assertEquals("学员9000", mine.text(R.id.tv_name).text.toString())
        mine.requireView().findViewById<View>(R.id.layout_user).performClick()
        // Tapping the header opens the profile screen, which makes the next return refetch.
        assertEquals("com.selvavo.module.account.user.ui.StudentInfoNewActivity", mine.next()!!.action)
        mine.userVisibleHint = false
        mine.userVisibleHint = true
        // After the profile screen, returning shows the name changed on the server.
        idleUntil { mine.text(R.id.tv_name).text.toString() == "张三" }
    }

    /** W2: the certificate app shows the Mine ads (the first shown has no product); tapping one with a product opens it. */
    @Test
    fun adBanner() {
        ZlpxApplication.APP_TYPE = 0
        val mine = host(MineFragment())
        val banner = mine.requireView().findViewById<View>(R.id.banner)
        // The banner appears once the ads request answers, which the log check below confirms.
        idleUntil { banner.visibility == View.VISIBLE }
        assertTrue(server.log().any { it.startsWith("POST /api-information/ad/manage/query/list/unAuth -> 200") })
        // The banner pages through its ads, so this picks the clickable image currently on screen
        // instead of a fixed child.
        val shownAd = { banner.all().first { it is ImageView && it.hasOnClickListeners() && it.getGlobalVisibleRect(android.graphics.Rect()) } }
        shownAd().performClick()
        // The first ad shown has no product, so clicking it starts nothing.
        assertNull(mine.next())
        // Four seconds of looper time let the banner move on to an ad that carries product 501.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4))
        shownAd().performClick()
        val product = mine.next()!!
        assertEquals(ProductDetailActivity::class.java.name, product.component!!.className)
        assertEquals(501, product.getIntExtra("productId", 0))

        ZlpxApplication.APP_TYPE = 1
        val college = host(MineFragment())
        // With APP_TYPE 1 the tab is given a second to load before the banner is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(View.GONE, college.requireView().findViewById<View>(R.id.banner).visibility)
        // The count staying at one shows that the tab with APP_TYPE 1 sends no ads request.
        assertEquals(1, server.log().count { it.contains("/ad/manage/query/list/unAuth") })
    }

    /** W3: each Mine entry opens its screen; all but 切换 send a guest to login. */
    @Test
    fun mineEntries() {
        val mine = host(MineFragment())
        val entries = listOf("我的订单", "我的优惠券", "我的老师", "设置")
        for (entry in entries) {
            mine.requireView().click(entry)
            // The entry name is the assertion message, so a failure names the entry that went
            // wrong.
            assertEquals(entry, "com.selvavo.module.account.login.LoginDispatchActivity", mine.next()!!.action)
        }
        mine.requireView().click("切换")
        val select = mine.next()!!
        assertEquals(SelectAppActivity::class.java.name, select.component!!.className)
        // The "from" extra tells the app picker it was opened from this tab.
        assertEquals("MineFragment", select.getStringExtra("from"))

        login("13900139000")
        val targets = listOf(MyOrderActivity::class.java.name, MyCouponActivity::class.java.name,
            "com.selvavo.module.account.user.ui.MyClassTeacherActivity", SettingActivity::class.java.name)
        entries.zip(targets).forEach { (entry, target) ->
            mine.requireView().click(entry)
            val next = mine.next()!!
            // Some targets are started by explicit component and others by action string, so
            // whichever is set is compared.
            assertEquals(entry, target, next.component?.className ?: next.action)
        }
    }

    /** W4: 退出登录 keeps the last token, clears the login and closes settings. */
    @Test
    fun logout() {
        login("13900139000")
        val token = SharedPreferencesUtil.token
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.click("退出登录")
        assertTrue(settings.isFinishing)
        assertFalse(ZlpxApplication.isLogin)
        // The token is cleared, but lastToken keeps the value from before logout.
        assertEquals("", SharedPreferencesUtil.token)
        assertEquals(token, SharedPreferencesUtil.lastToken)
    }

    /** W5: about us shows the version and opens both agreements in the web page. */
    @Test
    fun aboutUs() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.click("关于我们")
        val about = Robolectric.buildActivity(AboutUsActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // The version label must match this exact string.
        assertEquals("1.0.3", about.findViewById<TextView>(R.id.tv_version).text.toString())
        for ((link, url) in listOf("《服务协议》" to "https://www.company.example/yonghuxieyi.html",
                "《隐私协议》" to "https://www.company.example/yonghuyinsi.html")) {
            about.click(link)
            val intent = shadowOf(about).nextStartedActivity
            val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
            assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        }
    }

    /** W6: cancelling the account: 确认 only while the agreement is ticked; then each record state's message. */
    @Test
    fun cancelAccount() {
        login("13900139000")
        val security = Robolectric.buildActivity(AccountSecurityActivity::class.java).setup().get()
        security.click("注销账号")
        var next: Intent? = null
        // The intent arrives only after an asynchronous step, so it is polled for and kept in
        // next.
        idleUntil { shadowOf(security).nextStartedActivity?.also { next = it } != null }
        assertEquals(AccountCancelActivity::class.java.name, next!!.component!!.className)

        val cancel = Robolectric.buildActivity(AccountCancelActivity::class.java, next).setup().get()
        assertEquals("file:///android_asset/account_destory_agreement.html",
            shadowOf(cancel.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        // Opening the asset throws if the agreement file is missing, so this shows the loaded URL
        // points at a real file.
        cancel.assets.open("account_destory_agreement.html").close()
        val ok = cancel.findViewById<Button>(R.id.btn_ok)
        val agreement = cancel.findViewById<View>(R.id.ll_agreement)
        assertFalse(ok.isEnabled)
        // Each tap on the agreement row toggles the tick, and confirm is enabled only while it is
        // ticked.
        agreement.performClick()
        assertTrue(ok.isEnabled)
        agreement.performClick()
        assertFalse(ok.isEnabled)
        // A third tap ticks it again so that confirm can be pressed.
        agreement.performClick()
        ok.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "注销申请已提交，我们将在7个工作日内完成审核" }

        @Suppress("UNCHECKED_CAST")
        val record = (serverUser().field("cancelRequests") as List<LongArray>)[0]
        for ((status, text) in listOf(0 to "申请已提交，正在审核中...", 1 to "申请已通过", 2 to "申请被驳回，请联系管理员")) {
            // The status is set in place on the server record, so the next request reads it.
            record[1] = status.toLong()
            security.click("注销账号")
            idleUntil { ShadowToast.getTextOfLatestToast() == text }
        }
        // Once a record exists, 注销账号 shows its status toast and opens no screen. The first intent
        // was already consumed while polling.
        assertNull(shadowOf(security).nextStartedActivity)
    }
}

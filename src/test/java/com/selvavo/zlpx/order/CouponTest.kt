/*
 * Exercises the coupon list screen and its redeem-code dialog against the stub server. page reads
 * only the fragment of the selected tab, and the count of unused labels stands for how many usable
 * coupons the list holds. Paging, refetching on resume, a failed refresh with retry, and code
 * redemption are each followed until the shown list settles.
 */
package com.selvavo.zlpx.order

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.selvavo.library.base.widget.HeaderBar
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.home.deadUrl
import com.selvavo.zlpx.order.data.protocol.ExchangeCouponReq
import com.selvavo.zlpx.order.dialog.ExchangeCouponDialog
import com.selvavo.zlpx.order.ui.MyCouponActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class CouponTest : AppTest() {

    /**
     * The pager marks only the selected tab's fragment with userVisibleHint; the other tabs'
     * fragments stay in the manager but are skipped.
     */
    private fun MyCouponActivity.page(): View = supportFragmentManager.fragments.first { it.userVisibleHint }.requireView()

    private fun MyCouponActivity.shownTexts(): List<String> = texts(page())

    @Test
    fun myCouponsInFourTabsWithRules() {
        login()
        orderApi.exchangeCoupon(ExchangeCouponReq("ZLPX2025A")).toBlocking().first()
        val c = Robolectric.buildActivity(MyCouponActivity::class.java).setup()
        val a = c.get()
        idleUntil { a.shownTexts().contains("满300减50") }
        val tabs = a.v<TabLayout>(R.id.tab_coupon)
        assertEquals(listOf("全部", "未使用", "已使用", "已失效"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(listOf("¥50", "满300元可用", "满300减50"), a.shownTexts().take(3))
        // Two unused coupons: the one the account starts with and the one just redeemed.
        assertEquals(2, a.shownTexts().count { it == "未使用" })
        // a second page is asked for; being empty, it keeps the list
        val asked = server.log().count { it.contains("usercoupon/findList") }
        val refresh = a.page().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refresh.autoLoadMore()
        // The load-more animation runs on the main looper, so two seconds are idled before its
        // request can go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        idleUntil { server.log().count { it.contains("usercoupon/findList") } == asked + 1 }
        // Idles in steps until the footer has closed again, so the count is read after the empty
        // page was handled.
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); refresh.state == RefreshState.None }
        assertEquals(2, a.shownTexts().count { it == "未使用" })

        a.page().findViewById<RecyclerView>(R.id.recyclerview_coupon).getChildAt(1).findViewById<View>(R.id.tv_rule).performClick()
        assertEquals(listOf("使用规则", "无门槛使用，适用于全部课程，领取后30天内有效。", "知道了"), texts(latestDialog()!!.window!!.decorView))

        // back on the screen, the first page is fetched again: a coupon redeemed meanwhile shows
        orderApi.exchangeCoupon(ExchangeCouponReq("JJB100")).toBlocking().first()
        // Pausing and resuming makes the page fetch its first page again, which now holds three
        // coupons.
        c.pause().resume()
        idleUntil { a.shownTexts().count { it == "未使用" } == 3 }
        // a failed refresh shows the retry page; retrying brings back the list
        System.setProperty("zlpx.baseUrl", deadUrl())
        // autoRefresh returns true only when a refresh actually starts, so this also proves the
        // layout was idle.
        assertTrue(refresh.autoRefresh())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        idleUntil { "点击重试" in a.shownTexts() }
        System.setProperty("zlpx.baseUrl", server.url())
        a.page().findViewById<View>(com.selvavo.library.base.R.id.page_error_retry_view).performClick()
        idleUntil { a.shownTexts().count { it == "未使用" } == 3 }

        tabs.getTabAt(2)!!.select()
        idleUntil { a.shownTexts().contains("暂无优惠券") }
    }

    @Test
    fun redeemCode() {
        login()
        val a = Robolectric.buildActivity(MyCouponActivity::class.java).setup().get()
        idleUntil { a.shownTexts().contains("新人立减券") }
        a.v<HeaderBar>(R.id.head_bar).getRightView().performClick()
        val dialog = shown<ExchangeCouponDialog>()
        val code = dialog.v<EditText>(R.id.et_code)
        // With the field empty, the dialog refuses the exchange with a toast.
        dialog.v<Button>(R.id.btn_exchange).performClick()
        assertEquals("请输入兑换码", toast())

        // A lowercase code is accepted, and the loop below then reports the uppercase form as
        // used, so codes match regardless of case.
        code.setText("zlpx2025b")
        dialog.v<Button>(R.id.btn_exchange).performClick()
        idleUntil { toast() == "兑换成功，在我的优惠券中查询已兑优惠券" }
        assertFalse(dialog.isShowing)
        // Success closes the dialog and clears the field, and the new coupon then shows in the
        // list.
        assertEquals("", code.text.toString())
        idleUntil { a.shownTexts().contains("满300减50") }

        for ((text, answer) in listOf("ZLPX2025B" to "兑换码已被使用", "NOPE" to "兑换码不存在")) {
            // The header button reopens the same dialog instance, so the held dialog and code
            // references still work.
            a.v<HeaderBar>(R.id.head_bar).getRightView().performClick()
            code.setText(text)
            dialog.v<Button>(R.id.btn_exchange).performClick()
            idleUntil { toast() == answer }
        }
    }
}

/*
 * Tests the order list screen, whose four tabs filter orders by status, against the stub server.
 * Orders are placed directly through placeOrder and moved with setStatus or by advancing the
 * server clock, and rows are read from the selected tab's page. The expiry checks rely on the
 * 30-minute pay window: advancing the clock close to its end and then idling the main looper lets
 * the screen's own countdown cancel the order.
 */
package com.selvavo.zlpx.order

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.home.deadUrl
import com.selvavo.zlpx.order.ui.MyOrderActivity
import com.selvavo.zlpx.order.ui.OrderDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * A 1500dp-tall screen lets the three-order list lay out every row as a child, which statuses
 * reads.
 */
@Config(qualifiers = "h1500dp")
class MyOrderTest : AppTest() {

    private fun MyOrderActivity.page(): View = supportFragmentManager.fragments.first { it.userVisibleHint }.requireView()
    private fun MyOrderActivity.rows(): RecyclerView = page().findViewById(R.id.recyclerview_order)
    /**
     * Only laid-out rows are children, so this lists the statuses of the rows on screen, from top
     * to bottom.
     */
    private fun MyOrderActivity.statuses() = (0 until rows().childCount).map { rows().getChildAt(it).findViewById<TextView>(R.id.tv_status).text.toString() }
    private fun MyOrderActivity.tab(i: Int) = v<TabLayout>(R.id.tab_order).getTabAt(i)!!.select()

    private fun open(): MyOrderActivity = Robolectric.buildActivity(MyOrderActivity::class.java).setup().get()

    @Test
    fun myOrdersInFourTabs() {
        login()
        val free = placeOrder(502, 0f)
        setStatus(502, free, 3)
        val unpaid = placeOrder(501, 399f)
        setStatus(503, placeOrder(503, 299f), 4)
        val a = open()
        idleUntil { a.statuses().size == 3 }
        // Newest first: the cancelled 503 order, the unpaid 501, and the free 502 set to status 3.
        assertEquals(listOf("已取消", "待支付", "已支付"), a.statuses())
        assertEquals("订单号$unpaid", a.rows().getChildAt(1).findViewById<TextView>(R.id.tv_no).text.toString())
        assertEquals(View.GONE, a.rows().getChildAt(2).findViewById<View>(R.id.ll_pay).visibility)

        a.tab(1)
        idleUntil { a.statuses() == listOf("待支付") }
        assertTrue(texts(a.rows().getChildAt(0)).containsAll(listOf("初级会计精讲班", "应付", "¥399", "去支付")))
        a.tab(2)
        idleUntil { a.statuses() == listOf("已支付") }
        a.tab(3)
        idleUntil { a.statuses() == listOf("已取消") }
    }

    @Test
    fun pagingAndContinuePaying() {
        login()
        val first = placeOrder(501, 399f)
        // 1740 s is 29 minutes, which leaves the first order about one minute of its window; the
        // eleven later orders start fresh.
        server.advance(Duration.ofSeconds(1740))
        repeat(11) { placeOrder(503, 299f) }
        val c = Robolectric.buildActivity(MyOrderActivity::class.java).setup()
        val a = c.get()
        a.tab(1)
        // The unpaid tab holds 12 orders and shows 10 on the first page; load-more brings the
        // other 2.
        idleUntil { (a.rows().adapter?.itemCount ?: 0) == 10 }
        a.page().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        idleUntil { (a.rows().adapter?.itemCount ?: 0) == 12 }

        val rows = a.rows()
        // The oldest order, the first one placed, is last at position 11; scrolling binds its row
        // before its pay button is clicked.
        rows.scrollToPosition(11)
        idleUntil { rows.findViewHolderForAdapterPosition(11) != null }
        rows.findViewHolderForAdapterPosition(11)!!.itemView.findViewById<View>(R.id.btn_pay).performClick()
        val next = nextStarted(a)!!
        assertEquals(OrderDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(first, next.getStringExtra("orderNum"))
        assertEquals("MyOrderFragment", next.getStringExtra("from"))

        // back from the details, the list starts again at the first page
        c.pause().resume()
        idleUntil { (a.rows().adapter?.itemCount ?: 0) == 10 }
        // a failed load-more shows the retry page; retrying brings back the list with the next page
        val refresh = a.page().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))   // the first load-more's footer closes first
        System.setProperty("zlpx.baseUrl", deadUrl())
        assertTrue(refresh.autoLoadMore())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        idleUntil { "点击重试" in texts(a.page()) }
        System.setProperty("zlpx.baseUrl", server.url())
        a.page().findViewById<View>(com.selvavo.library.base.R.id.page_error_retry_view).performClick()
        // Retrying reloads the failed page, so the list is back to 12 rows and the refresh layout
        // is visible again.
        idleUntil { (a.rows().adapter?.itemCount ?: 0) == 12 }
        assertEquals(View.VISIBLE, refresh.visibility)
        // the first order expires: the list is reloaded from the first page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70))
        // Seventy more seconds pass the end of the first order's window; the screen cancels it and
        // reloads the first page.
        idleUntil { server.log().any { it.contains("$first -> status 4 (cancelled by client)") } }
        idleUntil { (a.rows().adapter?.itemCount ?: 0) == 10 }
    }

    @Test
    fun expiredOrderIsCancelledAndNumberCopied() {
        login()
        val orderNum = placeOrder(501, 399f)
        // 1790 s leaves ten seconds of the window, so the 15-second idle below runs past it.
        server.advance(Duration.ofSeconds(1790))
        val a = open()
        a.tab(1)
        idleUntil { a.statuses() == listOf("待支付") }
        a.rows().getChildAt(0).findViewById<View>(R.id.tv_copy).performClick()
        assertEquals("订单号已复制到剪贴板", toast())
        val clip = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip holds the bare order number, without the label that the row shows.
        assertEquals(orderNum, clip.primaryClip!!.getItemAt(0).text.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        idleUntil { server.log().any { it.contains("$orderNum -> status 4 (cancelled by client)") } }
        // With its only unpaid order cancelled, the tab shows the empty text.
        idleUntil { texts(a.page()).contains("暂无订单") }
    }
}

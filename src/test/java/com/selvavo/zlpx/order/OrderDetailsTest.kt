/*
 * Drives OrderDetailsActivity and PaySuccessActivity under Robolectric against the test server.
 * Each test logs in, places an order with placeOrder, and may move the order's status or the
 * server clock. It then opens a screen with the orderNum and from extras and waits with idleUntil
 * for the order to load before asserting on views. Payment goes through btn_buy and then the
 * PaySelectDialog's btn_pay. PayTask.nextResultStatus and alipayNotify decide whether the order
 * ends up paid. Toasts and server log lines serve as checkpoints for side effects such as
 * cancelling.
 */
package com.selvavo.zlpx.order

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.order.ui.OrderDetailsActivity
import com.selvavo.zlpx.order.ui.PaySuccessActivity
import com.selvavo.zlpx.order.widget.PaySelectDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class OrderDetailsTest : AppTest() {

    /**
     * Passes the two extras the details screens read and runs setup, so loading has already
     * started when this returns; cls lets the same helper open PaySuccessActivity.
     */
    private fun details(orderNum: String, from: String, cls: Class<out android.app.Activity> = OrderDetailsActivity::class.java) =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls)
            .putExtra("orderNum", orderNum).putExtra("from", from)).setup().get()

    @Test
    fun unpaidOrderCountsDownAndPays() {
        login()
        val orderNum = placeOrder(501, 399f)
        val d = details(orderNum, "MyOrderFragment")
        val down = d.v<TextView>(R.id.tv_time_down)
        // The countdown text is filled only after the order arrives, so waiting first keeps the
        // regex from matching an empty view.
        idleUntil { down.text.isNotEmpty() }
        // A fresh order has about thirty minutes left, so the minutes read 29 or 30 depending on
        // the seconds passed since it was placed.
        assertTrue(down.text.matches(Regex("请在 00时:(29|30)分:\\d\\d秒 内完成支付")))
        assertEquals(View.GONE, d.v<View>(R.id.tv_status).visibility)
        assertEquals(orderNum, d.v<TextView>(R.id.tv_no).text.toString())
        // With no coupon the payable amount equals the 399 list price and the coupon line reads
        // -¥0.
        assertEquals(listOf("¥399", "-¥0", "¥399"), listOf(R.id.tv_price, R.id.tv_coupon, R.id.tv_price_pay).map { d.v<TextView>(it).text.toString() })

        d.v<Button>(R.id.btn_buy).performClick()
        shown<PaySelectDialog>().v<Button>(R.id.btn_pay).performClick()
        // No PayTask result status is set here and the pay ends with the 取消支付 toast, so the order
        // must still be status 0.
        idleUntil { toast() == "取消支付" }
        assertEquals(0, order(orderNum).status)
    }

    @Test
    fun paidAndCancelledOrdersShowTheirStatus() {
        login()
        val paid = placeOrder(502, 0f)
        // The order for 502, priced 0, is moved to status 3 and shown as paid; the order for 501
        // is moved to status 4 and shown as cancelled.
        setStatus(502, paid, 3)
        val cancelled = placeOrder(501, 399f)
        setStatus(501, cancelled, 4)

        val p = details(paid, "MyOrderFragment")
        idleUntil { p.v<TextView>(R.id.tv_status).text.isNotEmpty() }
        // subList(1, 4) skips the window's first text and compares the next three: status, product
        // title and subject line, including its trailing space.
        assertEquals(listOf("支付成功", "初级会计零基础体验课", "科目：初级会计实务 "), texts(p.window.decorView).subList(1, 4))
        assertEquals("支付时间", p.v<TextView>(R.id.tv_time_order).text.toString())
        assertEquals(View.GONE, p.v<View>(R.id.btn_study).visibility)

        val c = details(cancelled, "ConfirmOrderActivity")
        idleUntil { c.v<TextView>(R.id.tv_status).text.isNotEmpty() }
        assertEquals("订单已取消", c.v<TextView>(R.id.tv_status).text.toString())
        assertEquals(View.GONE, c.v<View>(R.id.btn_buy).visibility)
        // A cancelled order hides both the buy button and the order info block.
        assertEquals(View.GONE, c.v<View>(R.id.layout_order_info).visibility)

        // after a payment, the class teacher's WeChat link without WeChat installed says so
        ZlpxApplication.APP_TYPE = 0
        // APP_TYPE is set to 0 before this screen opens, and the test waits until tv_wechat
        // becomes visible.
        val t = details(paid, "ConfirmOrderActivity")
        idleUntil { t.v<View>(R.id.tv_wechat).visibility == View.VISIBLE }
        // With checkActivities(true), starting an intent that no activity resolves fails instead
        // of passing silently, so the click ends in the not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        t.v<View>(R.id.tv_wechat).performClick()
        idleUntil { toast() == "未安装微信" }
    }

    @Test
    fun expiredCountdownCancelsTheOrder() {
        login()
        val orderNum = placeOrder(501, 399f)
        // 1780 of the 1800 seconds pass on the server, leaving about 20, so the countdown opens at
        // 00时:00分.
        server.advance(Duration.ofSeconds(1780))
        val d = details(orderNum, "ConfirmOrderActivity")
        idleUntil { d.v<TextView>(R.id.tv_time_down).text.isNotEmpty() }
        assertTrue(d.v<TextView>(R.id.tv_time_down).text.contains("00时:00分:"))
        // Idling 25 seconds runs the countdown past zero; the screen toasts, finishes and reports
        // status 4, which the server logs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25))
        assertEquals("订单已取消", toast())
        assertTrue(d.isFinishing)
        idleUntil { server.log().any { it.contains("$orderNum -> status 4 (cancelled by client)") } }
    }

    @Test
    fun paymentDuringCountdownStopsIt() {
        login()
        val orderNum = placeOrder(501, 399f)
        // 1770 seconds pass, leaving about 30, which is less than the 35 idled below.
        server.advance(Duration.ofSeconds(1770))
        val c = Robolectric.buildActivity(OrderDetailsActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            OrderDetailsActivity::class.java).putExtra("orderNum", orderNum).putExtra("from", "MyOrderFragment")).setup()
        val d = c.get()
        idleUntil { d.v<TextView>(R.id.tv_time_down).text.isNotEmpty() }
        d.v<Button>(R.id.btn_buy).performClick()
        // A 9000 result lets the pay succeed, so a next screen is started instead of a toast being
        // shown.
        PayTask.nextResultStatus = "9000"
        shown<PaySelectDialog>().v<Button>(R.id.btn_pay).performClick()
        var next: Intent? = null
        // The started intent is kept so it can be delivered again through newIntent below.
        idleUntil { nextStarted(d)?.also { next = it } != null }
        // The backend marks the order paid only on this notify.
        alipayNotify(orderNum)
        // the paid order's former expiry passes without a cancel
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35))
        // Had the countdown kept running, its expiry inside these 35 seconds would have finished
        // the activity.
        assertFalse(d.isFinishing)
        // singleTop: the reopened details come to this screen, which shows the paid order
        c.newIntent(next)
        idleUntil { d.v<TextView>(R.id.tv_status).text.toString() == "支付成功" }
        // For a paid order the status shows, and both the buy button and the countdown are hidden.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE),
            listOf(R.id.tv_status, R.id.btn_buy, R.id.tv_time_down).map { d.v<View>(it).visibility })
    }

    @Test
    fun paySuccessScreenShowsTheOrder() {
        login()
        val orderNum = placeOrder(501, 399f)
        // PaySuccessActivity is read through its own view properties and its paySelectDialog field
        // rather than by id.
        val s = details(orderNum, "ConfirmOrderActivity", PaySuccessActivity::class.java) as PaySuccessActivity
        idleUntil { s.tv_no.text.isNotEmpty() }
        assertEquals(View.VISIBLE, s.btn_buy.visibility)
        assertEquals("¥399", s.tv_price_pay.text.toString())
        s.btn_buy.performClick()
        s.paySelectDialog!!.v<Button>(R.id.btn_pay).performClick()
        // In this test the pay returns status 6001, which this screen shows raw in a toast.
        idleUntil { toast() == "支付状态：status=6001" }

        alipayNotify(orderNum)
        // A fresh instance opened after the notify loads the order as paid.
        val paid = details(orderNum, "ConfirmOrderActivity", PaySuccessActivity::class.java) as PaySuccessActivity
        idleUntil { paid.tv_status.text.toString() == "支付成功" }
        assertEquals("支付时间", paid.tv_time_order.text.toString())
    }
}

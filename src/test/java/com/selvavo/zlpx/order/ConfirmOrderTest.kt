/*
 * Runs the order confirmation screen against the stub server: the coupon choice and the price it
 * leaves, the agreement check, the pay dialog, cancelled and successful payments, and free orders.
 * open builds the screen from confirmIntent and returns once the buy button is enabled. Orders are
 * followed through server log lines of the form "created: product P, pay A", whose second word is
 * the order number, and are then read back with order.
 */
package com.selvavo.zlpx.order

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.home.deadUrl
import com.selvavo.zlpx.order.data.protocol.ExchangeCouponReq
import com.selvavo.zlpx.order.ui.ConfirmOrderActivity
import com.selvavo.zlpx.order.ui.OrderDetailsActivity
import com.selvavo.zlpx.order.widget.CouponSelectDialog
import com.selvavo.zlpx.order.widget.PaySelectDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ConfirmOrderTest : AppTest() {

    private fun open(productId: Int): ConfirmOrderActivity {
        val a = Robolectric.buildActivity(ConfirmOrderActivity::class.java, confirmIntent(productId)).setup().get()
        // Waiting for the enabled buy button means the loaded price and coupons are on screen.
        idleUntil { a.btn_buy.isEnabled }
        return a
    }

    @Test
    fun reviewOrderAndPickCoupon() {
        login()
        // The redeemed code adds a coupon of 50 off orders of 300 or more, next to the 20-off
        // coupon the account already holds.
        orderApi.exchangeCoupon(ExchangeCouponReq("ZLPX2025A")).toBlocking().first()
        val a = open(501)
        assertEquals("初级会计精讲班", a.tv_name.text.toString())
        assertEquals(listOf("科目：初级会计实务", "科目：经济法基础"), texts(a.flow_subject))
        assertEquals("¥399", a.tv_price.text.toString())
        // the best coupon (满300减50) is preselected
        assertEquals("-¥50", a.tv_coupon.text.toString())
        assertEquals("¥349", a.tv_price_pay.text.toString())

        a.fl_coupon.performClick()
        val dialog = shown<CouponSelectDialog>()
        val rows = dialog.v<RecyclerView>(R.id.recyclerview_coupon)
        // The dialog's list is measured and laid out by hand so that its rows exist as children to
        // read and click.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        assertEquals(listOf("¥50", "满300元可用", "满300减50"), texts(rows.getChildAt(0)).take(3))
        // Row 1 is the 20-off coupon; picking it and confirming gives 399 − 20 = 379.
        rows.getChildAt(1).findViewById<ImageView>(R.id.iv_select).performClick()
        dialog.v<Button>(R.id.btn_ok).performClick()
        idleUntil { a.tv_price_pay.text.toString() == "¥379" }
        assertEquals("-¥20", a.tv_coupon.text.toString())

        a.fl_coupon.performClick()
        // Clicking the selected row again clears the choice, so no coupon applies and the price
        // returns to 399.
        rows.getChildAt(1).findViewById<ImageView>(R.id.iv_select).performClick()
        dialog.v<Button>(R.id.btn_ok).performClick()
        assertEquals("-¥0", a.tv_coupon.text.toString())
        idleUntil { a.tv_price_pay.text.toString() == "¥399" }
    }

    @Test
    fun placeOrderNeedsAgreementThenPayUnpaid() {
        login()
        val a = open(501)
        // The agreement starts ticked; this click clears it, so buying shows a toast and creates
        // no order.
        a.iv_check.performClick()
        a.btn_buy.performClick()
        assertEquals("请先同意购课协议", toast())
        assertTrue(server.log().none { it.contains("created") })

        a.tv_agreement.performClick()
        a.btn_buy.performClick()
        idleUntil { a.paySelectDialog?.isShowing == true }
        val dialog = a.paySelectDialog!!
        // Only the held 20-off coupon is preselected here, so the amount is 399 − 20 = 379.
        assertEquals("¥379", dialog.v<TextView>(R.id.tv_pay_amount).text.toString())
        // The pay window counts down from 30 minutes; a second may pass before it is read, so 29
        // is accepted too.
        assertTrue(dialog.v<TextView>(R.id.tv_pay_time).text.matches(Regex("请在 00时:(29|30)分:\\d\\d秒 内完成支付")))
        val orderNum = server.log().last { it.contains("created: product 501, pay 379") }.split(" ")[1]

        dialog.v<Button>(R.id.btn_pay).performClick()
        // A cancelled payment leaves the order open at status 0 and the screen in place, so buy
        // can be pressed again below.
        idleUntil { toast() == "取消支付" }
        assertTrue(server.log().any { it.startsWith("pay started for $orderNum (379.00, mode 2)") })
        assertEquals(0, order(orderNum).status)
        assertEquals(null, nextStarted(a))

        // a payment request that gets no answer ends in the retry page, not in endless loading
        a.btn_buy.performClick()
        idleUntil { a.paySelectDialog?.isShowing == true }
        System.setProperty("zlpx.baseUrl", deadUrl())
        dialog.v<Button>(R.id.btn_pay).performClick()
        idleUntil { "点击重试" in texts(a.v(R.id.status_view)) }
        // The live address is put back so that later requests reach the stub server again.
        System.setProperty("zlpx.baseUrl", server.url())
    }

    @Test
    fun buyAgainAfterCancelledPaymentMovesTheCoupon() {
        login()
        orderApi.exchangeCoupon(ExchangeCouponReq("JJB100")).toBlocking().first()
        val a = open(501)
        // The redeemed code's coupon is preselected and takes 100 off: 399 − 100 = 299.
        assertEquals("¥299", a.tv_price_pay.text.toString())
        val created = { server.log().filter { it.contains("created: product 501, pay 299") }.map { it.split(" ")[1] } }
        a.btn_buy.performClick()
        idleUntil { a.paySelectDialog?.isShowing == true }
        a.paySelectDialog!!.v<Button>(R.id.btn_pay).performClick()
        idleUntil { toast() == "取消支付" }

        a.btn_buy.performClick()
        idleUntil { created().size == 2 && a.paySelectDialog?.isShowing == true }
        assertEquals("¥299", a.paySelectDialog!!.v<TextView>(R.id.tv_pay_amount).text.toString())
        val (first, second) = created()
        assertEquals(4, order(first).status)
        assertEquals(0, order(second).status)
        // The first order is cancelled to status 4, and its coupon, id "3", now belongs to the
        // second order.
        assertEquals("3", order(second).orderFund.couponId)
    }

    @Test
    fun freeOrderIsSetPaidAndShown() {
        login()
        val a = open(502)
        assertEquals("¥0", a.tv_price_pay.text.toString())
        a.btn_buy.performClick()
        // Course 502 costs 0, so buying skips the pay dialog: the screen finishes and opens the
        // details of an order already at status 3.
        idleUntil { a.isFinishing }
        val next = nextStarted(a)!!
        assertEquals(OrderDetailsActivity::class.java.name, next.component!!.className)
        assertEquals("ConfirmOrderActivity", next.getStringExtra("from"))
        assertEquals(3, order(next.getStringExtra("orderNum")!!).status)
    }

    @Test
    fun paidOrderGoesToDetailsAndStudy() {
        login()
        ZlpxApplication.APP_TYPE = 0
        val a = open(501)
        a.btn_buy.performClick()
        idleUntil { a.paySelectDialog?.isShowing == true }
        // The payment stub reads this status on its next call; with it the screen finishes instead
        // of showing the cancel toast.
        PayTask.nextResultStatus = "9000"
        a.paySelectDialog!!.v<Button>(R.id.btn_pay).performClick()
        idleUntil { a.isFinishing }
        val next = nextStarted(a)!!
        val orderNum = next.getStringExtra("orderNum")!!
        // alipayNotify is called before the details screen is built, so that screen's first fetch
        // already finds the notified order.
        alipayNotify(orderNum)

        val d = Robolectric.buildActivity(OrderDetailsActivity::class.java, next).setup().get()
        idleUntil { d.v<TextView>(R.id.tv_status).text.toString() == "支付成功" }
        assertEquals(View.GONE, d.v<View>(R.id.layout_order_info).visibility)
        assertEquals(View.VISIBLE, d.v<View>(R.id.ll_teacher_content).visibility)
        d.v<Button>(R.id.btn_study).performClick()
        val main = nextStarted(d)!!
        assertEquals("com.selvavo.zlpx.activity.MainActivity", main.component!!.className)
        // The study button goes to the main screen's Index 3, the study tab, and closes the
        // details.
        assertEquals(3, main.getIntExtra("Index", -1))
        assertTrue(d.isFinishing)
    }
}

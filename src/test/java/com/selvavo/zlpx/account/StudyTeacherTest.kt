/*
 * Checks that the teacher icon on a purchased product in StudyFragment opens the teacher dialog,
 * and that its WeChat button opens a view intent. The purchase is set up through OrderRepository
 * before the fragment is shown in a plain FragmentActivity.
 */
package com.selvavo.zlpx.account

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.StudyFragment
import com.selvavo.zlpx.main.study.widget.TeacherDialog
import com.selvavo.zlpx.order.data.protocol.OrderProduct
import com.selvavo.zlpx.order.data.respository.OrderRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric.buildActivity

class StudyTeacherTest : AppTest() {

    /** F3: the teacher icon of a purchased product (APP_TYPE 1) → the product's service teacher → WeChat. */
    @Test
    fun teacherOfPurchasedProduct() {
        login()
        ZlpxApplication.APP_TYPE = 1
        val orders = OrderRepository()
        // Creates an order for product 502 and sets its status to 3, so the product appears in the
        // fragment's purchased list.
        val num = orders.createOrder(0, OrderProduct(502), mapOf<String, Any>()).toBlocking().first().data
        orders.updateOrderStatus(502, num, 0, 3).toBlocking().first()

        val fragment = StudyFragment()
        val activity = buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Called by hand so the fragment loads the logged-in user's products.
        fragment.updateUserStatus()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerview_order_pay)
        idleUntil { list.adapter!!.itemCount > 0 }
        list.row(0).findViewById<View>(R.id.ll_qrcode).performClick()
        idleUntil { (latestDialog() as? TeacherDialog)?.isShowing == true }
        (latestDialog() as TeacherDialog).wechatButton.performClick()
        val open = awaitStarted(activity)
        assertEquals(Intent.ACTION_VIEW, open.action)
        // Only requires the encoded image address to appear in the query of the opened URI.
        assertTrue(open.dataString, open.dataString!!.contains("query=img%3Dhttps%3A%2F%2Fimg.example%2Fqrcode%2Ft1.png1"))
    }
}

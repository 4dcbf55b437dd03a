package com.selvavo.zlpx.exam

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.selvavo.library.base.R as BaseR
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.ai.AiAssistantFragment
import com.selvavo.zlpx.main.study.activity.StudyAliyunVideoActivity
import com.selvavo.zlpx.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class WebPagesTest : AppTest() {

    /**
     * The page is started by action with the url extra. A null title leaves the title extra out.
     */
    private fun webPage(url: String, title: String?): WebViewActivity {
        val intent = Intent("com.selvavo.library.base.webview.WebViewActivity").putExtra("url", url)
        title?.let { intent.putExtra("title", it) }
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    /** W7: the generic web page shows its title and URL, answers its bridge handlers (the token only to its own origin), steps back through its history. */
    @Test
    fun webPageBridgeAndBack() {
        login("13900139000")
        val page = webPage("https://h5.app.example/#/pages/index", "学习日历")
        val web = page.findViewById<WebView>(BaseR.id.web_view)
        assertEquals("学习日历", page.findViewById<TextView>(BaseR.id.mTitleTv).text.toString())
        assertEquals("https://h5.app.example/#/pages/index", shadowOf(web).lastLoadedUrl)

        // The token answer is a JSON object holding the current login token.
        assertEquals("{\"token\":\"${SharedPreferencesUtil.token}\"}", web.bridge("getToken"))
        // Loading a page on another host changes the origin, so the next token request gets no
        // answer and bridge returns null.
        web.loadUrl("https://other.example/#/pages/index")
        assertNull(web.bridge("getToken"))
        assertEquals("android logout", web.bridge("logout"))
        assertEquals("h5 logout", ShadowToast.getTextOfLatestToast())
        // The web page's list includes the product page, which the AI page's list below does not.
        assertEquals("[\"/pages/product/buyingCourses\",\"/userpages/wode/myTeacher\",\"/questions/learn/index\"]",
            web.bridge("getStopJumpPages"))

        web.bridge("stopJumpPageCall", jump("/pages/product/buyingCourses", "{\"id\":501}"))
        val product = shadowOf(page).nextStartedActivity
        assertEquals("com.selvavo.zlpx.product.ui.ProductDetailActivity", product.action)
        // The product id comes from the query JSON, {"id":501}, and is read as a serializable
        // extra.
        assertEquals(501, product.getSerializableExtra("productId"))
        web.bridge("stopJumpPageCall", jump("/userpages/wode/myTeacher", ""))
        assertEquals("com.selvavo.module.account.user.ui.MyClassTeacherActivity", shadowOf(page).nextStartedActivity.action)
        // A path that is not in the stop-jump list opens nothing.
        web.bridge("stopJumpPageCall", jump("/pages/other", "{\"id\":1}"))
        assertNull(shadowOf(page).nextStartedActivity)
        // "{" is not valid JSON, so even a listed path starts nothing.
        web.bridge("stopJumpPageCall", jump("/pages/product/buyingCourses", "{"))
        assertNull(shadowOf(page).nextStartedActivity)

        shadowOf(web).pushEntryToHistory("https://h5.app.example/#/a")
        shadowOf(web).pushEntryToHistory("https://h5.app.example/#/b")
        val back = page.findViewById<android.view.View>(BaseR.id.mLeftIv)
        back.performClick()
        // While there is history, back calls goBack once and leaves the page open.
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(page.isFinishing)
        // Back is pressed until the history is empty; one more press then finishes the page.
        while (web.canGoBack()) back.performClick()
        back.performClick()
        assertTrue(page.isFinishing)
    }

    /** U1: the AI page opens its chat URL and answers the token only to its own origin; a course jump with a bad query opens nothing. */
    @Test
    fun aiAssistantBridge() {
        login("13900139000")
        val ai = host(AiAssistantFragment())
        val web = ai.requireView().findViewById<WebView>(R.id.web_view)
        val home = "https://h5.app.example/#/pages/apptoh5/apptoh5?page=/pages/aiChat/aiChat"
        assertEquals(home, shadowOf(web).lastLoadedUrl)
        assertEquals("{\"token\":\"${SharedPreferencesUtil.token}\"}", web.bridge("getToken"))
        // The same host on another port is a different origin, so no token is given.
        web.loadUrl("https://h5.app.example:8443/#/x")
        assertNull(web.bridge("getToken"))
        web.loadUrl("https://other.example/#/pages/aiChat/aiChat")
        assertNull(web.bridge("getToken"))

        assertEquals("android logout", web.bridge("logout"))
        assertEquals("h5 logout", ShadowToast.getTextOfLatestToast())
        assertEquals("[\"/userpages/wode/myTeacher\",\"/questions/learn/index\"]", web.bridge("getStopJumpPages"))

        val activity = ai.requireActivity()
        web.bridge("stopJumpPageCall", jump("/userpages/wode/myTeacher", ""))
        assertEquals("com.selvavo.module.account.user.ui.MyClassTeacherActivity", shadowOf(activity).nextStartedActivity.action)
        web.bridge("stopJumpPageCall", jump("/questions/learn/index",
            "{\"productId\":501,\"courseId\":7,\"subjectId\":3,\"productName\":\"初级会计精讲班\",\"jointId\":12}"))
        val video = shadowOf(activity).nextStartedActivity
        assertEquals(StudyAliyunVideoActivity::class.java.name, video.component!!.className)
        val data = video.getBundleExtra("data")!!
        // sectionId takes the query's jointId, 12; the other three ids keep their names.
        assertEquals(listOf(501, 7, 3, 12), listOf("productId", "courseId", "subjectId", "sectionId").map { data.getInt(it) })
        assertEquals("初级会计精讲班", data.getString("courseName"))
        // One query lacks courseId, subjectId and jointId and the other is not JSON. Neither
        // starts the video screen.
        for (bad in listOf("{\"productId\":501}", "{")) web.bridge("stopJumpPageCall", jump("/questions/learn/index", bad))
        assertNull(shadowOf(activity).nextStartedActivity)

        // onBackPressed returning false means the fragment does not consume back here and leaves
        // it to the activity.
        assertTrue(ai.onBackPressed().not())
    }
}

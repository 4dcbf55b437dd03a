package com.selvavo.zlpx.exam

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import com.selvavo.library.base.R as BaseR
import com.selvavo.module.account.login.LoginMobileActivity
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AgreementPagesTest : AppTest() {

    /** Opens the web page as the intent asks and returns the title and URL it shows. */
    private fun shown(intent: Intent): Pair<String, String> {
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        return page.findViewById<TextView>(BaseR.id.mTitleTv).text.toString() to
            shadowOf(page.findViewById<WebView>(BaseR.id.web_view)).lastLoadedUrl
    }

    /** Taps each link of the text and returns the pages they open. */
    private fun TextView.openLinks(): List<Pair<String, String>> {
        val spans = (text as Spanned).getSpans(0, text.length, ClickableSpan::class.java)
        return spans.mapNotNull { span ->
            span.onClick(this)
            shadowOf(context.applicationContext as android.app.Application).nextStartedActivity?.let { shown(it) }
        }
    }

    /** A2: the agreement dialog at first start opens both agreements in the web page. */
    @Test
    fun splashDialogAgreements() {
        launchApp()
        val content = latestDialog()!!.findViewById<TextView>(R.id.tv_content)
        assertEquals(listOf("用户协议" to "https://agreement.example/yonghuxieyi.html",
            "隐私政策" to "https://agreement.example/yonghuyinsi.html"), content.openLinks())
    }

    /** B4: the login screen's agreement links open in the web page. */
    @Test
    fun loginScreenAgreements() {
        val login = Robolectric.buildActivity(LoginMobileActivity::class.java).setup().get()
        val text = login.findViewById<TextView>(com.selvavo.module.account.R.id.tv_agreement)
        assertEquals(listOf("用户协议" to "https://www.app-host.example/yonghuxieyi.html",
            "隐私政策" to "https://www.app-host.example/yonghuyinsi.html"), text.openLinks())
    }
}

/*
 * Walks the login screens with Robolectric: LoginDispatchActivity's choice of route,
 * LoginMobileActivity's number check and agreement, CodeActivity's code entry and countdown, and
 * AutoAuthActivity. Codes are not fixed in advance: the server writes each one to its log, and
 * smsCode reads the latest one back. The one-tap route is steered by the system property
 * gatewayauth.phoneNumber, which clearNumber removes after each test so that it cannot leak into
 * the next. Screens are chained by passing the intent one activity started to buildActivity for
 * the next.
 */
package com.selvavo.zlpx.account

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.module.account.R
import com.selvavo.module.account.login.CodeActivity
import com.selvavo.module.account.login.LoginDispatchActivity
import com.selvavo.module.account.login.LoginMobileActivity
import com.selvavo.module.account.login.autoauth.AutoAuthActivity
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.zlpx.AppTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric.buildActivity

class LoginTest : AppTest() {
    private val dispatch = "com.selvavo.zlpx.activity.DispatchActivity"

    @After
    fun clearNumber() {
        System.clearProperty("gatewayauth.phoneNumber")
    }

    /** B1 without a number, B3 and B5: number → agreement → code screen → wrong code → login. */
    @Test
    fun smsLogin() {
        // App type 1 is stored before login; a successful login resets it to -1, as checked below.
        SharedPreferencesUtil.selectAppType = 1
        val picker = buildActivity(LoginDispatchActivity::class.java).setup().get()
        // Without the number property the picker goes straight to SMS login and finishes itself.
        val toLogin = started(picker)!!
        assertEquals(LoginMobileActivity::class.java.name, toLogin.component!!.className)
        assertTrue(picker.isFinishing)

        val login = buildActivity(LoginMobileActivity::class.java, toLogin).setup().get()
        val phone = login.v<EditText>(R.id.et_phone)
        val ok = login.v<Button>(R.id.btn_ok)
        // Ten digits, a number starting with 2 and one containing a letter each leave the button
        // disabled, while 13800138000 enables it.
        for (bad in listOf("1380013800", "23800138000", "1380013800a")) {
            phone.setText(bad)
            assertFalse(bad, ok.isEnabled)
        }
        phone.setText("13800138000")
        assertTrue(ok.isEnabled)
        // An enabled button still refuses until the agreement box is ticked: it shows a toast and
        // starts nothing.
        assertEquals(login.getString(R.string.read_agree_agreement), toastAfter { ok.performClick() })
        assertNull(started(login))
        login.v<View>(R.id.iv_check).performClick()
        ok.performClick()
        val toCode = started(login)!!
        assertEquals("13800138000", toCode.getStringExtra("phone"))

        val code = buildActivity(CodeActivity::class.java, toCode).setup().get()
        // The tip appears only after the code request is answered, so waiting for it also means
        // the server has logged the code.
        idleUntil { code.v<TextView>(R.id.tv_tip).text.toString() == "验证码已通过短信发送至13800138000" }
        val et = code.v<EditText>(R.id.et_code)
        val enter = code.v<Button>(R.id.btn_ok)
        // Three digits keep the enter button disabled.
        et.setText("123")
        assertFalse(enter.isEnabled)
        val right = smsCode("13800138000")
        // The wrong code is whichever of 8888 and 9999 differs from the real one, so the error
        // case can never hit the right code by chance.
        et.setText(if (right == "9999") "8888" else "9999")
        assertEquals("验证码错误", toastAfter { enter.performClick() })
        assertFalse(ZlpxApplication.isLogin)
        et.setText(right)
        // The right code logs in, starts dispatch, finishes CodeActivity and the earlier number
        // screen, and the server names the new user after the number's last four digits, 8000.
        enter.performClick()
        assertEquals(dispatch, awaitStarted(code).action)
        assertTrue(code.isFinishing)
        assertTrue(ZlpxApplication.isLogin)
        assertEquals(-1, SharedPreferencesUtil.selectAppType)
        assertTrue("LoginEvent closes the number screen", login.isFinishing)
        assertEquals("学员8000", UserRepository().getUserInfo().toBlocking().first().data.nickname)
    }

    /** B1 with this device's number and B2; without the number the one-tap screen falls back. */
    @Test
    fun oneTapLogin() {
        // With a number in the property, the picker chooses AutoAuthActivity, which logs that
        // number in without a code; the nickname then ends in 9000, its last four digits.
        System.setProperty("gatewayauth.phoneNumber", "13900139000")
        val picker = buildActivity(LoginDispatchActivity::class.java).setup().get()
        val toAuth = started(picker)!!
        assertEquals(AutoAuthActivity::class.java.name, toAuth.component!!.className)

        val auth = buildActivity(AutoAuthActivity::class.java, toAuth).setup().get()
        assertEquals(dispatch, awaitStarted(auth).action)
        assertTrue(auth.isFinishing)
        assertTrue(ZlpxApplication.isLogin)
        assertEquals("学员9000", UserRepository().getUserInfo().toBlocking().first().data.nickname)

        // Logged out and without the number, the one-tap screen falls back to LoginMobileActivity
        // and leaves the user logged out.
        System.clearProperty("gatewayauth.phoneNumber")
        SharedPreferencesUtil.logout()
        val failed = buildActivity(AutoAuthActivity::class.java).setup().get()
        assertEquals(LoginMobileActivity::class.java.name, awaitStarted(failed).component!!.className)
        assertFalse(ZlpxApplication.isLogin)
    }

    /** B4 and B6: the agreement links, the agree phrase, and back as a guest. */
    @Test
    fun agreementLinksAndGuestBack() {
        val login = buildActivity(LoginMobileActivity::class.java).setup().get()
        val tv = login.v<TextView>(R.id.tv_agreement)
        // The first two clickable spans open the web view with the user agreement and the privacy
        // policy; the third ticks the agreement, so the later click on ok goes straight to
        // CodeActivity.
        val spans = (tv.text as Spanned).getSpans(0, tv.text.length, ClickableSpan::class.java)
        val urls = spans.take(2).map {
            it.onClick(tv)
            started(login)!!.let { i -> i.action + " " + i.getStringExtra("url") + " " + i.getStringExtra("title") }
        }
        assertEquals(listOf(
            "com.selvavo.library.base.webview.WebViewActivity https://www.app-host.example/yonghuxieyi.html 用户协议",
            "com.selvavo.library.base.webview.WebViewActivity https://www.app-host.example/yonghuyinsi.html 隐私政策"), urls)
        spans[2].onClick(tv)
        login.v<EditText>(R.id.et_phone).setText("13800138000")
        login.v<Button>(R.id.btn_ok).performClick()
        assertEquals(CodeActivity::class.java.name, started(login)!!.component!!.className)

        // Back as a guest returns to dispatch and closes the screen.
        login.v<View>(R.id.iv_back).performClick()
        assertEquals(dispatch, started(login)!!.action)
        assertTrue(login.isFinishing)
    }

    /** B5's countdown: it ticks, its end enables resend, resend sends a new code; a failed send stops it. */
    @Test
    fun codeCountdownAndResend() {
        val code = buildActivity(CodeActivity::class.java, Intent().putExtra("phone", "13700137000")).setup().get()
        val send = code.v<TextView>(R.id.tv_send)
        // Reads the seconds from the countdown label and gives 0 for any other text, such as the
        // resend label.
        fun left() = Regex("(\\d+)秒后重发").matchEntire(send.text)?.groupValues?.get(1)?.toInt() ?: 0
        idleUntil { left() > 0 }
        assertFalse(send.isEnabled)
        val first = left()
        // A lower nonzero value within three seconds shows that the timer ticks.
        idleUntil(3000) { left() in 1 until first }
        // Setting sendCodeCnt to 1 lets the countdown end within the four-second wait that
        // follows.
        code.sendCodeCnt = 1
        idleUntil(4000) { send.isEnabled }
        assertEquals("发送验证码", send.text.toString())
        send.performClick()
        // Resend is confirmed by a second server log entry for this number.
        idleUntil { server.log().count { it.startsWith("SMS code for 13700137000") } == 2 }
        assertFalse(send.isEnabled)

        // 12345 fails the format check, so a toast names the bad format and the send label is left
        // enabled.
        val noPhone = buildActivity(CodeActivity::class.java, Intent().putExtra("phone", "12345")).setup().get()
        val send2 = noPhone.v<TextView>(R.id.tv_send)
        idleUntil { toast() == "手机号格式不正确" && send2.isEnabled }
    }
}

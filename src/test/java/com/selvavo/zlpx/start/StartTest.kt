/*
 * Drives the splash start flow under Robolectric. launchApp from AppTest brings up the splash
 * activity, and the tests click the buttons of its agreement dialogs. They then check three
 * results: the stored agreement flag, the next started intent and whether the splash is finishing.
 * storedTokenDispatches instead writes agreement, token and userId into SharedPreferencesUtil
 * before launching, so no dialog appears. FailActivity is built on its own to test its retry path.
 */
package com.selvavo.zlpx.start

import android.view.KeyEvent
import android.widget.TextView
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.module.account.login.LoginDispatchActivity
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.activity.FailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

class StartTest : AppTest() {
    /**
     * Moves the paused main looper on by 300 ms, so that work posted with a delay up to that long
     * has run before the started intent or stored flag is checked.
     */
    private fun afterDelay() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** A1: the agreement dialog on a new install; agreeing stores it and goes on to login. */
    @Test
    fun agreeingGoesOnToLogin() {
        val splash = launchApp().get()
        // latestDialog gives null when no dialog was shown, so the !! fails the test here rather
        // than at the click.
        val dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        afterDelay()
        // The flag is read back through the same SharedPreferencesUtil that the splash writes,
        // with the splash as context.
        assertTrue(SharedPreferencesUtil.getAgreementStatus(splash))
        // The login screen is matched by component class name, while DispatchActivity is matched
        // by its action string.
        assertEquals(LoginDispatchActivity::class.java.name, nextStarted(splash)!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    /** A1: refusing shows the second dialog, refusing again closes the app; Back does nothing. */
    @Test
    fun refusingTwiceCloses() {
        val splash = launchApp().get()
        // dispatchKeyEvent returns true when the key was consumed; together with isFinishing
        // staying false, this shows Back is swallowed while the dialog is up.
        assertTrue(splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(splash.isFinishing)
        val first = latestDialog()!!
        first.findViewById<TextView>(R.id.tv_cancel).performClick()
        // The first cancel replaces the dialog, so latestDialog now gives the second one, whose
        // title and cancel texts are compared with the string resources.
        val second = latestDialog()!!
        assertTrue(second.isShowing)
        assertEquals(splash.getString(R.string.agreement_tips), second.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(splash.getString(R.string.agreement_refuse_quit), second.findViewById<TextView>(R.id.tv_cancel).text.toString())
        assertFalse(splash.isFinishing)
        // The second cancel finishes the splash without storing the agreement, and no activity is
        // started, so nextStarted is null.
        second.findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(SharedPreferencesUtil.getAgreementStatus(splash))
        assertNull(nextStarted(splash))
    }

    /** A3: a stored token logs in by itself and dispatches; no dialog once agreed. */
    @Test
    fun storedTokenDispatches() {
        val app = RuntimeEnvironment.getApplication()
        // Agreement, token and userId are written before launch so the splash finds them at
        // creation; userId 1001 comes back through ZlpxApplication.userId.
        SharedPreferencesUtil.setAgreementStatus(app, true)
        SharedPreferencesUtil.token = "t-1"
        SharedPreferencesUtil.put("userId", 1001)
        val splash = launchApp().get()
        assertNull(latestDialog())
        afterDelay()
        assertEquals("com.selvavo.zlpx.activity.DispatchActivity", nextStarted(splash)!!.action)
        assertTrue(ZlpxApplication.isLogin)
        assertEquals(1001, ZlpxApplication.userId)
    }

    /** A4: the failure page retries the dispatch and ignores Back. */
    @Test
    fun failRetriesDispatch() {
        // setup() runs create, start and resume, so the error text is already set when it is read.
        val fail = Robolectric.buildActivity(FailActivity::class.java).setup().get()
        assertEquals("服务异常", fail.findViewById<TextView>(R.id.page_error_content_view).text.toString())
        fail.onBackPressed()
        assertFalse(fail.isFinishing)
        fail.findViewById<TextView>(R.id.page_error_retry_view).performClick()
        assertEquals("com.selvavo.zlpx.activity.DispatchActivity", nextStarted(fail)!!.action)
        assertTrue(fail.isFinishing)
    }
}

/*
 * Checks the shared network layer through direct UserApi calls instead of screens. call subscribes
 * a BaseSubscriber through excute and keeps the value from onNext. It marks done on completion or
 * error and idles until done, then returns the value with the Feedback view that received any
 * error text. The token test runs its steps in order: request an SMS code, log in with it, store
 * the token by hand, then make authorised calls.
 */
package com.selvavo.zlpx.start

import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.event.LogoutEvent
import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BaseView
import com.selvavo.library.base.net.RetrofitHelper
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.module.account.login.data.api.UserApi
import com.selvavo.module.account.login.data.protocol.GetCodeReq
import com.selvavo.module.account.login.data.protocol.LoginMobileCodeReq
import com.selvavo.zlpx.AppTest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import rx.Observable

/** The network rules that every job rests on: RetrofitHelper's address setting, convert's resp_code, the 401 logout. */
class NetTest : AppTest() {
    /**
     * Keeps the last error text BaseSubscriber hands to the view; the loading calls do nothing.
     */
    private class Feedback : BaseView {
        var error: String? = null
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun onError(text: String) {
            error = text
        }
    }

    private fun <T> call(observable: Observable<T>, view: Feedback = Feedback()): Pair<T?, Feedback> {
        var result: T? = null
        var done = false
        observable.excute(object : BaseSubscriber<T>(view) {
            override fun onNext(t: T) {
                result = t
            }

            override fun onCompleted() {
                done = true
            }

            override fun onError(e: Throwable?) {
                // super.onError runs BaseSubscriber's own handling, which is what fills view.error
                // for the assertions.
                super.onError(e)
                done = true
            }
        })
        // Only a terminal callback ends the wait, so a stream that emits and never completes would
        // keep idling.
        idleUntil { done }
        return result to view
    }

    private val api get() = RetrofitHelper.getInstance().create(UserApi::class.java)

    /** resp_code "0" hands on the data; another code fails with the server's message, shown by the view. */
    @Test
    fun convertFollowsRespCode() {
        val (sent, _) = call(api.getMobileCode(GetCodeReq("13800000001")).convert())
        assertTrue(sent != null)
        assertTrue(server.log().any { it.contains("SMS code for 13800000001") })
        // A wrong code fails the login: nothing reaches onNext, and the server's message lands in
        // the view.
        val (login, view) = call(api.loginMobileCode(LoginMobileCodeReq("13800000001", "000000x")).convert())
        assertNull(login)
        assertEquals("验证码错误", view.error)
    }

    /** The setting points RetrofitHelper at a server; the stored token goes with each call, and an HTTP 401 logs out. */
    @Test
    fun settingTokenAndUnauthorizedLogout() {
        call(api.getMobileCode(GetCodeReq("13800000002")).convert())
        // The server logs the code after ": ", and it is read back from there.
        val code = server.log().last { it.contains("SMS code for 13800000002") }.substringAfterLast(": ").trim()
        val (token, _) = call(api.loginMobileCode(LoginMobileCodeReq("13800000002", code)).convert())
        // Token, type and isLogin are set by hand, so getUserInfo goes out with the stored token.
        SharedPreferencesUtil.token = token!!.access_token
        SharedPreferencesUtil.tokenType = token.token_type
        ZlpxApplication.isLogin = true
        assertTrue(call(api.getUserInfo().convert()).first != null)

        // Counts LogoutEvents posted on the default bus.
        val events = object {
            var logout = 0

            @Subscribe
            fun on(event: LogoutEvent) {
                logout++
            }
        }
        EventBus.getDefault().register(events)
        try {
            // The server rejects this token with HTTP 401.
            SharedPreferencesUtil.token = "stale"
            val (info, view) = call(api.getUserInfo().convert())
            assertNull(info)
            // The 401 leaves an empty error message, clears the login flag and token, and posts
            // exactly one LogoutEvent.
            assertEquals("", view.error)
            assertFalse(ZlpxApplication.isLogin)
            assertEquals("", SharedPreferencesUtil.token)
            assertEquals(1, events.logout)
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving this subscriber on
            // the shared bus for later tests.
            EventBus.getDefault().unregister(events)
        }
    }
}

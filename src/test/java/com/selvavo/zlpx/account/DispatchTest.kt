/*
 * Drives DispatchActivity and SelectAppActivity through Robolectric against the server that
 * AppTest starts, and checks which screen each stored or server-side state leads to. Each step
 * builds a fresh DispatchActivity through dispatch(), waits for the intent it starts, and compares
 * the target class name or, when the intent has no component, its action. State carries over
 * between steps inside a test. Values written to SharedPreferencesUtil, ZlpxApplication or the
 * server by one step decide the route of the next, so the steps within each test must stay in
 * order.
 */
package com.selvavo.zlpx.account

import android.content.Intent
import android.view.View
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.user.LocationNewActivity
import com.selvavo.module.account.user.data.protocol.UpdateUserInfoReq
import com.selvavo.module.account.user.ui.StudentInfoNewActivity
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.activity.DispatchActivity
import com.selvavo.zlpx.activity.FailActivity
import com.selvavo.zlpx.activity.SelectAppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric.buildActivity

class DispatchTest : AppTest() {
    /**
     * The class name that dispatch should start once nothing is missing, compared as a string with
     * screen().
     */
    private val main = "com.selvavo.zlpx.activity.MainActivity"
    /**
     * Calls the server directly with the token that login() stored, so its writes set up the
     * server state for the next dispatch and its reads check what the app saved.
     */
    private val repo = UserRepository()

    /**
     * Each call builds and sets up a new DispatchActivity, then runs the main looper until it
     * starts something through the activity or the application context; idleUntil fails after ten
     * seconds if nothing starts.
     */
    private fun dispatch(): Intent = awaitStarted(buildActivity(DispatchActivity::class.java).setup().get())

    /**
     * Starts of a screen class carry a component and are checked by class name; a restart of
     * DispatchActivity is an implicit intent, so its action is used instead.
     */
    private fun Intent.screen() = component?.className ?: action

    /** C1 for a guest: no app type → SelectApp; type but no city → Location; both → main. */
    @Test
    fun guest() {
        // With no app type chosen yet, the first dispatch goes to SelectAppActivity.
        assertEquals(SelectAppActivity::class.java.name, dispatch().screen())
        // Storing app type 0 moves the route on to the province picker, tagged as opened from
        // dispatch, and dispatch copies the stored type into ZlpxApplication.APP_TYPE.
        SharedPreferencesUtil.selectAppType = 0
        val toLocation = dispatch()
        assertEquals(LocationNewActivity::class.java.name, toLocation.screen())
        assertEquals("DispatchActivity", toLocation.getStringExtra("from"))
        assertEquals(0, ZlpxApplication.APP_TYPE)
        // Both the city name and its id are stored; the id 44 is what dispatch copies into
        // provinceId.
        SharedPreferencesUtil.locationCity = "广东"
        SharedPreferencesUtil.locationCityId = 44
        assertEquals(main, dispatch().screen())
        assertEquals(44, ZlpxApplication.provinceId)
    }

    /** C1 logged in: the server's app type, then each skip state the server gives. */
    @Test
    fun loggedInSkipStates() {
        // The new user has no app type on the server yet, so dispatch still goes to
        // SelectAppActivity.
        login()
        assertEquals(SelectAppActivity::class.java.name, dispatch().screen())
        // Once the server holds app type 0, dispatch moves on to the province picker and writes
        // that value into the local selectAppType.
        repo.setAppType(0).toBlocking().first()
        val toLocation = dispatch()
        assertEquals(LocationNewActivity::class.java.name, toLocation.screen())
        assertEquals(0, SharedPreferencesUtil.selectAppType)
        // With a province set but the profile incomplete, the next stop is StudentInfoNewActivity,
        // again tagged with from=DispatchActivity.
        repo.setProvince(44).toBlocking().first()
        val toProfile = dispatch()
        assertEquals(StudentInfoNewActivity::class.java.name, toProfile.screen())
        assertEquals("DispatchActivity", toProfile.getStringExtra("from"))
        // Completing the profile on the server, with province 44 and city 4401, clears the last
        // skip state.
        repo.updateUserInfo(UpdateUserInfoReq(userId(), 44, 4401, 0, "2024级", null, null,
            "张三", "中山大学", "会计学", 211)).toBlocking().first()
        assertEquals(main, dispatch().screen())
        // Reaching main also refreshes local state from the server: the user id, the province name
        // and the province id.
        assertEquals(userId(), ZlpxApplication.userId)
        assertEquals("广东", SharedPreferencesUtil.locationCity)
        assertEquals(44, ZlpxApplication.provinceId)
        // A changed server app type is picked up on the next dispatch without a visit to
        // SelectAppActivity.
        repo.setAppType(1).toBlocking().first()
        assertEquals(main, dispatch().screen())
        assertEquals(1, ZlpxApplication.APP_TYPE)
    }

    /**
     * Asks the server on each call, using the token stored by login().
     */
    private fun userId() = repo.getUserInfo().toBlocking().first().data.userId

    /** C1's errors: a refused login (401) logs out and dispatches again; other failures → FailActivity. */
    @Test
    fun expiredLoginAndServerError() {
        // A login flag with a token the server refuses: dispatch restarts itself and clears both
        // the flag and the token.
        ZlpxApplication.isLogin = true
        SharedPreferencesUtil.token = "expired"
        SharedPreferencesUtil.tokenType = "bearer"
        assertEquals("com.selvavo.zlpx.activity.DispatchActivity", dispatch().screen())
        assertFalse(ZlpxApplication.isLogin)
        assertTrue(SharedPreferencesUtil.token.isBlank())

        // A real login comes first, so the next failure comes from the connection and not from
        // authentication.
        login()
        // Nothing is expected to answer on port 1, so the next dispatch's request fails and lands
        // on FailActivity with type extra 1.
        System.setProperty("zlpx.baseUrl", "http://localhost:1/")
        val fail = dispatch()
        assertEquals(FailActivity::class.java.name, fail.screen())
        assertEquals(1, fail.getIntExtra("type", 0))
    }

    /** C2: back without a choice, a guest's choice kept locally, a logged-in choice saved on the server. */
    @Test
    fun selectApp() {
        // Without a from extra the back arrow is hidden, and back only shows a toast while the
        // activity stays open.
        val guest = buildActivity(SelectAppActivity::class.java).setup().get()
        assertEquals(View.INVISIBLE, guest.v<View>(R.id.iv_back).visibility)
        assertEquals("请先选择", toastAfter { guest.onBackPressed() })
        assertFalse(guest.isFinishing)
        // A guest's tap on the college item stores type 1 locally and restarts dispatch at once,
        // so started() needs no waiting.
        guest.v<View>(R.id.item_college).performClick()
        assertEquals("com.selvavo.zlpx.activity.DispatchActivity", started(guest)!!.action)
        assertEquals(1, SharedPreferencesUtil.selectAppType)

        login()
        // Logged in, the choice is first saved on the server, so the restart is awaited;
        // afterwards the server reports the type as the string "0" and the local copy matches.
        val user = buildActivity(SelectAppActivity::class.java).setup().get()
        user.v<View>(R.id.item_certificate).performClick()
        assertEquals("com.selvavo.zlpx.activity.DispatchActivity", awaitStarted(user).action)
        assertEquals("0", repo.getAppType().toBlocking().first().data)
        assertEquals(0, SharedPreferencesUtil.selectAppType)

        // Opened from MineFragment, the back arrow simply finishes the activity.
        val fromMine = buildActivity(SelectAppActivity::class.java, Intent().putExtra("from", "MineFragment")).setup().get()
        fromMine.v<View>(R.id.iv_back).performClick()
        assertTrue(fromMine.isFinishing)
    }
}

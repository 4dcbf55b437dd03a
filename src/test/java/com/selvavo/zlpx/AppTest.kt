package com.selvavo.zlpx

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backendstub.BackendServer
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.net.RetrofitHelper
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.module.account.login.data.api.UserApi
import com.selvavo.module.account.login.data.protocol.GetCodeReq
import com.selvavo.module.account.login.data.protocol.LoginMobileCodeReq
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/** Shared setup of the app's tests: the backend stand-in on loopback, the base-URL setting, a clean app state. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: BackendServer

    @Before
    fun startServer() {
        server = BackendServer.start()
        // The app logs out on any error text with "401": a late call to an earlier test's port must not say so.
        while (server.url().contains("401")) server = BackendServer.start().also { server.stop() }
        System.setProperty("zlpx.baseUrl", server.url())
        ZlpxApplication.isLogin = false
        ZlpxApplication.APP_TYPE = -1
        ZlpxApplication.provinceId = -1
        ZlpxApplication.userId = -1
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Logs in through the server's SMS flow (the code read from its log) and stores it as CodeActivity and DispatchActivity do. */
    open fun login(mobile: String = "13800138000") {
        val api = RetrofitHelper.getInstance().create(UserApi::class.java)
        api.getMobileCode(GetCodeReq(mobile)).toBlocking().first()
        val code = server.log().last { it.startsWith("SMS code for $mobile") }.substringAfterLast(": ").trim()
        val resp = api.loginMobileCode(LoginMobileCodeReq(mobile, code)).toBlocking().first().data
        SharedPreferencesUtil.token = resp.access_token
        SharedPreferencesUtil.tokenType = resp.token_type
        ZlpxApplication.isLogin = true
        ZlpxApplication.userId = api.getUserInfo().toBlocking().first().data.userId
    }

    /** Runs the main looper until [done] holds (network answers arrive from other threads). */
    fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** The app's start: the launcher activity that the manifest declares, resolved through the package manager. */
    fun launchApp(): ActivityController<Activity> {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true)
    }

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** The texts that a view tree shows, in order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Draws the activity's window and the dialog over it into a PNG. */
    fun screenshot(activity: Activity, dialog: Dialog?, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        dialog?.window?.decorView?.let { d ->
            canvas.drawColor(Color.argb(90, 0, 0, 0))
            canvas.save()
            canvas.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f)
            d.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

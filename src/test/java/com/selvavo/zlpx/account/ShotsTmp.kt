package com.selvavo.zlpx.account

import android.app.Activity
import android.content.Intent
import android.view.View
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.module.account.R
import com.selvavo.module.account.login.CodeActivity
import com.selvavo.module.account.login.LoginMobileActivity
import com.selvavo.module.account.user.LocationNewActivity
import com.selvavo.module.account.user.LocationActivity
import com.selvavo.module.account.user.ui.MyClassTeacherActivity
import com.selvavo.module.account.user.ui.StudentInfoNewActivity
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.activity.SelectAppActivity
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.annotation.GraphicsMode
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShotsTmp : AppTest() {
    private fun shot(a: Activity, name: String, d: android.app.Dialog? = null) {
        idleUntil(2000) { true }
        screenshot(a, d, File("/tmp/acc/$name.png"))
    }
    @Test
    fun shots() {
        shot(buildActivity(LoginMobileActivity::class.java).setup().get().also { it.v<android.widget.EditText>(R.id.et_phone).setText("13800138000") }, "login")
        val c = buildActivity(CodeActivity::class.java, Intent().putExtra("phone", "13800138000")).setup().get()
        Thread.sleep(500); shot(c, "code")
        shot(buildActivity(SelectAppActivity::class.java).setup().get(), "selectapp")
        ZlpxApplication.APP_TYPE = 0
        val l = buildActivity(LocationNewActivity::class.java).setup().get()
        Thread.sleep(800); shot(l, "location_new")
        val g = buildActivity(LocationActivity::class.java).setup().get()
        Thread.sleep(800); shot(g, "location")
        login()
        val s = buildActivity(StudentInfoNewActivity::class.java).setup().get()
        Thread.sleep(800); idleUntil { true }
        s.v<View>(R.id.ll_select_grade).performClick(); Thread.sleep(500); idleUntil { true }
        shot(s, "profile", latestDialog())
        val t = buildActivity(MyClassTeacherActivity::class.java).setup().get()
        Thread.sleep(800); shot(t, "teacher")
    }
}

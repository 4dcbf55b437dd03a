/*
 * Runs the class-teacher screen against the test server. It logs in and fetches the same teacher
 * record the screen loads, so the expected photo and link come from the server's data rather than
 * fixed values. It then builds the activity as DispatchActivity opens it. It checks the photo
 * chosen by sex, the view intent behind the WeChat link and the toast when no app can take it, and
 * that OK starts dispatch and finishes the screen.
 */
package com.selvavo.zlpx.account

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.module.account.R
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.user.ui.MyClassTeacherActivity
import com.selvavo.zlpx.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder

class TeacherTest : AppTest() {

    /** F1 and F2: the teacher's photo by sex and the WeChat link, which opens the mini-app scheme (a toast when no app takes it); OK goes on to dispatch. */
    @Test
    fun myClassTeacher() {
        login()
        ZlpxApplication.APP_TYPE = 0
        // The record is read straight from the repository, so the drawable and query expected
        // below follow whatever sex and QR URL the server returns.
        val teacher = UserRepository().obtainMyClassTeacher().toBlocking().first().data
        val a = buildActivity(MyClassTeacherActivity::class.java, Intent().putExtra("from", "DispatchActivity")).setup().get()
        val wechat = a.v<View>(R.id.tv_wechat)
        // The link turns visible only after the screen's own load, so waiting on it also means the
        // photo has been set.
        idleUntil { wechat.visibility == View.VISIBLE }
        val photo = if (teacher.sex == 0) R.drawable.my_teacher else R.drawable.my_teacher_women
        assertEquals(photo, shadowOf(a.v<ImageView>(R.id.iv_photo).drawable).createdFromResId)

        wechat.performClick()
        val open = awaitStarted(a)
        assertEquals(Intent.ACTION_VIEW, open.action)
        // The expected query is "img=" + QR URL + sex digit, then URL-encoded. For a URL u and sex
        // 1 it encodes "img=u1".
        val query = URLEncoder.encode("img=" + teacher.qrcodeUrl + teacher.sex, "UTF-8")
        assertEquals("weixin://dl/business/?appid=wx6f1b2c3d4e5a6b7c&path=userpages%2Fwode%2FmyTeacher&query=$query&env_version=release",
            open.dataString)
        // With checkActivities(true), Robolectric no longer lets intents without a matching
        // activity resolve, so the next click takes the no-app path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertEquals("未安装微信", toastAfter { wechat.performClick() })

        a.v<View>(R.id.btn_ok).performClick()
        // The dispatch screen is started by its action string, which follows from the "from" extra
        // given when the activity was built.
        assertEquals("com.selvavo.zlpx.activity.DispatchActivity", started(a)!!.action)
        assertTrue(a.isFinishing)
    }
}

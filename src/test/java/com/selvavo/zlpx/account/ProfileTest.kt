/*
 * Tests profile completion in StudentInfoNewActivity and the avatar upload of UserInfoPresenter
 * against the backend server after a login. The pick helper drives the select dialogs. It taps a
 * row and waits until the newest dialog shows the wanted list, then optionally types a search. It
 * then waits for an exact result count and taps one result, which must close the dialog.
 * completeProfile fills the fields one at a time and presses ok after each, so each toast names
 * the first field still missing.
 */
package com.selvavo.zlpx.account

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.data.UserInfoResp
import com.selvavo.module.account.R
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.user.LocationNewActivity
import com.selvavo.module.account.user.data.protocol.GradeInfoResp
import com.selvavo.module.account.user.data.protocol.resp.ProfessionInfoResp
import com.selvavo.module.account.user.data.protocol.resp.SchoolInfoResp
import com.selvavo.module.account.user.data.protocol.resp.UploadFileResp
import com.selvavo.module.account.user.presenter.UserInfoPresenter
import com.selvavo.module.account.user.presenter.view.UserInfoView
import com.selvavo.module.account.user.ui.MyClassTeacherActivity
import com.selvavo.module.account.user.ui.StudentInfoNewActivity
import com.selvavo.zlpx.AppTest
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import java.io.File

class ProfileTest : AppTest() {

    /** Opens the select dialog behind [row], optionally searches, and taps result [index]. */
    private fun StudentInfoNewActivity.pick(row: Int, list: Int, search: String?, count: Int, index: Int) {
        v<View>(row).performClick()
        // latestDialog may still be an earlier dialog, so the wait also checks that it contains
        // the wanted list.
        idleUntil { latestDialog()?.run { isShowing && findViewById<View>(list) != null } == true }
        val dialog = latestDialog()!!
        val rv = dialog.findViewById<RecyclerView>(list)
        search?.let { dialog.findViewById<EditText>(R.id.et_search).setText(it) }
        // The exact count makes sure the tap lands on the filtered results and not on the list
        // shown before the search answers.
        idleUntil { rv.adapter!!.itemCount == count }
        rv.row(index).performClick()
        assertFalse(dialog.isShowing)
    }

    /** E1: no province opens the picker (schools then load nothing and leave no loading behind); each missing field is named in the code's order; the save reaches the server. */
    @Test
    fun completeProfile() {
        login()
        // Opened from dispatch with no province, the screen starts the province picker first; that
        // picker's result is delivered by hand further down.
        val a = buildActivity(StudentInfoNewActivity::class.java, Intent().putExtra("from", "DispatchActivity")).setup().get()
        val toPicker = awaitStarted(a)
        assertEquals(LocationNewActivity::class.java.name, toPicker.component!!.className)
        val ok = a.v<Button>(R.id.btn_ok)
        assertEquals("请选择省份", toastAfter { ok.performClick() })
        // Without a province, the school row's dialog is already closed again right after the tap.
        a.v<View>(R.id.cl_select_school).performClick()
        assertFalse(latestDialog()!!.isShowing)
        // Feeds back the result the picker would give: RESULT_OK with id 44 and 广东.
        shadowOf(a).receiveResult(toPicker, Activity.RESULT_OK, Intent().putExtra("provinceId", 44).putExtra("provinceName", "广东"))
        assertEquals("请选择学校", toastAfter { ok.performClick() })
        // Searching 财经 among that province's schools gives exactly one result.
        a.pick(R.id.cl_select_school, R.id.recyclerview_school, "财经", 1, 0)
        assertEquals("广东财经大学", a.v<TextView>(R.id.tv_school).text.toString())
        assertEquals("请填写名字", toastAfter { ok.performClick() })
        a.v<EditText>(R.id.et_name).setText("李四")
        assertEquals("请选择专业", toastAfter { ok.performClick() })
        a.pick(R.id.ll_select_profession, R.id.recyclerview, "会计", 1, 0)
        assertEquals("请选择年级", toastAfter { ok.performClick() })
        // The grade list holds five entries without a search; index 3 is the one saved as 2024级
        // below.
        a.pick(R.id.ll_select_grade, R.id.recyclerview_grade, null, 5, 3)
        // Back through onKeyDown is also blocked while a field is missing, here only the sex.
        assertEquals("请设置性别", toastAfter { a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) })
        a.v<View>(R.id.ll_girl).performClick()
        // With every field set, ok saves and moves on to MyClassTeacherActivity with
        // from=DispatchActivity; the girl choice is stored as sex 1.
        ok.performClick()
        val next = awaitStarted(a)
        assertEquals(MyClassTeacherActivity::class.java.name to "DispatchActivity", next.component!!.className to next.getStringExtra("from"))
        val saved = UserRepository().getUserInfo().toBlocking().first().data
        assertEquals(listOf<Any?>(44, "广东财经大学", "李四", "会计学", "2024级", 1),
            listOf(saved.provinceId, saved.schoolname, saved.realname, saved.specialname, saved.grade, saved.sex))
    }

    /** E2: UserInfoPresenter's avatar upload; the server then serves the file at the returned address. */
    @Test
    fun uploadAvatar() {
        login()
        // A temporary five-byte file is enough, since only the round trip of its bytes is
        // compared.
        val file = File.createTempFile("head", ".png").apply { writeBytes(byteArrayOf(1, 2, 3, 4, 5)) }
        var uploaded: UploadFileResp? = null
        // Only uploadPhotoSuccess records anything; the other callbacks stay empty.
        val view = object : UserInfoView {
            override fun uploadPhotoSuccess(resp: UploadFileResp) { uploaded = resp }
            override fun getUserInfoSuccess(resp: UserInfoResp) {}
            override fun getSchoolListSuccess(resp: List<SchoolInfoResp>) {}
            override fun getGradeInfoSuccess(resp: List<GradeInfoResp>) {}
            override fun getSchoolInfoSuccess(resp: List<SchoolInfoResp>) {}
            override fun getProfessionInfoSuccess(resp: List<ProfessionInfoResp>) {}
            override fun updateUserInfoSuccess(resp: String) {}
            override fun showLoading() {}
            override fun hideLoading() {}
            override fun onError(text: String) {}
        }
        UserInfoPresenter(view, UserRepository()).uploadHeadPhoto(file.path)
        // The upload answers on another thread, so the test waits for the callback.
        idleUntil { uploaded != null }
        assertEquals("image/*", uploaded!!.type)
        // The returned objectUrl is fetched with a plain OkHttp client that carries no login
        // token, and it must return the same bytes.
        val body = OkHttpClient().newCall(Request.Builder().url(uploaded!!.objectUrl).build()).execute().body!!.bytes()
        assertArrayEquals(file.readBytes(), body)
    }
}

/*
 * Tests the course video pages for a user who is logged in and owns product 501. open builds
 * StudyAliyunVideoActivity with the data Bundle its callers pass and returns once the player has
 * started. save writes progress and progress reads a section back from the server's section tree,
 * while saves counts successful insertProgress calls in the server log. Tests move the main-looper
 * clock to advance playback, so expected percentages follow from seconds played over the video
 * length, and the play button pauses to trigger a save. floatingPlayer uses StudyVideoActivity and
 * the floating player singleton instead, and releases it in finally.
 */
package com.selvavo.zlpx.study

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.IPlayer
import com.google.gson.Gson
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.activity.StudyAliyunVideoActivity
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryHaveStudyBySectionIdResp
import com.selvavo.zlpx.main.study.fragment.PdfFragment
import com.selvavo.zlpx.main.study.fragment.PracticeAfterClassFragment
import com.selvavo.zlpx.player.widget.AliyunVodPlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import cn.jzvd.Jzvd
import com.selvavo.zlpx.main.study.activity.StudyVideoActivity
import com.selvavo.zlpx.main.study.videoview.MyJzvdStd
import com.selvavo.zlpx.main.study.videoview.VideoFloatingLayoutManager
import java.time.Duration

class VideoTest : AppTest() {

    /**
     * Runs before every test, so each one starts logged in with product 501 bought.
     */
    @Before
    fun paidUser() {
        login()
        buy(501)
    }

    /** StudyAliyunVideoActivity as StudyCourseFragment starts it (course 301 of product 501, subject 7). */
    private fun open(extra: Bundle.() -> Unit = { putString("from", "StudyCourseFragment") }): StudyAliyunVideoActivity {
        // extra() runs last, so a caller's lambda can add keys or replace "from"; the default
        // names StudyCourseFragment as the caller.
        val data = Bundle().apply {
            putInt("productId", 501); putInt("subjectId", 7); putInt("courseId", 301); putString("courseName", "初级会计实务精讲"); extra()
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), StudyAliyunVideoActivity::class.java).putExtra("data", data)
        val activity = Robolectric.buildActivity(StudyAliyunVideoActivity::class.java, intent).setup().get()
        // Every test starts from a video that is already playing.
        idleUntil { player(activity).playerState == IPlayer.started }
        activity.layout()
        return activity
    }

    private inline fun <reified F> fragment(a: StudyAliyunVideoActivity) = a.supportFragmentManager.fragments.filterIsInstance<F>().first()
    /**
     * Counts server log lines for insertProgress calls answered with 200, so a rise shows that a
     * save took place.
     */
    private fun saves() = server.log().count { it.contains("/insertProgress -> 200") }
    private fun player(a: StudyAliyunVideoActivity) = a.findViewById<AliyunVodPlayerView>(R.id.video_view)
    private fun title(a: StudyAliyunVideoActivity) = a.findViewById<TextView>(R.id.alivc_title_title).text.toString()
    private fun row(a: StudyAliyunVideoActivity, name: String): View =
        a.findViewById<RecyclerView>(R.id.recyclerview_section).rows().first { texts(it).contains(name) }

    /**
     * Chapters are flattened into their children, and the section with the given id is picked;
     * first throws if it is absent.
     */
    private fun progress(sectionId: Int) = api("api-res/coursesections/querySectionTree", mapOf("productId" to 501, "courseId" to 301))
        .asJsonArray.flatMap { it.asJsonObject["children"].asJsonArray }.map { it.asJsonObject }.first { it["id"].asInt == sectionId }

    /**
     * resourceId is sectionId * 10 + 1, for example 3102 gives 31021.
     */
    private fun save(sectionId: Int, percent: Int, seconds: Int) = api("api-study/courseresrecord/insertProgress", mapOf("productId" to 501,
        "courseId" to 301, "sectionId" to sectionId, "resourceId" to sectionId * 10 + 1, "resourceType" to 1, "isEnd" to 0,
        "resProgress" to percent, "studyDegree" to seconds))

    /**
     * After the click, the looper is idled and the window laid out so that the new tab's views
     * exist before they are read.
     */
    private fun tab(a: StudyAliyunVideoActivity, id: Int) {
        a.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        a.layout()
    }

    private fun elapse(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** P5: the section tree, the first section played without history, the last section at its saved degree, tap toggles, no video id. */
    @Test
    fun watchVideo() {
        var a = open()
        assertTrue(texts(a.findViewById(R.id.recyclerview_section)).containsAll(listOf("第一章 会计概述", "1.1 会计概念与目标", "2.2 负债")))
        assertEquals("1.1 会计概念与目标", title(a))
        // A section without history starts at under one second.
        assertTrue(player(a).currentPosition < 1000)
        a.finish()

        // Saving 100 seconds at 20 % on section 1.2 makes the reopened page resume there, at 100
        // 000 ms or later.
        save(3102, 20, 100)
        a = open()
        assertEquals("1.2 会计基本假设", title(a))
        assertTrue(player(a).currentPosition >= 100_000)
        // Tapping the row of the section already playing pauses it, and tapping it again resumes.
        row(a, "1.2 会计基本假设").performClick()
        assertEquals(IPlayer.paused, player(a).playerState)
        row(a, "1.2 会计基本假设").performClick()
        assertEquals(IPlayer.started, player(a).playerState)

        // The only resource of this section has an empty videoId; the callback rejects it with a
        // toast and keeps the current section.
        val empty = Gson().fromJson("""{"id":3103,"sectionName":"x","courseResourceList":[{"videoId":""}]}""", QueryHaveStudyBySectionIdResp::class.java)
        a.queryHaveStudyBySectionIdSuccess(empty)
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast())
        assertEquals("1.2 会计基本假设", title(a))

        // the player's section list, closed again, gives the content area back its own size
        a.findViewById<View>(R.id.btn_sections).performClick()
        // Dismissing the list and idling lets its close handling set the content area's weight
        // back to 1.
        latestDialog()!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1f, (a.findViewById<View>(R.id.layout_content).layoutParams as LinearLayout.LayoutParams).weight)
    }

    /** P6: pausing or leaving the page saves the percentage and degree (row, server, statistics); the end saves isEnd 1 and 100 %. */
    @Test
    fun saveProgress() {
        val a = open()
        // 360 s of a 720 s video is half, so the pause click must save resProgress 50 and
        // studyDegree 360.
        elapse(360)   // of 720 s
        a.findViewById<View>(R.id.alivc_player_state).performClick()
        idleUntil { progress(3101)["resProgress"].asInt == 50 }
        assertEquals(360, progress(3101)["studyDegree"].asInt)
        assertEquals(0, progress(3101)["isEnd"].asInt)
        a.layout()
        assertTrue(texts(row(a, "1.1 会计概念与目标")).contains("已学 50%"))
        // The statistics total equals the 360 seconds saved.
        val sta = api("api-study/userstudystat/queryUserStudySta", mapOf("productId" to 501, "subjectId" to 7)).asJsonObject
        assertEquals(360, sta["allTimes"].asInt)

        // Playback resumes for 60 s and the page is paused while playing; 360 + 60 = 420 seconds
        // is saved.
        a.findViewById<View>(R.id.alivc_player_state).performClick()
        elapse(60)
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a)   // leaves while it plays
        idleUntil { progress(3101)["studyDegree"].asInt == 420 }
        // Another 301 s runs past the 720 s end (420 + 301 = 721), so the end is saved with isEnd
        // 1 and 100 %, and the player shows its replay control.
        elapse(301)
        idleUntil { progress(3101)["isEnd"].asInt == 1 }
        assertEquals(100, progress(3101)["resProgress"].asInt)
        assertTrue(texts(a.findViewById(R.id.video_view)).contains("重播"))
    }

    /** P7: the handout in the pdf page, the practice page with its ids; a section without them shows the tips. */
    @Test
    fun handoutAndPractice() {
        val a = open()
        tab(a, R.id.rl_handout)
        val pdf = fragment<PdfFragment>(a).mWebView
        // The handout opens in the bundled viewer page with the section's pdf URL as its query,
        // and the next line checks that this asset exists.
        assertEquals("file:///android_asset/pdf-website/index.html?pdf=https://img.example/handouts/3101.pdf", shadowOf(pdf).lastLoadedUrl)
        assertTrue(a.assets.open("pdf-website/index.html").bufferedReader().readText().contains("pdf"))
        tab(a, R.id.rl_test)
        val practice = fragment<PracticeAfterClassFragment>(a).mWebView
        // The practice page's URL ends with the product, subject, course and section ids.
        assertTrue(shadowOf(practice).lastLoadedUrl.endsWith("PracticeAfter&productId=501&subjectId=7&courseId=301&sectionId=3101"))

        tab(a, R.id.rl_section)
        // Section 1.2 has no practice, so its tab shows the tips text instead of a page.
        row(a, "1.2 会计基本假设").performClick()
        idleUntil { title(a) == "1.2 会计基本假设" }
        tab(a, R.id.rl_test)
        assertTrue(texts(a.findViewById(R.id.layout_content)).contains("本节暂无课后练习"))
        tab(a, R.id.rl_section)
        // Section 2.1 has no handout, so the handout tab shows its tips text.
        row(a, "2.1 资产").performClick()
        idleUntil { title(a) == "2.1 资产" }
        tab(a, R.id.rl_handout)
        assertTrue(texts(a.findViewById(R.id.layout_content)).contains("本节暂无讲义"))
    }

    /** R2: the practice page asks for the token through the bridge and gets the stored one. */
    @Test
    fun answeringPageGetsToken() {
        val a = open()
        tab(a, R.id.rl_test)
        val practice = fragment<PracticeAfterClassFragment>(a).mWebView
        shadowOf(practice).webViewClient.shouldOverrideUrlLoading(practice, "yy://call/getToken?id=7&data=")
        val answer = shadowOf(practice).lastLoadedUrl
        // The answer is loaded as a javascript: URL whose message carries the stored token.
        assertTrue(answer, answer.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative(") &&
                answer.contains("\"responseId\":\"7\"") && answer.contains(SharedPreferencesUtil.token))
    }

    /** Rules: a plan task opens its own section without asking the server; >95 % counts as the end; a row's percentage only rises. */
    @Test
    fun lastSectionAndProgressRules() {
        // Saved history on 3102 would otherwise decide the starting section.
        save(3102, 20, 100)
        val a = open { putString("from", "StudyPlanContentActivity"); putInt("sectionId", 3104) }
        assertEquals("2.2 负债", title(a))
        assertTrue(server.log().none { it.contains("queryLastStudySection") })

        val button = a.findViewById<View>(R.id.alivc_player_state)
        // 798 / 840 = 0.95, so 95 % is saved and isEnd stays 0.
        elapse(798)   // 798 of 840 s: 95 %, not the end yet
        button.performClick()
        idleUntil { progress(3104)["resProgress"].asInt == 95 }
        assertEquals(0, progress(3104)["isEnd"].asInt)
        button.performClick()
        // Nine more seconds give 807 / 840 ≈ 0.961, saved as 96 %, which is past 95 % and so sets
        // isEnd to 1.
        elapse(9)     // 807 s: 96 %
        button.performClick()
        idleUntil { progress(3104)["resProgress"].asInt == 96 }
        // The save count is taken before the seek, so the later rise proves the next pause still
        // saved.
        val before = saves()
        assertEquals(1, progress(3104)["isEnd"].asInt)

        button.performClick()
        // Seeking to 84 000 ms is 10 % of 840 s; the pause still saves, but the row keeps showing
        // 96 %.
        player(a).seekTo(84_000)
        button.performClick()   // 10 % now
        idleUntil { saves() > before }
        a.layout()
        assertTrue(texts(row(a, "2.2 负债")).contains("已学 96%"))
    }

    /** P8: home while StudyVideoActivity plays → the floating player; its full-screen button → StudyVideoActivity again. */
    @Test
    fun floatingPlayer() {
        // Overlay drawing is allowed, so the floating window can be shown.
        ShadowSettings.setCanDrawOverlays(true)
        val app = RuntimeEnvironment.getApplication()
        val data = Bundle().apply { putInt("productId", 501); putInt("subjectId", 7); putInt("courseId", 301); putString("courseName", "初级会计实务精讲") }
        val a = Robolectric.buildActivity(StudyVideoActivity::class.java, Intent(app, StudyVideoActivity::class.java).putExtra("data", data)).setup().get()
        val video = a.findViewById<MyJzvdStd>(R.id.video_view)
        // Waits until the player has its data source, which holds the first section's title.
        idleUntil { video.jzDataSource != null }
        assertEquals("1.1 会计概念与目标", video.jzDataSource.title)
        // The state is set directly, so the Home handling sees a video that is playing.
        video.state = Jzvd.STATE_PLAYING
        // The broadcast has reason "homekey", as the system sends when Home is pressed.
        app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
        // The manager is a shared singleton, which is why it is released in finally.
        val floating = VideoFloatingLayoutManager.getInstance()
        try {
            idleUntil { floating.isShowFloatVideoView }
            assertEquals(301, floating.courseId)
            video.findViewById<View>(R.id.iv_full_screen).performClick()
            val back = shadowOf(app).nextStartedActivity
            assertEquals(StudyVideoActivity::class.java.name, back.component!!.className)
            // The reopened page's Bundle names the floating manager as its caller in "from".
            assertEquals("VideoFloatingLayoutManager", back.getBundleExtra("data")!!.getString("from"))
            // saveBundle stores a copy with courseId 302, and startVideoActivity then starts the
            // page with that latest Bundle.
            floating.saveBundle(Bundle(data).apply { putInt("courseId", 302) })   // another course floated since
            floating.startVideoActivity()
            assertEquals(302, shadowOf(app).nextStartedActivity.getBundleExtra("data")!!.getInt("courseId"))
        } finally {
            floating.hideAndReleaseFloatingView()
        }
    }
}

/*
 * Checks MainActivity's bottom tabs against the stub backend: which fragment each tab shows, how
 * the start index and app type pick a tab, and how posted events, logout and Back change the open
 * screens. Every main screen is opened through startMain and destroyed after each test by
 * closeMains, so none stays subscribed to the event bus into the next test.
 */
package com.selvavo.zlpx.home

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.event.ChangeAppTypeEvent
import com.selvavo.library.base.event.ProductPayEvent
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.activity.MainActivity
import com.selvavo.zlpx.main.ai.AiAssistantFragment
import com.selvavo.zlpx.main.exam.ExamFragment
import com.selvavo.zlpx.main.home.HomeCollegeFragment
import com.selvavo.zlpx.main.home.HomeFragment
import com.selvavo.zlpx.main.home.adapter.HomeTabAdapter
import com.selvavo.zlpx.main.live.LiveFragment
import com.selvavo.zlpx.main.mine.MineFragment
import com.selvavo.zlpx.main.study.StudyFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w400dp-h1600dp")
class MainTabsTest : AppTest() {

    @After
    fun close() = closeMains()

    /**
     * single throws unless exactly one fragment is visible, so each check also proves that the
     * other tabs are hidden.
     */
    private fun MainActivity.shown() = supportFragmentManager.fragments.single { it.isVisible }

    private fun MainActivity.tab(text: String) = findViewById<View>(R.id.tabbar).click(text)

    private fun MainActivity.homeTabs() = texts(findViewById(R.id.tab_recyclerview))

    /** G1: each tab shows its fragment; the Index extra picks a tab at start and when the screen is re-entered. */
    @Test
    fun moveBetweenTabs() {
        useCity()
        val controller = startMain()
        val main = controller.get()
        assertTrue(main.shown() is HomeFragment)
        assertEquals(listOf("首页", "直播", "考试", "学习", "AI助手", "我的"), texts(main.findViewById(R.id.tabbar)))
        val tabs = listOf("直播" to LiveFragment::class, "考试" to ExamFragment::class, "学习" to StudyFragment::class,
            "AI助手" to AiAssistantFragment::class, "我的" to MineFragment::class, "首页" to HomeFragment::class)
        for ((text, cls) in tabs) {
            main.tab(text)
            idleUntil { true }
            assertTrue(text, cls.isInstance(main.shown()))
        }
        // Re-entering with Index 3 switches the running screen to the fourth tab, study, without
        // building a new activity.
        controller.newIntent(Intent().putExtra("Index", 3))
        assertTrue(main.shown() is StudyFragment)
        assertTrue(startMain(5).get().shown() is MineFragment)

        // With APP_TYPE 1 the bar has only four tabs, so Index 1 is the study tab here, not live.
        useCity(appType = 1)
        val college = startMain(1).get()
        assertTrue(college.shown() is StudyFragment)
        assertEquals(listOf("首页", "学习", "AI助手", "我的"), texts(college.findViewById(R.id.tabbar)))
        college.tab("首页")
        assertTrue(college.shown() is HomeCollegeFragment)
    }

    /** G1: the professions reach the exam tab made later; exam choices reorder home; logout, payment and app type events reach the tabs; Back leaves. */
    @Test
    fun tabsFollowEvents() {
        login()
        useCity()
        val main = startMain().get()
        // The home tabs must be loaded first: the exam tab, created afterwards, must show the
        // professions from that load.
        idleUntil { main.homeTabs().isNotEmpty() }
        main.tab("考试")
        idleUntil { texts(main.shown().requireView()).contains("财会类") }

        main.tab("学习")
        // Counts study-list requests in the server log; the payment event must add exactly one
        // more fetch.
        val studyLists = { server.log().count { "/order/queryStudyList" in it } }
        idleUntil { studyLists() == 1 }
        EventBus.getDefault().post(ProductPayEvent())
        idleUntil { studyLists() == 2 }

        val tabs = main.findViewById<RecyclerView>(R.id.tab_recyclerview).adapter as HomeTabAdapter
        // Passing one chosen profession moves it to the front of the home tabs; logging out puts
        // the default first entry back.
        main.updateHomeTabData(listOf(tabs.dataList.first { it.shortName == "药师" }))
        assertEquals("药师", tabs.dataList[0].shortName)
        SharedPreferencesUtil.logout()
        assertEquals("初会", tabs.dataList[0].shortName)

        main.tab("AI助手")
        main.onBackPressed()
        assertTrue(main.isFinishing)

        // A second screen, built after the first one finished, still receives the app type event
        // and rebuilds as the college layout.
        val other = startMain().get()
        EventBus.getDefault().post(ChangeAppTypeEvent(1))
        assertTrue(other.shown() is HomeCollegeFragment)
        assertEquals(listOf("首页", "学习", "AI助手", "我的"), texts(other.findViewById(R.id.tabbar)))
    }
}

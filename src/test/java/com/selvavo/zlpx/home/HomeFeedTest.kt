/*
 * Tests the home tab of the main screen against the test server: the profession tabs, the feed
 * sections of the shown profession, the error and empty branches, and where every entry, card,
 * banner and 更多 button leads. `home`, `page`, `tabs` and `feedTypes` read the home fragment, its
 * shown feed page, the tab texts and the feed adapter's section types. `openHome` sets the city,
 * starts the main screen and waits for texts from several sections, because each section loads
 * separately. Guests are sent to log in first, and `login()` inside a test changes what later
 * clicks start.
 */
package com.selvavo.zlpx.home

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.activity.MainActivity
import com.selvavo.zlpx.main.exam.data.protocol.resp.AllProfessionResp
import com.selvavo.zlpx.main.exam.data.protocol.resp.FirstLevelProfessionBean
import com.selvavo.zlpx.main.exam.data.protocol.resp.ProfessionBean
import com.selvavo.zlpx.main.home.HomeCollegeFragment
import com.selvavo.zlpx.main.home.HomeFragment
import com.selvavo.zlpx.main.home.adapter.HomeMultiFeedItemAdapter
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeTeacherResp
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * A tall screen, so that a long feed has room to be laid out.
 */
@Config(qualifiers = "w400dp-h2400dp")
class HomeFeedTest : AppTest() {

    @After
    fun close() = closeMains()

    /**
     * Finds the home fragment among the main screen's fragments; `first` throws on the college
     * home, where `HomeCollegeFragment` is used instead.
     */
    private fun MainActivity.home() = supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment

    /** The feed page that shows now. */
    private fun MainActivity.page(): View =
        home().childFragmentManager.fragments.first { it.userVisibleHint && it.isResumed }.requireView()

    private fun MainActivity.tabs() = texts(findViewById(R.id.tab_recyclerview))

    /**
     * Reads the section types from the adapter's data, so sections not yet bound on screen are
     * counted too.
     */
    private fun MainActivity.feedTypes() =
        (page().findViewById<RecyclerView>(R.id.recyclerview).adapter as HomeMultiFeedItemAdapter).dataList.map { it.type }

    private fun openHome(): MainActivity {
        useCity()
        val main = startMain().get()
        // Waits for a text from each of the entries, courses, teachers and news sections, since
        // each of them arrives by its own request.
        idleUntil { texts(main.root()).containsAll(listOf("历年真题", "初级会计精讲班", "王丽华", "初级会计考试成绩查询入口")) }
        return main
    }

    /** H1 + H3: a guest's home in a supported city: every profession as a tab, the first one's feed below. */
    @Test
    fun homeForMyProvince() {
        val main = openHome()
        assertEquals(listOf("初会", "中会", "税务师", "一建", "二建", "消防", "药师", "护资"), main.tabs())
        assertEquals(listOf("轮播图片", "金刚区导航", "每日一练", "班课", "名师", "新闻资讯"), main.feedTypes())
        assertTrue(texts(main.page()).containsAll(listOf("历年真题", "每日打卡", "初级会计精讲班", "王丽华", "初级会计考试成绩查询入口")))
        // a guest who wants to choose professions logs in first
        main.findViewById<View>(R.id.more_profession).performClick()
        // A guest is sent to the login screen instead of the profession choice.
        assertEquals(LOGIN, next(main).first)
    }

    /** H1: unsupported city → its page; no professions → empty page; request error → retry page that reloads. */
    @Test
    fun homeBranches() {
        // 拉萨 is not a supported city, so no tabs are shown.
        useCity(city = "拉萨")
        var main = startMain().get()
        idleUntil { texts(main.root()).contains("当前城市暂未开通，敬请期待") }
        assertTrue(main.tabs().isEmpty())
        // Calling the success callback with an empty list, then `hideLoading` as the request's
        // completion would, reaches the no-professions page.
        main.home().getAllProfessionListSuccess(ArrayList())
        main.home().hideLoading() // as the request's completion does
        assertTrue(texts(main.root()).contains("暂无数据"))

        useCity()
        val url = server.url()
        // Pointing `zlpx.baseUrl` at a dead url makes the request fail; restoring it before
        // clicking 点击重试 lets the reload succeed, so the order of these steps matters.
        System.setProperty("zlpx.baseUrl", deadUrl())
        main = startMain().get()
        idleUntil { texts(main.root()).contains("点击重试") }
        System.setProperty("zlpx.baseUrl", url)
        main.root().click("点击重试")
        idleUntil { main.tabs().isNotEmpty() }
        assertEquals("初会", main.tabs()[0])
    }

    /** H2: the choice screen gets both lists; its result puts the chosen professions first. */
    @Test
    fun reorderProfessions() {
        // Logged in, the more button opens the choice screen instead of the login screen.
        login()
        val main = openHome()
        main.findViewById<View>(R.id.more_profession).performClick()
        val started = nextStarted(main)!!
        assertEquals("com.selvavo.zlpx.main.exam.activity.CertificateActivity", started.component!!.className)
        val all = started.getParcelableArrayListExtra<AllProfessionResp>("allProfessionList")!!
        assertEquals(listOf("财会类", "建筑类", "医药类"), all.map { it.professionResp.name })
        assertTrue(started.getParcelableArrayListExtra<ProfessionBean>("selectedProfessionList")!!.isEmpty())

        // In the full list 一建 comes before 药师, so `reversed()` gives 药师, 一建; the tabs then show
        // them first in that order, followed by the rest in their old order.
        val chosen = all.flatMap { it.professionResplist }.filter { it.shortName in listOf("药师", "一建") }.reversed()
        // Result code 100 with the chosen list is what the choice screen returns.
        shadowOf(main).receiveResult(started, 100, Intent().putParcelableArrayListExtra("selectedProfessionList", ArrayList(chosen)))
        idleUntil { main.tabs()[0] == "药师" }
        assertEquals(listOf("药师", "一建", "初会", "中会", "税务师", "二建", "消防", "护资"), main.tabs())
    }

    /** H3 branches: a profession without template → empty page; sections without banners/courses drop out; error → retry. */
    @Test
    fun professionFeedBranches() {
        val main = openHome()
        // This profession has no feed template, so its page is empty.
        main.findViewById<View>(R.id.tab_recyclerview).click("消防")
        idleUntil { texts(main.page()).contains("暂无数据") }

        main.findViewById<View>(R.id.tab_recyclerview).click("税务师")
        // rows whose section has no banners or courses drop out once their own answers arrive
        idleUntil { texts(main.page()).contains("王丽华") && main.feedTypes() == listOf("金刚区导航", "每日一练", "名师", "新闻资讯") }

        val url = server.url()
        // The same dead-url trick makes only this tab's feed request fail.
        System.setProperty("zlpx.baseUrl", deadUrl())
        main.findViewById<View>(R.id.tab_recyclerview).click("药师")
        idleUntil { texts(main.page()).contains("点击重试") }
        System.setProperty("zlpx.baseUrl", url)
        main.page().click("点击重试")
        idleUntil { texts(main.page()).contains("执业药师精讲班") }
    }

    /** H5: tapping a banner opens its product. */
    @Test
    fun bannerOpensProduct() {
        val main = openHome()
        val banner = main.page().all().first { it is Banner<*, *> }
        val pager = (banner as Banner<*, *>).viewPager2
        // The banner's ViewPager2 holds a RecyclerView as its first child; the current item's view
        // is null until it is bound.
        val current = { (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.itemView }
        // Waits until the banner item has its click listener.
        idleUntil { current()?.hasOnClickListeners() == true }
        current()!!.performClick()
        val (target, extras) = next(main)
        assertEquals("com.selvavo.zlpx.product.ui.ProductDetailActivity", target)
        // Either product is accepted, because the banner shown when clicked can be either of the
        // two.
        assertTrue(extras.getInt("productId") in setOf(501, 502)) // the banners of 初会
    }

    /** H6: each quick entry starts its screen or page; guests log in first; 学习方案 is not ready. */
    @Test
    fun quickEntries() {
        val main = openHome()
        val page = main.page()
        page.click("历年真题")
        // As a guest the first entry leads to login; after `login()` the same entries open their
        // screens.
        assertEquals(LOGIN, next(main).first)

        login()
        val screens = mapOf(
            "历年真题" to "com.selvavo.zlpx.goldpos.ui.RealQuestionsActivity",
            "全真模拟" to "com.selvavo.zlpx.goldpos.ui.RealSimulationActivity",
            "章节练习" to "com.selvavo.zlpx.goldpos.ui.ChapterExerciseActivity",
            "学习资料" to "com.selvavo.zlpx.goldpos.ui.LearningResourceActivity",
            "精品网课" to "com.selvavo.zlpx.product.ui.ProductTypeListActivity")
        // Each screen gets the shown profession's id, 82.
        for ((entry, screen) in screens) {
            page.click(entry)
            val (target, extras) = next(main)
            assertEquals(screen, target)
            assertEquals(82, extras.getInt("professionId"))
        }
        page.click("每日一练")
        var (target, extras) = next(main)
        assertEquals(WEB, target)
        assertTrue(extras.getString("url")!!.endsWith("/questions/dailypractice/index&professionId=82"))
        assertEquals("学习日历", extras.getString("title"))
        page.click("1V1答疑")
        extras = next(main).second
        assertTrue(extras.getString("url")!!.endsWith("page=/pages/aiChat/aiChat"))
        assertEquals("AI助手", extras.getString("title"))

        page.click("学习方案")
        // 学习方案 starts nothing and only shows the toast.
        assertNull(nextStarted(main))
        assertEquals("开发中~", ShadowToast.getTextOfLatestToast())
    }

    /** H7: the daily practice card opens the practice page, the teacher card my teacher; guests log in first. */
    @Test
    fun dailyPracticeAndTeacherCards() {
        val main = openHome()
        main.page().click("每日打卡")
        assertEquals(LOGIN, next(main).first)
        login()
        main.page().click("每日打卡")
        val (target, extras) = next(main)
        assertEquals(WEB, target)
        assertTrue(extras.getString("url")!!.endsWith("/questions/dailypractice/index&professionId=82"))
        main.page().click("我的老师")
        assertEquals("com.selvavo.module.account.user.ui.MyClassTeacherActivity", next(main).first)
    }

    /** H8: course rows (price rules) open their detail; 更多 opens the course list. */
    @Test
    fun homeCourses() {
        val main = openHome()
        val page = main.page()
        val original = page.byText("¥ 699") as android.widget.TextView
        // The original price is drawn struck through.
        assertTrue(original.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertTrue(texts(page).containsAll(listOf("¥ 399", "免费", "¥ 299")))
        // ¥ 99 is a price the price rules keep out of the rows.
        assertFalse(texts(page).contains("¥ 99"))
        page.click("初级会计零基础体验课")
        var (target, extras) = next(main)
        assertEquals("com.selvavo.zlpx.product.ui.ProductDetailActivity", target)
        assertEquals(502, extras.getInt("productId"))
        page.findViewById<View>(R.id.iv_more_products).performClick()
        next(main).let { (t, e) -> target = t; extras = e }
        assertEquals("com.selvavo.zlpx.product.ui.ProductListActivity", target)
        assertEquals(82, extras.getInt("professionId"))
    }

    /** H9: a teacher card opens the teacher; 更多 opens the teacher list. */
    @Test
    fun homeTeachers() {
        val main = openHome()
        main.page().click("王丽华")
        var (target, extras) = next(main)
        assertEquals("com.selvavo.zlpx.main.home.ui.TeacherDetailActivity", target)
        // The teacher card passes the whole teacher object as a Parcelable, not just an id.
        assertEquals("王丽华", extras.getParcelable<HomeTeacherResp>("teacherBean")!!.teacherName)
        main.page().findViewById<View>(R.id.iv_more_teachers).performClick()
        next(main).let { (t, e) -> target = t; extras = e }
        assertEquals("com.selvavo.zlpx.main.home.ui.TeacherListActivity", target)
        assertEquals(82, extras.getInt("professionId"))
    }

    /** H10 + I2: news types switch the rows; a row opens the article page; 更多 opens the news list. */
    @Test
    fun homeNews() {
        val main = openHome()
        val page = main.page()
        page.click("初级会计考试成绩查询入口")
        var (target, extras) = next(main)
        assertEquals(WEB, target)
        assertEquals("https://h5.app.example/#/pages/apptoh5/apptoh5?page=/pages/news/newDetail&id=1005", extras.getString("url"))
        assertEquals("资讯详情", extras.getString("title"))

        page.findViewById<View>(R.id.tab_news).click("报名指南")
        val pager = page.findViewById<androidx.viewpager.widget.ViewPager>(R.id.news_viewpager)
        // The pager moves at once on the tab click, while the new rows arrive later, hence the
        // wait.
        assertEquals(1, pager.currentItem)
        idleUntil { texts(page).contains("初级会计免考与补考说明") }

        page.findViewById<View>(R.id.iv_more_news).performClick()
        next(main).let { (t, e) -> target = t; extras = e }
        assertEquals("com.selvavo.zlpx.main.home.ui.NewsListActivity", target)
        assertEquals(82, extras.getInt("professionId"))
    }

    /** H4: the college home shows the first college profession's feed with course types; its entries work; a first group without professions is passed over. */
    @Test
    fun collegeHome() {
        login()
        // `appType` 1 gives the college home.
        useCity(appType = 1)
        val main = startMain().get()
        idleUntil { texts(main.root()).contains("专升本高数通关班") }
        val college = main.supportFragmentManager.fragments.first { it is HomeCollegeFragment } as HomeCollegeFragment
        // Called directly with one group that has no professions, the college home keeps the
        // entries already shown.
        college.getAllProfessionListSuccess(listOf(AllProfessionResp(FirstLevelProfessionBean(1, "专升本", 0, 1, 0), emptyList())))
        assertTrue(texts(main.root()).containsAll(listOf("院校查询", "问答", "精品网课", "考试资讯")))
        assertEquals(listOf("首页", "学习", "AI助手", "我的"), texts(main.findViewById(R.id.tabbar)))
        main.root().click("院校查询")
        val (target, extras) = next(main)
        assertEquals(WEB, target)
        assertEquals("院校查询", extras.getString("title"))
        main.findViewById<View>(R.id.more_products).performClick()
        next(main).let { (t2, e) ->
            assertEquals("com.selvavo.zlpx.product.ui.ProductTypeListActivity", t2)
            // The course list gets the first college profession's id, 201, and opens at index 0.
            assertEquals(201, e.getInt("professionId"))
            assertEquals(0, e.getInt("currentIndex"))
        }
    }
}

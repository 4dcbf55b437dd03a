/*
 * Drives the news, teacher and course screens against the stub backend, each opened directly with
 * Int extras. Lists are checked one page at a time: the first page's rows show, loadMore pulls the
 * next page, and noMoreData confirms that paging ended. Course detail checks go through detail,
 * which waits for loaded data, and read the server's view records through productViews.
 */
package com.selvavo.zlpx.home

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.webkit.WebView
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeTeacherResp
import com.selvavo.zlpx.main.home.ui.NewsDetailsActivity
import com.selvavo.zlpx.main.home.ui.NewsListActivity
import com.selvavo.zlpx.main.home.ui.TeacherDetailActivity
import com.selvavo.zlpx.main.home.ui.TeacherListActivity
import com.selvavo.zlpx.product.ui.ProductDetailActivity
import com.selvavo.zlpx.product.ui.ProductListActivity
import com.selvavo.zlpx.product.ui.ProductTypeListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "w400dp-h1600dp")
class NewsTeacherProductTest : AppTest() {

    /**
     * Every extra is put as an Int, so this only opens screens that read Int extras such as
     * professionId or productId; setup runs create, start and resume before the activity is
     * returned.
     */
    private inline fun <reified T : Activity> open(vararg extras: Pair<String, Int>): T {
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), T::class.java)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /**
     * The title is filled by the detail request, so waiting on it means the price, label and
     * button fields hold server data.
     */
    private fun detail(productId: Int): ProductDetailActivity =
        open<ProductDetailActivity>("productId" to productId).also { d -> idleUntil { d.tv_title.text.isNotEmpty() } }

    /** I1: news by type, one page at a time; an empty next page ends paging; a type without news says so. */
    @Test
    fun newsByType() {
        useCity()
        val list = open<NewsListActivity>("professionId" to 82)
        // Waits on one of the first page's rows before checking the whole page together with the
        // type tabs.
        idleUntil { texts(list.root()).contains("初级会计考试科目与题型说明") }
        val rows = listOf("初级会计考试成绩查询入口", "北京地区初级会计考试考点安排", "初级会计考试科目与题型说明")
        assertTrue(texts(list.root()).containsAll(rows + listOf("考试资讯", "考试动态", "报名指南", "政策解读")))
        // The row for another province is not shown for the Beijing city set by useCity.
        assertFalse(texts(list.root()).contains("广东初级会计准考证打印时间"))
        loadMore(list.root())
        // The next page comes back empty, which must set the footer's no-more-data flag rather
        // than add rows.
        assertTrue(noMoreData(list.root()))

        list.findViewById<View>(R.id.tab_news).click("政策解读")
        idleUntil { texts(list.root()).contains("会计人员继续教育新规解读") }

        val other = open<NewsListActivity>("professionId" to 84)
        idleUntil { texts(other.root()).contains("暂无内容") }
    }

    /** I2: the article screen loads the article page and shows the news ads, which open their course. */
    @Test
    fun newsDetailsWithAds() {
        useCity()
        val page = open<NewsDetailsActivity>("professionId" to 82, "newsId" to 1001)
        val web = page.findViewById<WebView>(R.id.web_view)
        // The article itself is a web page; only its URL is checked, which ends with the page path
        // and the newsId 1001 from the intent.
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("page=/pages/news/newDetail&id=1001"))
        idleUntil { page.mBannerFoot.visibility == View.VISIBLE }
        assertEquals(View.GONE, page.mBannerHead.visibility)
        // Images get click listeners only after the banner binds its data, so the click waits for
        // one.
        idleUntil { page.mBannerFoot.all().any { it is ImageView && it.hasOnClickListeners() } }
        page.mBannerFoot.all().first { it is ImageView && it.hasOnClickListeners() }.performClick()
        val (target, extras) = next(page)
        assertEquals(ProductDetailActivity::class.java.name, target)
        assertEquals(502, extras.getInt("productId"))
    }

    /** J1 + J2: teachers one page at a time; a row opens the teacher, whose missing label stays hidden. */
    @Test
    fun teachers() {
        useCity()
        val list = open<TeacherListActivity>("professionId" to 82)
        idleUntil { texts(list.root()).containsAll(listOf("王丽华", "李建国")) }
        loadMore(list.root())
        assertTrue(noMoreData(list.root()))
        list.root().click("李建国")
        // Under Robolectric the click only records the intent; the test takes it and builds the
        // detail screen from it by hand.
        val started = nextStarted(list)!!
        assertEquals(TeacherDetailActivity::class.java.name, started.component!!.className)
        val teacher = Robolectric.buildActivity(TeacherDetailActivity::class.java, started).setup().get()
        val t = texts(teacher.root())
        // The intro shown must equal the one in the parcelled teacherBean, which ties the detail
        // screen to the row that was clicked.
        assertTrue(t.containsAll(listOf("李建国", "法学硕士", started.getParcelableExtra<HomeTeacherResp>("teacherBean")!!.introDesp)))
        // This teacher has no second label, and its view stays GONE rather than showing empty.
        assertEquals(View.GONE, teacher.tv_label2.visibility)
    }

    /** K1: the courses of a profession in this province, paged; a row opens its detail. */
    @Test
    fun coursesOfProfession() {
        useCity()
        val list = open<ProductListActivity>("professionId" to 82)
        idleUntil { texts(list.root()).contains("初级会计报考代办服务") }
        assertTrue(texts(list.root()).containsAll(listOf("课程列表", "初级会计精讲班", "初级会计零基础体验课", "初级会计考前冲刺班")))
        assertFalse(texts(list.root()).contains("初级会计旧版课程（已下架）"))
        loadMore(list.root())
        assertTrue(noMoreData(list.root()))
        list.root().click("初级会计考前冲刺班")
        assertEquals(503, next(list).second.getInt("productId"))
    }

    /** K2: course types as tabs opening on the given one; no types → empty page; error → retry page. */
    @Test
    fun coursesByType() {
        useCity()
        // currentIndex 1 must select the second of the three type tabs, which the view pager's
        // current item confirms.
        val list = open<ProductTypeListActivity>("professionId" to 82, "currentIndex" to 1)
        idleUntil { texts(list.root()).contains("初级会计精讲班") }
        assertEquals(listOf("报考服务", "精品网课", "免费课程"), texts(list.findViewById(R.id.tab_product)))
        assertEquals(1, list.findViewById<androidx.viewpager.widget.ViewPager>(R.id.product_viewpager).currentItem)

        // Profession 84 has no course types, which gives the empty page.
        val empty = open<ProductTypeListActivity>("professionId" to 84)
        idleUntil { texts(empty.root()).contains("暂无数据") }

        // Every later request goes to an address where nothing answers, so the type list fails and
        // the retry page shows.
        System.setProperty("zlpx.baseUrl", deadUrl())
        val failed = open<ProductTypeListActivity>("professionId" to 82)
        idleUntil { texts(failed.root()).contains("点击重试") }
    }

    /** L1: price display (discount, free, full price); a logged-in view is recorded with the user's id. */
    @Test
    fun courseDetail() {
        useCity()
        var d = detail(501)
        assertEquals("初级会计精讲班", d.tv_title.text)
        assertEquals("直播+录播", d.tv_label.text)
        assertEquals("¥ 399", d.tv_discounts.text)
        assertEquals("¥ 699", d.tv_original_price.text)
        assertTrue(d.tv_original_price.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        // A guest opening a course leaves no view record on the server.
        assertTrue(productViews().isEmpty())

        d = detail(502)
        assertEquals("免费", d.tv_discounts.text)
        // For 502 (free) and 503 the original price is hidden with INVISIBLE, so it keeps its
        // space in the layout.
        assertEquals(View.INVISIBLE, d.tv_original_price.visibility)
        d = detail(503)
        assertEquals("¥ 299", d.tv_discounts.text)
        assertEquals(View.INVISIBLE, d.tv_original_price.visibility)

        login()
        detail(503)
        idleUntil { productViews().isNotEmpty() }
        // After login the record holds productId 503, the logged-in user's id and source 2, in the
        // order that productViews reads.
        assertEquals(listOf(503, ZlpxApplication.userId, 2), productViews()[0].toList())
    }

    /** L2: customer service (APP_TYPE 0 only) opens my teacher; guests log in first. */
    @Test
    fun customerService() {
        useCity()
        var d = detail(501)
        // A guest's tap goes to the login screen instead of the service page.
        d.ll_customer_service.performClick()
        assertEquals(LOGIN, next(d).first)
        login()
        d.ll_customer_service.performClick()
        assertEquals("com.selvavo.module.account.user.ui.MyClassTeacherActivity", next(d).first)
        useCity(appType = 1)
        d = detail(507)
        assertEquals(View.GONE, d.ll_customer_service.visibility)
    }

    /** L3: buying opens the order confirmation with the product and its profession; guests log in first. */
    @Test
    fun buyCourse() {
        useCity()
        val d = detail(501)
        d.btn_buy.performClick()
        assertEquals(LOGIN, next(d).first)
        login()
        d.btn_buy.performClick()
        // The order screen starts after the click has returned, so the test waits for a started
        // intent first.
        idleUntil { shadowOf(d).peekNextStartedActivity() != null }
        val (target, extras) = next(d)
        assertEquals("com.selvavo.zlpx.order.ui.ConfirmOrderActivity", target)
        assertEquals(501, extras.getInt("productId"))
        // Profession 82 comes from the product's data, because the detail intent carried only
        // productId.
        assertEquals(82, extras.getInt("professionId"))
    }
}

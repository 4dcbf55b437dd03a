/*
 * Exercises the study tab and the course, paper-set and handout pages it leads to. Several tests
 * log in and buy products through StudySupport's buy, so the server answers with paid data. Pages
 * are either fragments hosted with host or activities started with extras through start. Their
 * windows are laid out inside idleUntil conditions until the RecyclerViews have bound rows; rows
 * are then found by their text and clicked, and the intent from nextStarted is checked for class,
 * action or extras. Some cases feed hand-built Gson objects straight into a page's success
 * callback. myCourses points the zlpx.baseUrl system property at deadUrl() and sets it back to
 * server.url() at its end.
 */
package com.selvavo.zlpx.study

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.goldpos.fragment.ChapterExerciseFragment
import com.selvavo.zlpx.goldpos.ui.ExamDetailsActivity
import com.selvavo.zlpx.goldpos.ui.PdfActivity
import com.selvavo.zlpx.home.deadUrl
import com.selvavo.zlpx.main.study.StudyFragment
import com.selvavo.zlpx.main.study.activity.CourseHandoutsActivity
import com.selvavo.zlpx.main.study.activity.PaperActivity
import com.selvavo.zlpx.main.study.activity.QuestionBankActivity
import com.selvavo.zlpx.main.study.activity.StudyCourseActivity
import com.selvavo.zlpx.main.study.activity.StudyCourseNewActivity
import com.selvavo.zlpx.main.study.activity.StudyVideoActivity
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryProductAttachModuleResp
import com.selvavo.zlpx.main.study.fragment.SecretPaperFragment
import com.selvavo.zlpx.main.study.fragment.StudyCourseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class StudyTabTest : AppTest() {

    /** P1: guest → login button and recommended courses; none → no-course view; paid → the course rows. */
    @Test
    fun myCourses() {
        // The global is fixed to 0 before the fragment is built, and being a field of
        // ZlpxApplication it keeps that value for the rest of the test.
        ZlpxApplication.APP_TYPE = 0
        val fragment = StudyFragment()
        val activity = host(fragment)
        val root = fragment.requireView()
        val recommend = root.findViewById<RecyclerView>(R.id.recyclerview_recommend)
        // Layout is redone inside the condition because a RecyclerView binds rows only after
        // measure and layout; the guest's recommended list then has children.
        idleUntil { activity.layout(); recommend.childCount > 0 }
        // The list of all texts is the failure message, so a miss shows what was on screen.
        assertTrue(texts(root).toString(), texts(root).containsAll(listOf("立即登录", "推荐课程")))
        root.findViewById<View>(R.id.btn_login).performClick()
        assertEquals("com.selvavo.module.account.login.LoginDispatchActivity", nextStarted(activity)!!.action)

        // login() stores a session but does not tell the fragment, so updateUserStatus is called
        // by hand; with nothing bought, the no-course layout appears and the guest layout is gone.
        login()
        fragment.updateUserStatus()
        idleUntil { root.findViewById<View>(R.id.layout_no_course).visibility == View.VISIBLE }
        assertEquals(View.GONE, root.findViewById<View>(R.id.layout_no_login).visibility)
        root.findViewById<View>(R.id.iv_coupon).performClick()
        assertEquals("com.selvavo.module.account.user.ui.MyClassTeacherActivity", nextStarted(activity)!!.action)

        // Product 502 is ordered and paid through buy, then the fragment reloads its user state
        // again.
        buy(502)
        fragment.updateUserStatus()
        val list = root.findViewById<RecyclerView>(R.id.recyclerview_order_pay)
        idleUntil { activity.layout(); list.childCount > 0 }
        assertEquals(View.GONE, root.findViewById<View>(R.id.layout_no_course).visibility)
        val row = texts(list.getChildAt(0))
        // The validity text may be either the permanent label or the expiry prefix with a date, so
        // both forms are accepted.
        assertTrue(row.toString(), row.contains("初级会计零基础体验课") && row.any { it == "永久" || it.startsWith("有效期至:") })
        list.getChildAt(0).performClick()
        val open = nextStarted(activity)!!
        assertEquals(StudyCourseNewActivity::class.java.name, open.component!!.className)
        // getIntExtra defaults to 0, so a missing productId fails as 0 against 502.
        assertEquals(502, open.getIntExtra("productId", 0))

        // the class teacher's mini-app link without WeChat installed opens nothing and says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // Robolectric's checkActivities(true) makes startActivity throw when nothing resolves the
        // intent; the scheme is passed straight to the success callback, and the fragment answers
        // with the toast checked next.
        fragment.getMiniAppSchemeSuccess("weixin://dl/business/?appid=wx6f1b2c3d4e5a6b7c")
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
        // a failed pull-to-refresh shows the error page and stops the header
        System.setProperty("zlpx.baseUrl", deadUrl())
        // The refresh request goes to the unreachable URL set just above.
        val refresh = root.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // autoRefresh returns whether a refresh was started; the clock is advanced before it and
        // inside each check so that the header animation and the failing request complete.
        elapse()
        assertTrue(refresh.autoRefresh())
        idleUntil { elapse(); root.findViewById<View>(R.id.status_view).visibility == View.VISIBLE }
        elapse()
        // State None shows the header was closed after the error page appeared.
        assertEquals(RefreshState.None, refresh.state)
        System.setProperty("zlpx.baseUrl", server.url())
    }

    /**
     * One second of main-looper time per call, used where header animations and paging need to
     * finish.
     */
    private fun elapse() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Builds the activity from an explicit intent: Int values become int extras, while every other
     * value, such as title, is stored as a String through toString().
     */
    private inline fun <reified A : Activity> start(vararg extras: Pair<String, Any>): ActivityController<A> {
        val intent = Intent(RuntimeEnvironment.getApplication(), A::class.java)
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        return Robolectric.buildActivity(A::class.java, intent).setup()
    }

    /**
     * first() throws when no row shows the text, which fails the test at that point.
     */
    private fun RecyclerView.row(text: String): View = rows().first { texts(it).contains(text) }

    /** StudyCourseNewActivity as the paid course row opens it, and its first subject's dashboard. */
    private fun openCourse(): Pair<ActivityController<StudyCourseNewActivity>, StudyCourseFragment> {
        // Logs in and buys product 501, then starts the new course page with the extras that a
        // paid row carries.
        login()
        buy(501)
        val c = start<StudyCourseNewActivity>("productId" to 501, "title" to "初级会计精讲班", "isHavePlan" to 0, "professionId" to 82)
        lateinit var f: StudyCourseFragment
        // The fragment is looked up inside the condition because it appears only later; until then
        // the lambda returns false. It counts as ready once both the course list and the tool grid
        // have rows.
        idleUntil {
            c.get().layout()
            f = c.get().supportFragmentManager.fragments.filterIsInstance<StudyCourseFragment>().firstOrNull() ?: return@idleUntil false
            f.requireView().findViewById<RecyclerView>(R.id.recyclerview_course).childCount > 0 &&
                f.requireView().findViewById<RecyclerView>(R.id.recyclerview_tool).childCount > 0
        }
        // The controller is returned as well, so tests can pause and resume the activity.
        return c to f
    }

    /** P2: one tab per subject of the course. */
    @Test
    fun enrolledCourse() {
        val a = openCourse().first.get()
        val tabs = a.findViewById<TabLayout>(R.id.tab_subject)
        // Tab texts are read in order, so the subjects must come in this order.
        assertEquals(listOf("初级会计实务", "经济法基础"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(texts(a.findViewById(R.id.head_bar)).contains("初级会计精讲班"))
    }

    /** P3: minutes (none yet → 0, then seconds / 60), answer counts, tools without types 2, 3, 7, the course list. */
    @Test
    fun subjectDashboard() {
        val (c, f) = openCourse()
        val v = f.requireView()
        fun text(id: Int) = v.findViewById<android.widget.TextView>(id).text.toString()
        // For a fresh purchase all four counters are 0; the condition waits until the dashboard
        // has filled them in.
        idleUntil { listOf(R.id.tv_today_time, R.id.tv_total_time, R.id.tv_today_question, R.id.tv_total_count).map(::text) == listOf("0", "0", "0", "0") }
        assertEquals(listOf("章节练习", "历年真题", "全真模拟", "押题密卷", "AI助手", "错题本", "收藏本"), texts(v.findViewById(R.id.recyclerview_tool)))
        assertTrue(texts(v.findViewById(R.id.recyclerview_course)).containsAll(listOf("初级会计实务精讲", "已学：0%")))

        // Saves 300 seconds of study on section 3101 at 40 %; 300 / 60 gives 5 minutes today and
        // in total, and the course row then shows 10 % learnt.
        api("api-study/courseresrecord/insertProgress", mapOf("productId" to 501, "courseId" to 301, "sectionId" to 3101,
            "resourceId" to 31011, "resourceType" to 1, "isEnd" to 0, "resProgress" to 40, "studyDegree" to 300))
        // Pausing and resuming makes the fragment fetch its figures again, so the saved time shows
        // without reopening the page.
        c.pause().resume()
        idleUntil { c.get().layout(); text(R.id.tv_today_time) == "5" && texts(v.findViewById(R.id.recyclerview_course)).contains("已学：10%") }
        assertEquals("5", text(R.id.tv_total_time))

        val gson = com.google.gson.Gson()
        // Five modules with type ids 1, 2, 3, 7 and 9 and names m1 to m9 are built from JSON,
        // since only these two fields are needed. Passing them to the callback skips the server.
        val modules = listOf(1, 2, 3, 7, 9).map { gson.fromJson("""{"subjectTypeId":$it,"subjectTypeName":"m$it"}""", QueryProductAttachModuleResp::class.java) }
        f.queryProductAttachModuleSuccess(modules)
        c.get().layout()
        // The callback replaces the whole tool list: the seven server tools are gone, and of the
        // five given modules only m1 and m9 remain.
        assertEquals(listOf("m1", "m9"), texts(v.findViewById(R.id.recyclerview_tool)))
    }

    /** P4: papers open PaperActivity; 错题本 and AI助手 open their web pages; 收藏本 nothing. */
    @Test
    fun studyTool() {
        val (c, f) = openCourse()
        val a = c.get()
        val tools = f.requireView().findViewById<RecyclerView>(R.id.recyclerview_tool)
        tools.row("历年真题").performClick()
        val paper = nextStarted(a)!!
        assertEquals(PaperActivity::class.java.name, paper.component!!.className)
        // Subject 7 is the course's first subject and 4 the type id of the past-paper tool; each
        // is read with default 0.
        assertEquals(listOf(501, 7, 4), listOf("productId", "subjectId", "subjectTypeId").map { paper.getIntExtra(it, 0) })
        assertEquals("历年真题", paper.getStringExtra("subjectTypeName"))
        tools.row("错题本").performClick()
        val book = nextStarted(a)!!
        assertEquals("com.selvavo.library.base.webview.WebViewActivity", book.action)
        // Only the end of the URL is compared, so the host is not fixed; myTeacher is empty for
        // this product.
        assertTrue(book.getStringExtra("url")!!.endsWith("/questions/cuotiji/index&id=501&productName=初级会计精讲班&myTeacher=&isHavePlan=0&professionId=82&subjectId=7"))
        assertEquals("错题本", book.getStringExtra("title"))
        tools.row("AI助手").performClick()
        assertTrue(nextStarted(a)!!.getStringExtra("url")!!.endsWith("page=/pages/aiChat/aiChat"))
        tools.row("收藏本").performClick()
        // Clicking the collection tool starts nothing, so nextStarted is null.
        assertNull(nextStarted(a))
    }

    /** P9: StudyCourseActivity, QuestionBankActivity and CourseHandoutsActivity opened with their extras. */
    @Test
    fun legacyCoursePages() {
        login()
        buy(501)
        // The legacy course page gets productId as an int and title as a String.
        val course = start<StudyCourseActivity>("productId" to 501, "title" to "初级会计精讲班").get()
        val list = course.findViewById<RecyclerView>(R.id.recyclerview_course)
        idleUntil { course.layout(); list.childCount > 0 }
        assertTrue(texts(course.findViewById(R.id.tab_subject)).containsAll(listOf("初级会计实务", "经济法基础")))
        list.row("初级会计实务精讲").performClick()
        // The video page receives its ids inside a Bundle under "data", not as plain extras.
        val video = nextStarted(course)!!.getBundleExtra("data")!!
        assertEquals(listOf(301, 501, 7), listOf("courseId", "productId", "subjectId").map { video.getInt(it) })
        course.findViewById<View>(R.id.ll_question_bank).performClick()
        assertEquals(QuestionBankActivity::class.java.name, nextStarted(course)!!.component!!.className)

        val bank = start<QuestionBankActivity>("productId" to 501, "title" to "初级会计精讲班").get()
        val types = bank.findViewById<RecyclerView>(R.id.recyclerview_question_type)
        // Waits until the type list has rows and the total answer count has been set to "0".
        idleUntil { bank.layout(); types.childCount > 0 && bank.findViewById<android.widget.TextView>(R.id.tv_total_count).text.toString() == "0" }
        types.row("全真模拟").performClick()
        // The full-mock row passes type id 5 on to the page it opens.
        assertEquals(5, nextStarted(bank)!!.getIntExtra("subjectTypeId", 0))

        val handouts = start<CourseHandoutsActivity>("productId" to 501, "courseId" to 301).get()
        val tree = handouts.findViewById<RecyclerView>(R.id.recyclerview)
        idleUntil { handouts.layout(); tree.childCount > 0 }
        tree.row("1.1 会计概念与目标").performClick()
        lateinit var pdf: Intent
        // The pdf page is started only after a further asynchronous step, so nextStarted is polled
        // and the first intent it returns is kept.
        idleUntil { nextStarted(handouts)?.also { pdf = it } != null }
        assertEquals(PdfActivity::class.java.name, pdf.component!!.className)
        assertEquals("https://img.example/handouts/3101.pdf", pdf.getStringExtra("pdfurl"))
        tree.row("2.1 资产").performClick()
        // Section 2.1 has no handout, so a toast appears instead of a new page.
        idleUntil { ShadowToast.getTextOfLatestToast() == "暂不内容" }
    }

    /** R1: a paper set lists its papers (row → ExamDetailsActivity); empty → its text. */
    @Test
    fun paperSet() {
        // Type 4 with subject 7 lists the past papers, and the type name is shown in the head bar.
        val a = start<PaperActivity>("productId" to 501, "subjectId" to 7, "subjectTypeId" to 4, "subjectTypeName" to "历年真题").get()
        val list = a.findViewById<RecyclerView>(R.id.recyclerview)
        idleUntil { a.layout(); list.childCount > 0 }
        assertTrue(texts(a.findViewById(R.id.head_bar)).contains("历年真题"))
        // The first text of each row is the paper name, and the newest paper comes first.
        assertEquals(listOf("2024年初级会计实务真题", "2023年初级会计实务真题"), list.rows().map { texts(it)[0] })
        list.getChildAt(0).performClick()
        val exam = nextStarted(a)!!
        assertEquals(ExamDetailsActivity::class.java.name, exam.component!!.className)
        // paperId and productId are compared together as a pair: 801 and 501.
        assertEquals(801 to 501, exam.getIntExtra("paperId", 0) to exam.getIntExtra("productId", 0))

        val empty = start<PaperActivity>("productId" to 501, "subjectId" to 8, "subjectTypeId" to 6, "subjectTypeName" to "押题密卷").get()
        // Subject 8 with type 6 has no papers, so the empty view becomes visible.
        idleUntil { empty.findViewById<View>(R.id.tv_empty).visibility == View.VISIBLE }
    }

    /** Back on a paper set after loading its next page: the list starts again from page 1, no row twice. */
    @Test
    fun paperSetReturn() {
        // The arguments are set before hosting. pageSize 1 makes each page one paper, so a single
        // load-more turns one row into two.
        val f = SecretPaperFragment().apply {
            arguments = Bundle().apply { putInt("productId", 501); putInt("subjectId", 7); putInt("subjectTypeId", 4) }
            pageSize = 1
        }
        val a = host(f)
        val list = f.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        idleUntil { a.layout(); list.childCount == 1 }
        f.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        // The clock is advanced inside the condition so that the load-more animation and request
        // finish.
        idleUntil { elapse(); a.layout(); list.childCount == 2 }
        // Setting the hint to true makes the fragment load from page 1 again, so the two rows give
        // way to the first page's single row.
        @Suppress("DEPRECATION")
        f.userVisibleHint = true   // as PaperActivity.onResume sets it
        idleUntil { a.layout(); list.childCount != 2 }
        assertEquals(listOf("2024年初级会计实务真题"), list.rows().map { texts(it)[0] })
    }

    /** Paper types: 5 → 全真模拟 papers, 6 → 押题密卷, 1 → the chapter tree, others → nothing. */
    @Test
    fun paperTypes() {
        // Types 5 and 6 each list exactly one paper for subject 7.
        for ((type, paper) in listOf(5 to "初级会计实务全真模拟卷（一）", 6 to "初级会计实务考前押题密卷")) {
            val a = start<PaperActivity>("productId" to 501, "subjectId" to 7, "subjectTypeId" to type, "subjectTypeName" to "t").get()
            val list = a.findViewById<RecyclerView>(R.id.recyclerview)
            idleUntil { a.layout(); list.childCount > 0 }
            assertEquals(listOf(paper), list.rows().map { texts(it)[0] })
        }
        val chapters = start<PaperActivity>("productId" to 501, "subjectId" to 7, "subjectTypeId" to 1, "subjectTypeName" to "t").get()
        // single() fails unless exactly one fragment is hosted, and that one must be the chapter
        // exercise fragment.
        assertTrue(chapters.supportFragmentManager.fragments.single() is ChapterExerciseFragment)
        val other = start<PaperActivity>("productId" to 501, "subjectId" to 7, "subjectTypeId" to 2, "subjectTypeName" to "t").get()
        // Type 2 adds no fragment at all.
        assertTrue(other.supportFragmentManager.fragments.isEmpty())
    }
}

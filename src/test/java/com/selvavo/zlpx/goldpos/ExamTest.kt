/*
 * Tests the exam screens against the test server: the past-paper and mock-exam lists per subject,
 * and the exam details screen with its button states, start, continue, booking, records and
 * ranking. `button` reads the details screen's main action as text, and `startedPage` clicks that
 * action and returns the started web page's url parameters. Several tests move the server clock
 * with `server.advance` so that elapsed time, remaining time and an ended exam can be checked.
 */
package com.selvavo.zlpx.goldpos

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.goldpos.ui.ExamDetailsActivity
import com.selvavo.zlpx.goldpos.ui.ExamRecordActivity
import com.selvavo.zlpx.goldpos.ui.RealQuestionsActivity
import com.selvavo.zlpx.goldpos.ui.RealSimulationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.Duration

class ExamTest : AppTest() {

    /**
     * Returns when either the button has its text or the booked layout shows; a hidden button
     * means booked, and then the text is "已预约 " plus the booked count.
     */
    private fun ExamDetailsActivity.button(): String {
        idleUntil { layout(); btn_go.text.isNotEmpty() || ll_appointment.visibility == View.VISIBLE }
        return if (btn_go.visibility == View.VISIBLE) btn_go.text.toString() else "已预约 " + tv_appointment_people.text
    }

    /**
     * Clicks the main button and waits for a started web page; `url!!` cannot fail after the wait
     * has seen a non-null url.
     */
    private fun ExamDetailsActivity.startedPage(): Map<String, String> {
        btn_go.performClick()
        var url: String? = null
        idleUntil { url = nextStarted(this)?.web()?.first; url != null }
        return url!!.params()
    }

    @Test
    fun pastPapersBySubjectOpenExamDetails() {
        loginInBeijing()
        val a = start(RealQuestionsActivity::class.java, "professionId" to 82).get()
        val tabs = a.findViewById<RecyclerView>(R.id.tab_subject)
        idleUntil { a.layout(); texts(tabs) == listOf("初级会计实务", "经济法基础") }
        idleUntil { a.shownPage()?.let { texts(it.findViewById(R.id.recyclerview)).isNotEmpty() } == true }
        // Each past-paper row shows the paper name and its question count.
        assertEquals(listOf("2022年初级会计实务真题", "试题数量 58"), texts(a.page().findViewById(R.id.recyclerview)))
        a.rows(a.page().findViewById(R.id.recyclerview))[0].performClick()
        val next = nextStarted(a)!!
        assertEquals(ExamDetailsActivity::class.java.name, next.component!!.className)
        // The row passes both ids as Int extras; 0 would mean an extra is missing.
        assertEquals(901 to 811, next.getIntExtra("examId", 0) to next.getIntExtra("paperId", 0))
        a.rows(tabs)[1].performClick()
        idleUntil { a.shownPage()?.let { texts(it.findViewById(R.id.recyclerview)).firstOrNull() } == "2023年经济法基础真题" }
    }

    @Test
    fun mockExamsBySubjectOpenExamDetails() {
        loginInBeijing()
        val a = start(RealSimulationActivity::class.java, "professionId" to 82).get()
        idleUntil { a.shownPage()?.let { texts(it.findViewById(R.id.recyclerview)).isNotEmpty() } == true }
        assertEquals(listOf("初级会计全国大模考（第一场）", "860人已参与", "初级会计全国大模考（第二场）", "0人已参与"),
            texts(a.page().findViewById(R.id.recyclerview)))
        // paging: the next page (empty here) keeps the rows shown
        val calls = { server.log().count { it.startsWith("POST /api-res/exam/findExamPracticeList") } }
        // After the first page loads exactly one list request has been made; the second one must
        // come from the load-more below.
        assertEquals(1, calls())
        assert(a.page().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore())
        // `settle` runs inside the wait so that the load-more request and its answer get looper
        // time.
        idleUntil { a.settle(); calls() == 2 }
        a.settle()
        // Still four texts, that is two rows, so an empty next page does not clear what was shown.
        assertEquals(4, texts(a.page().findViewById(R.id.recyclerview)).size)
        a.rows(a.page().findViewById(R.id.recyclerview))[1].performClick()
        val next = nextStarted(a)!!
        assertEquals(ExamDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(904 to 813, next.getIntExtra("examId", 0) to next.getIntExtra("paperId", 0))
    }

    @Test
    fun examDetailsStartAndContinue() {
        loginInBeijing()
        val c = start(ExamDetailsActivity::class.java, "examId" to 903, "paperId" to 812)
        val a = c.get()
        // `tv_name` gets text only when the exam details arrive, so its text marks that loading
        // has finished.
        idleUntil { a.layout(); a.tv_name.text.isNotEmpty() }
        assertEquals(listOf("初级会计全国大模考（第一场）", "120", "答题时间", "100"),
            listOf(a.tv_name, a.tv_time, a.tv_time_tip, a.tv_score).map { it.text.toString() })
        assertEquals(View.VISIBLE, a.ll_rank.visibility)
        assertEquals(listOf("单选题", "24", "48分"), texts(a.rows(a.recyclerview_paper_type)[0]))
        assertEquals("开始考试", a.button())
        val page = a.startedPage()
        assertEquals("/questions/brushQuestion/paper", page["page"])
        // `answerPaperId` is made by the server when the exam starts, so it is left out here and
        // compared between the two starts. `totaltime` 7200 equals the shown 120 times 60.
        assertEquals(mapOf("paperId" to "812", "id" to "0", "answerScene" to "4", "examId" to "903", "isStartTest" to "1",
            "totaltime" to "7200"), page - "page" - "answerPaperId")
        // the answer page saves where the user is; back on this screen ten minutes later
        api("api-study/answerpaper/submitAnswer", mapOf("answerPaperId" to page["answerPaperId"]!!.toInt(), "answerCount" to 3,
            "rightCount" to 2, "lastQuestionId" to 3, "finish" to false))
        // Ten minutes later the remaining time is 7200 − 600 = 6600, checked below together with
        // the saved `lastQuestionId`.
        server.advance(Duration.ofMinutes(10))
        c.pause().resume()
        idleUntil { a.btn_go.text == "继续考试" }
        val again = a.startedPage()
        // Continuing reuses the same answer sheet instead of making a new one.
        assertEquals(page["answerPaperId"], again["answerPaperId"])
        assertEquals("6600" to "3", again["totaltime"] to again["lastQuestionId"])
    }

    @Test
    fun buttonStatesFromTheServer() {
        loginInBeijing()
        // 2 立即预约 → booked: the count of people shows instead of the button; untimed paper
        val booking = start(ExamDetailsActivity::class.java, "examId" to 904, "paperId" to 813).get()
        // Exam 904 with paper 813 is bookable and has no time limit, so both time views turn
        // INVISIBLE and the tip reads 不限时答题.
        assertEquals("立即预约", booking.button())
        idleUntil { booking.tv_time_tip.text == "不限时答题" }
        assertEquals(View.INVISIBLE to View.INVISIBLE, booking.tv_time.visibility to booking.tv_time_unit.visibility)
        // Booking replaces the button with the booked count and starts no page.
        booking.btn_go.performClick()
        idleUntil { booking.ll_appointment.visibility == View.VISIBLE }
        assertEquals("已预约 357", booking.button())
        assertNull(nextStarted(booking))

        // from a paper list (no examId): the exam's id comes from the answer sheet; no ranking for past papers
        val paper = start(ExamDetailsActivity::class.java, "paperId" to 811, "productId" to 501).get()
        assertEquals("开始考试", paper.button())
        assertEquals(View.GONE, paper.ll_rank.visibility)
        val page = paper.startedPage()
        assertEquals("901" to "501", page["examId"] to page["id"])

        // 1 不可预约 once the mock exam is over: a click starts nothing
        server.advance(Duration.ofDays(8))
        val over = start(ExamDetailsActivity::class.java, "examId" to 903, "paperId" to 812).get()
        assertEquals("不可预约", over.button())
        over.btn_go.performClick()
        idleUntil { true }
        assertNull(nextStarted(over))
    }

    @Test
    fun examRecordsAndRanking() {
        loginInBeijing()
        val details = start(ExamDetailsActivity::class.java, "examId" to 903, "paperId" to 812).get()
        details.button()
        details.ll_rank.performClick()
        val (rank, rankTitle) = nextStarted(details).web()
        assertEquals("https://h5.app.example/#/pages/apptoh5/apptoh5?page=/questions/aExamRelated/rankingList&examId=903" to "排行榜", rank to rankTitle)
        details.ll_history.performClick()
        val history = nextStarted(details)!!
        assertEquals(ExamRecordActivity::class.java.name, history.component!!.className)
        // A default of -1 shows whether an extra is missing; `productId` comes through as 0.
        assertEquals(listOf(903, 812, 0), listOf("examId", "paperId", "productId").map { history.getIntExtra(it, -1) })

        val empty = start(ExamRecordActivity::class.java, "examId" to 903, "paperId" to 812, "productId" to 0).get()
        // Before any sheet is submitted the record list is empty and shows its empty text.
        idleUntil { empty.tv_empty.visibility == View.VISIBLE }
        assertEquals("暂无考试记录", empty.tv_empty.text)

        // Starting the exam makes the answer sheet whose id the record and report must carry.
        val sheet = details.startedPage()["answerPaperId"]!!.toInt()
        server.advance(Duration.ofMinutes(45))
        // Submitting after 45 minutes with 29 of 58 right gives a record shown as 50分 and 45分钟.
        api("api-study/answerpaper/submitAnswer", mapOf("answerPaperId" to sheet, "answerCount" to 58, "rightCount" to 29))
        val records = start(ExamRecordActivity::class.java, "examId" to 903, "paperId" to 812, "productId" to 0).get()
        idleUntil { records.layout(); texts(records.recyclerview).isNotEmpty() }
        // `drop(1)` leaves out the row's first text and checks the score and duration.
        assertEquals(listOf("50分", "45分钟"), texts(records.rows(records.recyclerview)[0]).drop(1))
        records.rows(records.recyclerview)[0].performClick()
        val (report, title) = nextStarted(records).web()
        assertEquals(mapOf("page" to "/questions/aExamRelated/examReport", "id" to "0", "examId" to "903", "paperId" to "812",
            "answerPaperId" to "$sheet"), report.params())
        assertEquals("交卷", title)
    }
}

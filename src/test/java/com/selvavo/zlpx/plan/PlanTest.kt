/*
 * Covers the study-plan flow across the course page, the plan-making screen and the plan calendar.
 * Each test starts from PlanSupport's loginAndBuy of product 501 and often calls makePlan on the
 * server directly. Screens receive the shared extras for product 501 and profession 82. Assertions
 * wait with idleUntil for server answers before reading view texts or RecyclerView rows. Dates are
 * counted from the app's today. shiftServer places a plan's days before or after that date, and
 * tapDay moves the calendar to a chosen day.
 */
package com.selvavo.zlpx.plan

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.zlpx.R
import com.selvavo.zlpx.goldpos.ui.ExamDetailsActivity
import com.selvavo.zlpx.main.study.activity.StudyAliyunVideoActivity
import com.selvavo.zlpx.main.study.activity.StudyCourseNewActivity
import com.selvavo.zlpx.main.study.activity.StudyPlanContentActivity
import com.selvavo.zlpx.main.study.activity.StudyPlanMakeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class PlanTest : PlanSupport() {
    /**
     * Product, profession and title that every plan screen reads; intentFor copies them into each
     * intent.
     */
    private val extras = Intent().putExtra("productId", 501).putExtra("professionId", 82).putExtra("title", "初级会计精讲班")
    /**
     * Year and month of the day that many days ahead, in the yyyy/MM form of the exam-time label.
     */
    private fun yearMonth(days: Long) = today.plusDays(days).format(DateTimeFormatter.ofPattern("yyyy/MM"))
    /**
     * Intent(extras) copies the extras, and setClass then points the copy at cls.
     */
    private fun <T> intentFor(cls: Class<T>) = Intent(extras).setClass(RuntimeEnvironment.getApplication(), cls)
    private fun openPlan() = Robolectric.buildActivity(StudyPlanContentActivity::class.java, intentFor(StudyPlanContentActivity::class.java)).setup()

    /** Picks the exam date [days] from today in the date dialog; the label then shows its year and month. */
    private fun pickExamDate(a: Activity, days: Long): LocalDate {
        a.findViewById<View>(R.id.view_exam_time).performClick()
        // The dialog appears only after the click is processed, so latestDialog is read after the
        // wait.
        idleUntil { latestDialog() is DatePickerDialog }
        // DatePickerDialog months are zero-based, hence monthValue - 1 in updateDate below.
        val exam = today.plusDays(days)
        (latestDialog() as DatePickerDialog).apply { updateDate(exam.year, exam.monthValue - 1, exam.dayOfMonth) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The label changes only once the positive button is accepted, which confirms the screen
        // took the date.
        idleUntil { a.findViewById<TextView>(R.id.tv_exam_time).text == yearMonth(days) }
        return exam
    }

    /** The rows the plan list shows (each row's texts joined). */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { texts(rv.getChildAt(it)).joinToString(" ") }

    @Test
    fun q1TodaysPlanInCoursePage() {
        // Another user makes a plan first, so the head shows 1人已定制 while the main user still has
        // none.
        loginAndBuy("13900000009"); makePlan()
        loginAndBuy()
        val c = Robolectric.buildActivity(StudyCourseNewActivity::class.java,
            intentFor(StudyCourseNewActivity::class.java).putExtra("isHavePlan", 1)).setup()
        val head = c.get().findViewById<View>(R.id.layout_study_plan)
        idleUntil { "1人已定制" in texts(head) }
        head.findViewById<View>(R.id.btn_make).performClick()
        // btn_make must pass on the same product, profession and title it was given.
        val make = nextStarted(c.get())!!
        assertEquals(StudyPlanMakeActivity::class.java.name, make.component!!.className)
        assertEquals(listOf(501, 82, "初级会计精讲班"), listOf(make.getIntExtra("productId", 0), make.getIntExtra("professionId", 0), make.getStringExtra("title")))

        makePlan()
        // Pausing and resuming makes the head reload after a plan was made on the server.
        c.pause().resume()
        idleUntil { "去完成" in texts(head) }
        assertEquals(listOf("今日学习计划", "还有", "1", "个任务未完成", "去完成"), texts(head))

        // Marks section 3101 as finished at full progress; it is today's only task, so the head
        // switches to the all-done text.
        call("api-study/courseresrecord/insertProgress", mapOf("productId" to 501, "courseId" to 301, "sectionId" to 3101,
            "isEnd" to 1, "resProgress" to 100, "studyDegree" to 600))
        c.pause().resume()
        idleUntil { "去查看" in texts(head) }
        assertEquals(listOf("今日学习计划", "今日", "1", "个任务已全部完成", "去查看"), texts(head))
        head.findViewById<View>(R.id.btn_to_complete).performClick()
        assertEquals(StudyPlanContentActivity::class.java.name, nextStarted(c.get())!!.component!!.className)
    }

    @Test
    fun q2MakePlan() {
        loginAndBuy()
        val a = Robolectric.buildActivity(StudyPlanMakeActivity::class.java, intentFor(StudyPlanMakeActivity::class.java)).setup().get()
        val total = a.findViewById<TextView>(R.id.tv_total_subject_count)
        val tags = a.findViewById<RecyclerView>(R.id.rv_flow_subject)
        // examType 1: only the first subject (4 sections) is chosen; the exam month comes from the config
        idleUntil { total.text == "总课程数：4" }
        // Without a picked date, the label shows the month 120 days ahead.
        assertEquals(yearMonth(120), a.findViewById<TextView>(R.id.tv_exam_time).text.toString())
        assertEquals(listOf("初级会计精讲班"), texts(a.findViewById(R.id.tv_subject_name)))
        // Adding the second subject adds its 2 sections: 4 + 2 = 6.
        tags.getChildAt(1).performClick()
        idleUntil { total.text == "总课程数：6" }
        // one tap at a time: each answer must arrive before the next tap, or an older one may land last
        tags.getChildAt(0).performClick()
        idleUntil { total.text == "总课程数：2" }
        tags.getChildAt(1).performClick()
        idleUntil { total.text == "总课程数：6" }
        a.findViewById<View>(R.id.tv_make_plan).performClick()
        assertEquals("请选择科目", lastToast())

        // Only the first subject is chosen again, which the server must store as [7].
        tags.getChildAt(0).performClick()
        idleUntil { total.text == "总课程数：4" }
        val exam = pickExamDate(a, 30)
        a.findViewById<View>(R.id.tv_make_plan).performClick()
        // On success the screen finishes and starts the plan screen for product 501.
        idleUntil { a.isFinishing }
        val next = nextStarted(a)!!
        assertEquals(StudyPlanContentActivity::class.java.name, next.component!!.className)
        assertEquals(501, next.getIntExtra("productId", 0))
        val plan = call("api-study/studyplan/queryStudyPlan?productId=501").asJsonObject
        // The stored plan keeps the picked exam date and only subject 7.
        assertEquals(exam.toString(), plan["examTime"].asString)
        assertEquals("[7]", plan["subjectIdList"].toString())
    }

    @Test
    fun q2RefusedPlanShowsRetryPage() {
        loginAndBuy()
        val a = Robolectric.buildActivity(StudyPlanMakeActivity::class.java, intentFor(StudyPlanMakeActivity::class.java)).setup().get()
        idleUntil { a.findViewById<TextView>(R.id.tv_total_subject_count).text == "总课程数：4" }
        // An exam 3 days away is refused, so the status page shows the server's message and no
        // screen starts.
        pickExamDate(a, 3)
        a.findViewById<View>(R.id.tv_make_plan).performClick()
        val status = a.findViewById<View>(R.id.status_view)
        idleUntil { status.visibility == View.VISIBLE }
        assertTrue(texts(status).toString(), "距离考试不足7天，无法制定学习计划" in texts(status))
        assertEquals(null, nextStarted(a))
        // retry starts over from the config, whose exam date replaces the picked one
        status.findViewById<View>(com.selvavo.library.base.R.id.page_error_retry_view).performClick()
        // The label goes back to the month 120 days ahead, and the retried plan is stored with
        // that date.
        idleUntil { a.findViewById<TextView>(R.id.tv_exam_time).text == yearMonth(120) }
        a.findViewById<View>(R.id.tv_make_plan).performClick()
        idleUntil { a.isFinishing }
        assertEquals(today.plusDays(120).toString(), call("api-study/studyplan/queryStudyPlan?productId=501").asJsonObject["examTime"].asString)
    }

    @Test
    fun q3CalendarAndDayTasks() {
        loginAndBuy(); makePlan()
        val c = openPlan()
        val a = c.get()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // Three rows (subject, chapter, section); tvLearnedTotal becomes visible once the counts
        // arrive.
        idleUntil { rv.childCount == 3 && a.findViewById<View>(R.id.tvLearnedTotal).visibility == View.VISIBLE }
        assertEquals(listOf("初级会计实务", "第一章 会计概述", "1.1 会计概念与目标 课程视频 课后练习 去听课"), rows(rv))
        // Learned number and total joined: 0 of the 6 sections of both subjects.
        assertEquals("0/6", texts(a.findViewById(R.id.tvLearnedNumber))[0] + texts(a.findViewById(R.id.tvLearnedTotal))[0])
        // No wrong answers exist yet, so the weak-point block stays hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_plan_weak).visibility)
        val empty = a.findViewById<TextView>(R.id.page_empty_content_view)
        // With the exam 8 days out, sections run from today to day 5, day 6 has no task, and day 8
        // lies outside the plan.
        tapDay(a, today.plusDays(6))
        assertEquals("今天没有学习任务哦～", empty.text.toString())
        tapDay(a, today.plusDays(8))
        assertEquals("当前时间不在计划内～", empty.text.toString())
        tapDay(a, today.plusDays(5))
        idleUntil { rows(rv).size == 3 }
        assertEquals(listOf("经济法基础", "第一章 总论", "1.2 法律关系 课程视频 去听课"), rows(rv))
        // The edit area opens the plan-making screen again.
        a.findViewById<View>(R.id.view_edit_bg).performClick()
        assertEquals(StudyPlanMakeActivity::class.java.name, nextStarted(a)!!.component!!.className)
    }

    @Test
    fun q4DoPlanTask() {
        loginAndBuy(); makePlan()
        val a = openPlan().get()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { rv.childCount == 3 }
        // Row 2 is the section; its action opens the video player and passes the ids in the data
        // bundle.
        rv.getChildAt(2).findViewById<View>(R.id.tv_sub_section_action).performClick()
        val video = nextStarted(a)!!
        assertEquals(StudyAliyunVideoActivity::class.java.name, video.component!!.className)
        val data = video.getBundleExtra("data")!!
        assertEquals(listOf(501, 7, 301, 3101, 0), listOf("productId", "subjectId", "courseId", "sectionId", "action").map { data.getInt(it) })
        assertEquals("StudyPlanContentActivity", data.getString("from"))

        // the chapter row folds its sections away and back
        rv.getChildAt(1).findViewById<View>(R.id.container).performClick()
        // Folding leaves subject and chapter (2 items); unfolding brings the section back (3
        // items).
        idleUntil { rv.adapter!!.itemCount == 2 }
        rv.getChildAt(1).findViewById<View>(R.id.container).performClick()
        idleUntil { rv.adapter!!.itemCount == 3 }

        // Day 7 is the last day before the exam, where the papers sit.
        tapDay(a, today.plusDays(7))
        idleUntil { a.findViewById<View>(R.id.tv_phase).visibility == View.VISIBLE && rows(rv).size > 1 }
        assertEquals("初级会计实务", rows(rv)[0])
        assertEquals("2024年初级会计实务真题 总题量：58 进入试卷", rows(rv)[1])
        // The paper row opens ExamDetailsActivity with paper 801.
        rv.getChildAt(1).findViewById<View>(R.id.tv_paper_action).performClick()
        val paper = nextStarted(a)!!
        assertEquals(ExamDetailsActivity::class.java.name, paper.component!!.className)
        assertEquals(listOf(501, 801), listOf(paper.getIntExtra("productId", 0), paper.getIntExtra("paperId", 0)))
    }

    @Test
    fun q5PractiseWeakPoints() {
        loginAndBuy(); makePlan()
        // A wrong answer on point 7101 gives the plan a weak point, so the practice block appears.
        call("api-study/pointanswerrecord/saveAnswer", mapOf("pointId" to 7101, "questionId" to 710101, "right" to false, "productId" to 501))
        val planId = call("api-study/studyplan/queryStudyPlan?productId=501").asJsonObject["id"].asInt
        val a = openPlan().get()
        val weak = a.findViewById<View>(R.id.ll_plan_weak)
        idleUntil { weak.visibility == View.VISIBLE }
        a.findViewById<View>(R.id.btn_practice).performClick()
        val web = nextStarted(a)!!
        assertEquals("com.selvavo.library.base.webview.WebViewActivity", web.action)
        // The link carries today's date, both subject ids, the plan id read back from the server
        // and a fixed answerScene.
        assertEquals("https://h5.app.example/#/pages/apptoh5/apptoh5?page=/questions/brushQuestion/point&productId=501" +
                "&currentDate=$today&subjectIdList=7,8&studyPlanId=$planId&answerScene=7", web.getStringExtra("url"))
        tapDay(a, today.plusDays(1))
        // The weak-point block belongs to today only, so tapping tomorrow hides it.
        assertEquals(View.GONE, weak.visibility)
    }

    @Test
    fun planDaysAgainstToday() {
        // A: plan made three days ago, nothing done since, so those days' tasks move to today
        shiftServer(-3); loginAndBuy(); makePlan()
        // B: plan starting in two days
        shiftServer(5); loginAndBuy("13900000002"); makePlan()
        // After -3 + 5 - 2 the server clock matches the app's again. A's plan began 3 days ago
        // with its exam 5 days ahead; B's starts in 2 days with its exam 10 days ahead.
        shiftServer(-2)
        val c = Robolectric.buildActivity(StudyCourseNewActivity::class.java,
            intentFor(StudyCourseNewActivity::class.java).putExtra("isHavePlan", 1)).setup()
        val head = c.get().findViewById<View>(R.id.layout_study_plan)
        // B is still logged in, and with nothing due today the head offers only 去查看.
        idleUntil { "今天没有学习任务哦～" in texts(head) }
        assertEquals(listOf("今日学习计划", "今天没有学习任务哦～", "去查看"), texts(head))
        val b = openPlan().get()
        idleUntil { b.findViewById<TextView>(R.id.page_empty_content_view).text == "当前时间不在计划内～" }

        // Switches back to user A, whose plan includes the days that have passed.
        login("13900000001")
        val a = openPlan().get()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // today: its own section and the three moved here (subject, 2 chapters, 4 sections)
        idleUntil { rv.adapter!!.itemCount == 7 && rv.childCount > 2 }
        assertEquals(listOf("初级会计实务", "第一章 会计概述", "1.1 会计概念与目标 课程视频 课后练习 去听课"), rows(rv).take(3))
        // Yesterday's tasks were moved to today, so that day shows the rescheduled notice; four
        // days ago predates the plan.
        tapDay(a, today.minusDays(1))
        assertEquals("当日未完成学习计划，已重新安排～", a.findViewById<TextView>(R.id.page_empty_content_view).text.toString())
        tapDay(a, today.minusDays(4))
        assertEquals("当前时间不在计划内～", a.findViewById<TextView>(R.id.page_empty_content_view).text.toString())
    }
}

/*
 * Drives the chapter-practice screen against the test server: the test first saves answers through
 * `api`, then starts the screen, waits for the subject tabs and the point tree, expands a chapter
 * and checks each point row's counts. It then checks that a row's button opens the H5 practice or
 * report page with the right url parameters, and that the "more" dialog resets a point. `answer`
 * produces the per-point counts the rows show, and `row` finds a bound row by its title. A second
 * test covers a subject with no points.
 */
package com.selvavo.zlpx.goldpos

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.goldpos.ui.ChapterExerciseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ChapterExerciseTest : AppTest() {

    /** What the H5 practice page saves: answers to point questions (question ids pointId*100+n). */
    private fun answer(pointId: Int, vararg right: Boolean) = right.forEachIndexed { i, ok ->
        api("api-study/pointanswerrecord/saveAnswer", mapOf("pointId" to pointId, "questionId" to pointId * 100 + i + 1, "productId" to 0, "right" to ok))
    }

    /**
     * Only rows the RecyclerView has bound are searched, so the tree must be laid out first;
     * `first` throws if no bound row's first text equals the title.
     */
    private fun row(tree: RecyclerView, title: String): View =
        (0 until tree.childCount).map { tree.getChildAt(it) }.first { texts(it).firstOrNull() == title }

    @Test
    fun subjectTabsPointTreeAndItsPages() {
        loginInBeijing()
        // Saves questions 710101 and 710102 (7101*100+1 and +2), one right and one wrong, so the
        // row later reads 已做 2/5 and 正确率 50%; the 5 is the point's question count shown by the
        // screen, not set here.
        answer(7101, true, false)
        answer(7102, true, true, true, true)
        val c = start(ChapterExerciseActivity::class.java, "professionId" to 82)
        val a = c.get()
        val tabs = a.findViewById<RecyclerView>(R.id.tab_subject)
        // `layout()` runs inside the wait because the tabs bind their rows only once the window is
        // measured and laid out.
        idleUntil { a.layout(); texts(tabs).size == 2 }
        assertEquals(listOf("初级会计实务", "经济法基础"), texts(tabs))
        lateinit var tree: RecyclerView
        // `shownPage()` is null until the subjects arrive and the pager makes a page visible, so
        // `tree` is assigned inside the wait and read only after it succeeds.
        idleUntil { a.shownPage()?.let { tree = it.findViewById(R.id.recyclerview); texts(tree).isNotEmpty() } == true }
        assertEquals(listOf("第一章 会计概述", "第二章 会计要素"), texts(tree))

        // Clicking the first chapter's header expands its points under it; `settle` then lets the
        // expand animation run before the texts are read.
        a.rows(tree)[0].findViewById<View>(R.id.ll_layout).performClick()
        a.settle()
        // A point with some answers shows 继续练, and a fully answered point (4/4) shows 看报告, so the
        // same `btn_go` leads to different pages below.
        assertEquals(listOf("第一章 会计概述", "会计概念与职能", "已做 2/5", "正确率 50%", "继续练",
            "会计基本假设", "已做 4/4", "正确率 100%", "看报告", "第二章 会计要素"), texts(tree))

        row(tree, "会计概念与职能").findViewById<View>(R.id.btn_go).performClick()
        val (url, title) = nextStarted(a).web()
        assert(url.startsWith("https://h5.example/#/pages/apptoh5/apptoh5?page=/questions/brushQuestion/point&"))
        // `pointStatus` is 1 here because the point has answers; after the reset at the end it is
        // 0.
        assertEquals(mapOf("page" to "/questions/brushQuestion/point", "id" to "0", "pointId" to "7101", "subjectId" to "7",
            "pointName" to "会计概念与职能", "count" to "5", "pointStatus" to "1"), url.params())
        assertEquals("会计概念与职能", title)

        // Because this point is finished, its button opens the report page with `type=point`
        // instead of the practice page.
        row(tree, "会计基本假设").findViewById<View>(R.id.btn_go).performClick()
        val (report, reportTitle) = nextStarted(a).web()
        assertEquals(mapOf("page" to "/questions/aExamRelated/questionReport", "id" to "0", "subjectId" to "7", "pointId" to "7102",
            "type" to "point"), report.params())
        assertEquals("作答报告", reportTitle)

        // reset a point: "more" asks first; 取消 keeps the answers, 全部重练 resets and opens the page from the start
        row(tree, "会计概念与职能").findViewById<View>(R.id.iv_more).performClick()
        (latestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // Gives pending main-looper work a chance to run, so the checks below would see any start
        // or request the 取消 choice made.
        idleUntil { true }
        assertNull(nextStarted(a))
        assert(server.log().none { it.contains("reset") })
        row(tree, "会计概念与职能").findViewById<View>(R.id.iv_more).performClick()
        (latestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // The reset is confirmed through the server's log line for point 7101, not through the
        // screen.
        idleUntil { server.log().any { it.startsWith("point 7101 reset") } }
        lateinit var redo: String
        // The answer page starts only after the reset call returns, so the wait polls until a
        // started intent exists.
        idleUntil { nextStarted(a)?.web()?.first?.also { redo = it } != null }
        assertEquals("0", redo.params()["pointStatus"])
        assertEquals("point", redo.params()["type"])
        // back from the answer page: the row shows the point afresh
        c.pause().resume()
        idleUntil { a.layout(); texts(row(tree, "会计概念与职能")) == listOf("会计概念与职能", "已做 0/5", "正确率 0%", "开始练") }
    }

    @Test
    fun subjectWithoutPointsShowsItsText() {
        loginInBeijing()
        val a = start(ChapterExerciseActivity::class.java, "professionId" to 83).get()
        val tabs = a.findViewById<RecyclerView>(R.id.tab_subject)
        idleUntil { a.layout(); texts(tabs) == listOf("中级会计实务", "财务管理", "经济法") }
        idleUntil { a.shownPage()?.let { texts(it.findViewById(R.id.recyclerview)).isNotEmpty() } == true }
        // The first wait makes sure the first page is loaded before switching, so the empty view
        // checked next belongs to the second subject's page.
        a.rows(tabs)[1].performClick()
        idleUntil { a.shownPage()?.findViewById<View>(R.id.tv_empty)?.visibility == View.VISIBLE }
        assertEquals(listOf("暂无章节练习"), texts(a.page()))
    }
}

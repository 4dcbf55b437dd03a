/*
 * Tests the exam tab's selection bar with the fragment hosted on its own. examTab feeds it the
 * server's profession groups and an empty saved list, as the main screen would. The single test
 * covers a guest being sent to login, three picks in tap order, a long-press drag that moves the
 * last tag to the front, a tap that misses the close icon, and closing every tag until the
 * empty-bar tip comes back. Touches are built in the bar's coordinates, and the main looper is
 * drained after each so the layout's handlers run before the next check.
 */
package com.selvavo.zlpx.exam

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.selvavo.library.base.drag.dragflowlayout.DragFlowLayout
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.exam.ExamFragment
import com.selvavo.zlpx.main.exam.data.protocol.resp.ProfessionBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ExamTabTest : AppTest() {
    /**
     * For a guest, both a pick and confirm should start this action instead of changing the bar.
     */
    private val LOGIN = "com.selvavo.module.account.login.LoginDispatchActivity"

    private fun ExamFragment.bar() = requireView().findViewById<DragFlowLayout>(R.id.flow_select)

    private fun ExamFragment.barNames() =
        bar().dragItemManager.getItems<ProfessionBean>().map { it.name }

    private fun ExamFragment.tipShown() = requireView().findViewById<View>(R.id.fl_no_select).isShown

    /** A touch on the bar at the centre of [view] (a view inside the bar). */
    private fun DragFlowLayout.touch(action: Int, view: View) {
        // Window positions of the target and the bar are subtracted to give bar-local coordinates
        // at the view's centre. For example, a view at window x 300 with width 80, in a bar at x
        // 20, gives x = 300 − 20 + 40 = 320.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val bar = IntArray(2).also { getLocationInWindow(it) }
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action,
            (at[0] - bar[0] + view.width / 2).toFloat(), (at[1] - bar[1] + view.height / 2).toFloat(), 0)
        dispatchTouchEvent(event)
        // The event comes from MotionEvent's pool and is returned once dispatched.
        event.recycle()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Finds the bar child whose label equals name. It throws NoSuchElementException if no tag has
     * that name.
     */
    private fun DragFlowLayout.tag(name: String): View =
        (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_tag_selected).text == name }

    /** The exam tab as MainActivity fills it, with no saved professions. */
    private fun examTab(): ExamFragment {
        val exam = host(ExamFragment())
        exam.setData(allProfessions())
        // An empty saved list makes the bar start empty, so a logged-in user sees the tip.
        exam.setSelectData(emptyList())
        shadowOf(Looper.getMainLooper()).idle()
        return exam
    }

    /** T1: a guest is sent to login; picks go to the bar in order; a long press drags one to another place; ✕ removes one; an empty bar shows its tip. */
    @Test
    fun pickReorderRemove() {
        val guest = examTab()
        guest.requireView().click("初级会计")
        // nextStartedActivity consumes the intent, so the check after 确定 sees only the intent that
        // click started.
        assertEquals(LOGIN, shadowOf(guest.requireActivity()).nextStartedActivity.action)
        guest.requireView().click("确定")
        assertEquals(LOGIN, shadowOf(guest.requireActivity()).nextStartedActivity.action)
        assertEquals(emptyList<String>(), guest.barNames())

        login("13900139000")
        val exam = examTab()
        assertEquals(true, exam.tipShown())

        val root = exam.requireView()
        listOf("初级会计", "中级会计", "一级建造师").forEach { root.click(it); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(listOf("初级会计", "中级会计", "一级建造师"), exam.barNames())
        assertEquals(false, exam.tipShown())

        val bar = exam.bar()
        bar.touch(MotionEvent.ACTION_DOWN, bar.tag("一级建造师"))
        // Idling a full second lets the long-press delay pass, so the following move is treated as
        // a drag rather than a scroll or tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        bar.touch(MotionEvent.ACTION_MOVE, bar.tag("初级会计"))
        bar.touch(MotionEvent.ACTION_UP, bar.tag("一级建造师"))
        // Dropping 一级建造师 on 初级会计's place puts it first, and the other two shift back one place.
        assertEquals(listOf("一级建造师", "初级会计", "中级会计"), exam.barNames())

        bar.touch(MotionEvent.ACTION_DOWN, bar.tag("中级会计"))
        bar.touch(MotionEvent.ACTION_UP, bar.tag("中级会计"))
        // Down and up at the tag's centre land beside the close icon, so all three tags stay.
        assertEquals("a tap beside ✕ keeps the tag", 3, bar.dragItemManager.itemCount)
        for (name in listOf("中级会计", "初级会计", "一级建造师")) {
            val close = bar.tag(name).findViewById<View>(R.id.iv_close)
            bar.touch(MotionEvent.ACTION_DOWN, close)
            bar.touch(MotionEvent.ACTION_UP, close)
        }
        assertEquals(emptyList<String>(), exam.barNames())
        assertEquals(true, exam.tipShown())
    }
}

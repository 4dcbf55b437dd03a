/*
 * Tests the tabs inside a real MainActivity opened through startMain, where a change made in one
 * tab must show in the others. Picks saved from the exam tab lead the home strip. A result from
 * the certificate screen reorders the live and home strips. Logging out in settings resets the
 * mine and exam tabs. One case hosts the live tab alone for a guest, and the last opens a news
 * article into the web page. Server-backed updates are polled with idleUntil because they arrive
 * asynchronously.
 */
package com.selvavo.zlpx.exam

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.drag.dragflowlayout.DragFlowLayout
import com.selvavo.zlpx.AppTest
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.exam.ExamFragment
import com.selvavo.zlpx.main.exam.activity.CertificateActivity
import com.selvavo.zlpx.main.exam.data.protocol.resp.ProfessionBean
import com.selvavo.zlpx.main.exam.data.respository.ExamRepository
import com.selvavo.zlpx.main.home.HomeFragment
import com.selvavo.zlpx.main.home.ui.NewsListActivity
import com.selvavo.zlpx.main.live.LiveFragment
import com.selvavo.zlpx.main.mine.MineFragment
import com.selvavo.zlpx.main.mine.activity.SettingActivity
import com.selvavo.zlpx.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The tabs as MainActivity hosts them. */
class HostedTabsTest : AppTest() {

    /**
     * Only the first two strip labels are compared, which is enough to see which profession leads.
     */
    private fun strip(root: View) = texts(root.findViewById<RecyclerView>(R.id.tab_recyclerview)).take(2)

    /** T1: the picks saved from the exam tab become the user's professions and lead the home tabs. */
    @Test
    fun examTabSaves() {
        login("13900139000")
        val main = startMain()
        val exam = main.tab<ExamFragment>("考试")
        assertTrue(exam.requireView().findViewById<View>(R.id.fl_no_select).isShown)
        exam.requireView().click("税务师")
        exam.requireView().click("初级会计")
        exam.requireView().click("确定")
        // The picks are saved in tap order: 税务师 (84) before 初级会计 (82).
        idleUntil { savedProfessions().map { it.id } == listOf(84, 82) }
        val home = main.tab<HomeFragment>("首页")
        // The strip shows short names, so the 初级会计 pick appears as 初会.
        idleUntil { strip(home.requireView()) == listOf("税务师", "初会") }
    }

    /** V1: the live strip shows all professions to a guest, the user's own first once chosen on the certificate screen. */
    @Test
    fun liveTab() {
        val guest = host(LiveFragment())
        guest.setAllProfessionList(allProfessions())
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // A guest has no saved list, so the strip follows the group order and the more-professions
        // button stays hidden.
        assertEquals(listOf("初会", "中会"), strip(guest.requireView()))
        assertEquals(View.GONE, guest.requireView().findViewById<View>(R.id.more_profession).visibility)

        login("13900139000")
        // 91 is saved before the main screen opens, so the live strip starts with 一建.
        ExamRepository().saveSelectedProfessionList(listOf(91)).toBlocking().first()
        val main = startMain()
        val live = main.tab<LiveFragment>("直播")
        idleUntil { strip(live.requireView()) == listOf("一建", "初会") }
        live.requireView().findViewById<View>(R.id.more_profession).performClick()
        val pick = shadowOf(main).nextStartedActivity
        assertEquals(CertificateActivity::class.java.name, pick.component!!.className)
        // The picker receives the saved list as its preselection.
        assertEquals(listOf(91), pick.getParcelableArrayListExtra<ProfessionBean>("selectedProfessionList")!!.map { it.id })

        // Builds the result the picker would return: profession 84 taken from the first group.
        val chosen = ArrayList(allProfessions()[0].professionResplist.filter { it.id == 84 })
        // Result code 100 is the one the certificate screen sets when it saves.
        shadowOf(main).receiveResult(pick, 100, Intent().putParcelableArrayListExtra("selectedProfessionList", chosen))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("税务师", "初会"), strip(live.requireView()))
        val home = main.tab<HomeFragment>("首页")
        // The home tab is refreshed from the same choice, not only the live tab.
        idleUntil { strip(home.requireView()) == listOf("税务师", "初会") }
    }

    /** W4: logging out in the settings updates the open tabs through LogoutEvent. */
    @Test
    fun logoutUpdatesTabs() {
        login("13900139000")
        ExamRepository().saveSelectedProfessionList(listOf(82)).toBlocking().first()
        val main = startMain()
        val exam = main.tab<ExamFragment>("考试")
        // With only 82 saved, the exam bar holds one tag before logout.
        assertEquals(1, exam.requireView().findViewById<DragFlowLayout>(R.id.flow_select).dragItemManager.itemCount)
        val mine = main.tab<MineFragment>("我的")
        idleUntil { texts(mine.requireView()).contains("学员9000") }
        mine.requireView().click("设置")
        // Settings is built from the intent the mine tab started, just as the system would launch
        // it.
        val settings = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        settings.click("退出登录")
        // The mine and exam tabs were never reopened, so the state checked below can change only
        // through the logout event.
        assertEquals(false, ZlpxApplication.isLogin)
        assertEquals(listOf("登录"), texts(mine.requireView().findViewById(R.id.layout_user)))
        assertEquals(0, exam.requireView().findViewById<DragFlowLayout>(R.id.flow_select).dragItemManager.itemCount)
        assertTrue(exam.requireView().findViewById<View>(R.id.fl_no_select).visibility == View.VISIBLE)
    }

    /** I2: a news row opens the article in the web page with its title. */
    @Test
    fun newsArticle() {
        // professionId 82 selects the list that contains the article.
        val intent = Intent(RuntimeEnvironment.getApplication(), NewsListActivity::class.java).putExtra("professionId", 82)
        val news = Robolectric.buildActivity(NewsListActivity::class.java, intent).setup().get()
        idleUntil { texts(news.window.decorView).contains("初级会计考试科目与题型说明") }
        news.click("初级会计考试科目与题型说明")
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(news).nextStartedActivity).setup().get()
        assertEquals("资讯详情", page.findViewById<TextView>(com.selvavo.library.base.R.id.mTitleTv).text.toString())
        // The expected address is the H5 base with the news detail page path and the article's id,
        // 1002.
        assertEquals("https://h5.app.example/#/pages/apptoh5/apptoh5?page=/pages/news/newDetail&id=1002",
            shadowOf(page.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
    }
}

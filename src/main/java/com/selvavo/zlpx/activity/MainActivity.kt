/*
 * Hosts the tab fragments under a BottomBarLayout. Bar positions map through mTabs to tab ids, and
 * mFragments holds each fragment under its tab id. Profession lists come from the home fragment
 * through OnHaveProfessionListListener. They are cached here and pushed to the exam and live
 * fragments once those have views. EventBus events for login, logout, app-type change and payment
 * refresh whichever tabs exist; the subscription lasts from onCreate to onDestroy.
 */
package com.selvavo.zlpx.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.selvavo.library.base.activity.BaseActivity
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.event.ChangeAppTypeEvent
import com.selvavo.library.base.event.LoginEvent
import com.selvavo.library.base.event.LogoutEvent
import com.selvavo.library.base.event.ProductPayEvent
import com.selvavo.library.base.widget.bottombar.BottomBarItem
import com.selvavo.library.base.widget.bottombar.BottomBarLayout
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.ai.AiAssistantFragment
import com.selvavo.zlpx.main.exam.ExamFragment
import com.selvavo.zlpx.main.exam.data.protocol.resp.AllProfessionResp
import com.selvavo.zlpx.main.exam.data.protocol.resp.ProfessionBean
import com.selvavo.zlpx.main.home.HomeCollegeFragment
import com.selvavo.zlpx.main.home.HomeFragment
import com.selvavo.zlpx.main.live.LiveFragment
import com.selvavo.zlpx.main.mine.MineFragment
import com.selvavo.zlpx.main.study.StudyFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen: a bottom tab bar over the tab fragments. APP_TYPE 0 shows 首页, 直播, 考试, 学习,
 * AI助手, 我的; APP_TYPE 1 shows the college home, 学习, AI助手, 我的. Each fragment is made the
 * first time its tab shows. The "Index" extra selects a tab by its position in the bar.
 */
class MainActivity : BaseActivity(), HomeFragment.OnHaveProfessionListListener {

    /**
     * Tab ids index mFragments and are not bar positions. Under APP_TYPE 1, position 1 is
     * TAB_STUDY (3). TAB_LIVE and TAB_EXAM are also used as child indices of the bar, so its
     * children must be in this order.
     */
    companion object {
        private const val TAB_HOME = 0
        private const val TAB_LIVE = 1
        private const val TAB_EXAM = 2
        private const val TAB_STUDY = 3
        private const val TAB_AI = 4
        private const val TAB_MINE = 5
    }

    private lateinit var mBottomBar: BottomBarLayout
    private val mFragments = arrayOfNulls<Fragment>(6)
    /**
     * Bar position to tab id; empty until initTabs runs.
     */
    private var mTabs = listOf<Int>()
    /**
     * Holds a tab id, not a bar position; -1 until a tab has been shown.
     */
    private var mCurrentTab = -1
    private var mAppType = -1

    // Kept for the exam and live tabs, which may be made after the home tab got the lists.
    private var mAllProfessionList: List<AllProfessionResp>? = null
    private var mSelectedProfessionList: List<ProfessionBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mBottomBar = findViewById(R.id.tabbar)
        mBottomBar.setOnItemSelectedListener(object : BottomBarLayout.OnItemSelectedListener {
            override fun onItemSelected(item: BottomBarItem, previousPosition: Int, currentPosition: Int) {
                // Example: under APP_TYPE 1, a tap on the second visible item gives position 1,
                // and mTabs[1] is TAB_STUDY.
                showTab(mTabs[currentPosition])
            }
        })
        EventBus.getDefault().register(this)
        // Must run before selectTab, which checks the index against mTabs and would find it empty.
        initTabs(ZlpxApplication.APP_TYPE)
        selectTab(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the intent means later getIntent calls see these extras rather than the first
        // ones.
        setIntent(intent)
        selectTab(intent)
    }

    private fun selectTab(intent: Intent?) {
        val index = intent?.getIntExtra("Index", -1) ?: -1
        // Index is a bar position. With 4 tabs, Index 5 is out of range and is ignored, unless no
        // tab has shown yet, in which case position 0 is picked.
        if (index in mTabs.indices) {
            mBottomBar.setCurrentItem(index)
        } else if (mCurrentTab == -1) {
            mBottomBar.setCurrentItem(0)
        }
    }

    /**
     * Shows the tabs of this app type (the live and exam tabs only for APP_TYPE 0) and drops the
     * fragments of an earlier type.
     */
    private fun initTabs(appType: Int) {
        mAppType = appType
        val transaction = supportFragmentManager.beginTransaction()
        // Removes every fragment the manager holds, including any it restored, so none remains
        // under the fragments created for the new type; commitNow finishes this before the new
        // tabs are added.
        supportFragmentManager.fragments.forEach { transaction.remove(it) }
        transaction.commitNowAllowingStateLoss()
        mFragments.fill(null)
        mCurrentTab = -1
        mTabs = if (appType == 1) listOf(TAB_HOME, TAB_STUDY, TAB_AI, TAB_MINE)
        else listOf(TAB_HOME, TAB_LIVE, TAB_EXAM, TAB_STUDY, TAB_AI, TAB_MINE)
        val liveVisible = if (appType == 1) View.GONE else View.VISIBLE
        // Gone items drop out of BottomBarLayout's positions, which is why bindItems must run
        // after this.
        mBottomBar.getChildAt(TAB_LIVE).visibility = liveVisible
        mBottomBar.getChildAt(TAB_EXAM).visibility = liveVisible
        mBottomBar.bindItems()
    }

    private fun createFragment(tab: Int): Fragment = when (tab) {
        TAB_HOME -> if (mAppType == 1) HomeCollegeFragment() else HomeFragment()
        TAB_LIVE -> LiveFragment()
        TAB_EXAM -> ExamFragment()
        TAB_STUDY -> StudyFragment()
        TAB_AI -> AiAssistantFragment()
        else -> MineFragment()
    }

    private fun showTab(tab: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Every other created fragment is hidden, so only one is visible at a time; fragments are
        // never removed here, and each keeps its state.
        mFragments.forEachIndexed { i, f -> if (f != null && i != tab) transaction.hide(f) }
        var fragment = mFragments[tab]
        val isNew = fragment == null
        if (fragment == null) {
            fragment = createFragment(tab)
            mFragments[tab] = fragment
            transaction.add(R.id.layout_container, fragment)
        } else {
            transaction.show(fragment)
        }
        mCurrentTab = tab
        // commitNow applies the add at once, so the new fragment's view can exist for the pushes
        // below; where it does not yet, tab() yields null and nothing is pushed.
        transaction.commitNowAllowingStateLoss()
        // Both casts run, but only the one matching the fragment's type succeeds. For tab ==
        // TAB_EXAM, tab<LiveFragment> fails the as? cast and returns null.
        if (isNew && (tab == TAB_EXAM || tab == TAB_LIVE)) {
            mAllProfessionList?.let {
                tab<ExamFragment>(tab)?.setData(it)
                tab<LiveFragment>(tab)?.setAllProfessionList(it)
            }
            mSelectedProfessionList?.let {
                tab<ExamFragment>(tab)?.setSelectData(it)
                tab<LiveFragment>(tab)?.setSelectedProfessionList(ArrayList(it))
            }
        }
    }

    /** The fragment of the tab once its views exist. */
    private inline fun <reified T : Fragment> tab(tab: Int): T? =
        mFragments[tab]?.takeIf { it.view != null } as? T

    override fun haveProfessionList(list: List<AllProfessionResp>) {
        // The list is cached first, so an exam or live fragment created later still gets it in
        // showTab.
        mAllProfessionList = list
        tab<ExamFragment>(TAB_EXAM)?.setData(list)
        tab<LiveFragment>(TAB_LIVE)?.setAllProfessionList(list)
    }

    override fun haveSelectedProfessionList(list: List<ProfessionBean>) {
        mSelectedProfessionList = list
        tab<ExamFragment>(TAB_EXAM)?.setSelectData(list)
        tab<LiveFragment>(TAB_LIVE)?.setSelectedProfessionList(ArrayList(list))
    }

    fun updateHomeTabData(list: List<ProfessionBean>) {
        // Updates the cache that later-created exam and live fragments receive; the existing ones
        // are not pushed here.
        mSelectedProfessionList = list
        tab<HomeFragment>(TAB_HOME)?.updateTabData(ArrayList(list))
    }

    fun updateLiveTabData(list: ArrayList<ProfessionBean>) {
        mSelectedProfessionList = list
        tab<LiveFragment>(TAB_LIVE)?.updateTabData(list)
    }

    /**
     * Posted by DispatchActivity before it opens this screen: the home tabs are fetched again for
     * the user, and the user's tabs refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        if (!event.isFromDispatchActivity) return
        // Tabs not yet created are skipped by tab().
        tab<HomeFragment>(TAB_HOME)?.getAllProfessionList()
        tab<StudyFragment>(TAB_STUDY)?.updateUserStatus()
        tab<MineFragment>(TAB_MINE)?.updateUserStatus()
        tab<AiAssistantFragment>(TAB_AI)?.refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(event: LogoutEvent) {
        // Only the selected list is cleared; mAllProfessionList stays, so exam or live fragments
        // created later still receive the full list.
        mSelectedProfessionList = null
        tab<HomeFragment>(TAB_HOME)?.handleLogout()
        tab<LiveFragment>(TAB_LIVE)?.handleLogout()
        tab<ExamFragment>(TAB_EXAM)?.handleLogout()
        tab<MineFragment>(TAB_MINE)?.updateUserStatus()
        tab<StudyFragment>(TAB_STUDY)?.updateUserStatus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeAppTypeEvent(event: ChangeAppTypeEvent) {
        // An event with the current type does nothing. Otherwise both caches are cleared, the
        // fragments are rebuilt, and position 0 is selected, which creates the new home fragment.
        if (event.appType != mAppType) {
            mAllProfessionList = null
            mSelectedProfessionList = null
            initTabs(event.appType)
            mBottomBar.setCurrentItem(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProductPayEvent(event: ProductPayEvent) {
        tab<StudyFragment>(TAB_STUDY)?.updateUserStatus()
    }

    override fun onBackPressed() {
        // The AI fragment gets first refusal only while it is the current tab and has a view;
        // returning true consumes the back press.
        if (mCurrentTab == TAB_AI && tab<AiAssistantFragment>(TAB_AI)?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this)
    }
}

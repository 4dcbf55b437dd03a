/*
 * Shows one profession's subjects as a horizontal tab strip above a swipeable pager. onCreate sets
 * up the views first, then reads the professionId extra and asks FindSubjectsPresenter for
 * subjects by that id and ZlpxApplication.provinceId. The FindSubjectsView callback
 * findSubjectsSuccess gives the same list to the tab adapter and to a new VPStudyResourceAdapter,
 * so tab i and page i show the same subject. Tapping a tab moves the pager, and changing the page
 * moves the tab highlight, so the two stay in step.
 */
package com.selvavo.zlpx.goldpos.ui

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.widget.TabViewpager
import com.selvavo.zlpx.R
import com.selvavo.zlpx.goldpos.adapter.SubjectTabAdapter
import com.selvavo.zlpx.goldpos.adapter.VPStudyResourceAdapter
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindSubjectsResp
import com.selvavo.zlpx.goldpos.data.respository.GoldPosRepository
import com.selvavo.zlpx.goldpos.presenter.FindSubjectsPresenter
import com.selvavo.zlpx.goldpos.presenter.view.FindSubjectsView

class LearningResourceActivity : BaseMvpActivity<FindSubjectsPresenter>(), FindSubjectsView, ViewPager.OnPageChangeListener {

    lateinit var tab_recyclerview: RecyclerView
    lateinit var tabAdapter: SubjectTabAdapter
    lateinit var viewpager: TabViewpager
    lateinit var viewPagerAdapter: VPStudyResourceAdapter

    private lateinit var mPresenter: FindSubjectsPresenter

    private var mProfessionId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learning_resource)
        // Must run before the presenter call, because findSubjectsSuccess reads the lateinit
        // tabAdapter and viewpager, and reading them before they are assigned throws.
        initView()

        // Falls back to 0 when the launching intent carries no professionId.
        mProfessionId = intent.getIntExtra("professionId", 0)

        mPresenter = FindSubjectsPresenter(this, GoldPosRepository())
        mPresenter.findSubjects(mProfessionId, ZlpxApplication.provinceId)
    }

    private fun initView() {
        tab_recyclerview = findViewById(R.id.tab_subject)
        viewpager = findViewById(R.id.viewpager)
        initTab()
        initViewPager()
    }


    private fun initViewPager() {
        viewpager.setScroll(true)
        // Asks the pager to keep three pages on each side of the current one, so switching between
        // nearby subjects does not rebuild them.
        viewpager.setOffscreenPageLimit(3)
        viewpager.setOnPageChangeListener(this)
    }

    private fun initTab() {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        tab_recyclerview.layoutManager = manager
        tabAdapter = SubjectTabAdapter(this)
        tab_recyclerview.adapter = tabAdapter
        tabAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<FindSubjectsResp> {
            override fun onItemClick(item: FindSubjectsResp, position: Int) {
                // Highlights the tab at once, then smooth-scrolls the pager; the onPageSelected
                // that follows sets the same index again, so tapping tab 2 sets index 2 twice.
                tabAdapter.setCurrentIndex(position)
                viewpager.setCurrentItem(position, true)
            }

        })
    }

    override fun findSubjectsSuccess(list: List<FindSubjectsResp>) {
        tabAdapter.setData(list)
        // Builds a new adapter on every successful load and attaches it before filling it; this
        // adapter also receives the profession id along with the subject list.
        viewPagerAdapter = VPStudyResourceAdapter(supportFragmentManager)
        viewpager.adapter = viewPagerAdapter
        viewPagerAdapter.setData(list, mProfessionId)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Handles swipes, which never reach the tab click listener, so the highlight follows the page
     * that is shown.
     */
    override fun onPageSelected(position: Int) {
        tabAdapter.setCurrentIndex(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}

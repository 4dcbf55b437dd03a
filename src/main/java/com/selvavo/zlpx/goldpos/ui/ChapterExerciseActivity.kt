/*
 * Shows one tab and one pager page per subject for the profession passed in the launching intent.
 * onCreate builds both widgets, then asks the presenter for subjects filtered by that profession
 * and the application's province. findSubjectsSuccess gives both adapters the same list, so tab
 * index and page index match. Tab clicks and page swipes each keep the highlighted tab and the
 * visible page in step.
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
import com.selvavo.zlpx.goldpos.adapter.VPChapterExerciseAdapter
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindSubjectsResp
import com.selvavo.zlpx.goldpos.data.respository.GoldPosRepository
import com.selvavo.zlpx.goldpos.presenter.FindSubjectsPresenter
import com.selvavo.zlpx.goldpos.presenter.view.FindSubjectsView

class ChapterExerciseActivity : BaseMvpActivity<FindSubjectsPresenter>(), FindSubjectsView,
    ViewPager.OnPageChangeListener {
    private lateinit var mPresenter: FindSubjectsPresenter
    lateinit var tabAdapter: SubjectTabAdapter
    lateinit var viewPagerAdapter: VPChapterExerciseAdapter
    lateinit var tab_recyclerview: RecyclerView
    lateinit var viewpager: TabViewpager
    /**
     * Stays 0 when the intent carries no "professionId" extra.
     */
    private var mProfessionId = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chapter_exercise)
        // Runs before the request so both widgets and the tab adapter exist when
        // findSubjectsSuccess fires.
        initView()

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
        // Keeps up to three pages on each side of the current one alive instead of rebuilding
        // them.
        viewpager.offscreenPageLimit = 3
        // With the activity as listener, swiping moves the tab highlight through onPageSelected.
        viewpager.setOnPageChangeListener(this)
    }

    private fun initTab() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        tab_recyclerview.layoutManager = layoutManager
        tabAdapter = SubjectTabAdapter(this)
        tab_recyclerview.adapter = tabAdapter
        // Selecting a subject tab also switches the pager to that subject
        tabAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<FindSubjectsResp> {
            override fun onItemClick(item: FindSubjectsResp, position: Int) {
                tabAdapter.setCurrentIndex(position)
                viewpager.setCurrentItem(position, true)
            }
        })
    }

    /**
     * Each call creates and attaches a new pager adapter, replacing any earlier one.
     */
    override fun findSubjectsSuccess(list: List<FindSubjectsResp>) {
        tabAdapter.setData(list)
        viewPagerAdapter = VPChapterExerciseAdapter(supportFragmentManager)
        viewpager.adapter = viewPagerAdapter
        viewPagerAdapter.setData(list)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Also reached after a tab click, because setCurrentItem selects a new page.
        tabAdapter.setCurrentIndex(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

}

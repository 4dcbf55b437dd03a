/*
 * Shows exam news grouped by news type, with a horizontal tab strip above a pager that holds one
 * page per type. onCreate builds the views, reads the profession id and asks the presenter for the
 * type list. getNewsTypeListSuccess then hands that same list to both the tabs and the pager
 * adapter. Tab taps move the pager and page changes move the tab highlight, so both stay on the
 * same index.
 */
package com.selvavo.zlpx.main.home.ui

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.widget.HeaderBar
import com.selvavo.library.base.widget.TabViewpager
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.adapter.HomeNewsTabAdapter
import com.selvavo.zlpx.main.home.adapter.NewsViewPagerAdapter
import com.selvavo.zlpx.main.home.data.protocol.resp.NewsTypeResp
import com.selvavo.zlpx.main.home.data.respository.HomeMultiFeedItemRepository
import com.selvavo.zlpx.main.home.presenter.HomeFeedItemNewsTypePresenter
import com.selvavo.zlpx.main.home.presenter.view.HomeFeedItemNewsTypeView

class NewsListActivity : BaseMvpActivity<HomeFeedItemNewsTypePresenter>(),
    HomeFeedItemNewsTypeView, ViewPager.OnPageChangeListener {

    private lateinit var headerBar: HeaderBar
    lateinit var tab_recyclerview: RecyclerView
    lateinit var tabAdapter: HomeNewsTabAdapter
    lateinit var news_viewpager: TabViewpager
    lateinit var newsTypeViewPagerAdapter: NewsViewPagerAdapter
    private lateinit var mPresenter: HomeFeedItemNewsTypePresenter
    private var mProfessionId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)

        initView()
        // Read before the request starts, so it is already set when getNewsTypeListSuccess passes
        // it to the pager adapter; defaults to 0 when absent.
        mProfessionId = intent.getIntExtra("professionId", 0)
        mPresenter = HomeFeedItemNewsTypePresenter(this, HomeMultiFeedItemRepository())
        mPresenter.getNewsTypeList()
    }

    private fun initView() {
        headerBar = findViewById(R.id.head_bar)
        tab_recyclerview = findViewById(R.id.tab_news)
        news_viewpager = findViewById(R.id.news_viewpager)
        headerBar.setHeaderTitle("考试资讯")
        initTab()
        initViewPager()
    }

    private fun initViewPager() {
        news_viewpager.setScroll(true)
        // Keeps up to three pages on each side of the current one alive rather than rebuilding
        // them on each swipe.
        news_viewpager.setOffscreenPageLimit(3)
        news_viewpager.setOnPageChangeListener(this)
    }

    private fun initTab() {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        tab_recyclerview.layoutManager = manager
        tabAdapter = HomeNewsTabAdapter(this)
        tab_recyclerview.adapter = tabAdapter
        tabAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<NewsTypeResp> {
            override fun onItemClick(item: NewsTypeResp, position: Int) {
                // Highlights the tapped tab and scrolls the pager with animation; a resulting page
                // change also reaches onPageSelected, which sets the same index.
                tabAdapter.setCurrentIndex(position)
                news_viewpager.setCurrentItem(position, true)
            }
        })
    }

    override fun getNewsTypeListSuccess(list: List<NewsTypeResp>) {
        tabAdapter.setData(list)
        // A new adapter is built on every success, replacing any earlier one. The profession id
        // and refresh flag are set before setData supplies the list, and tabs and pages share that
        // list, so a tab index matches its page index.
        newsTypeViewPagerAdapter = NewsViewPagerAdapter(supportFragmentManager)
        news_viewpager.setAdapter(newsTypeViewPagerAdapter)
        newsTypeViewPagerAdapter.setProfessionId(mProfessionId)
        newsTypeViewPagerAdapter.isCanRefresh(true)
        newsTypeViewPagerAdapter.setData(list)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // Keeps the tab highlight in step when the user swipes between pages.
        tabAdapter.setCurrentIndex(position)
    }
}

/*
 * Builds a home feed section with a horizontal row of news-type tabs above a pager, and a "more"
 * link that opens NewsListActivity. The host calls setArguments with a fragment manager and
 * profession id, then getNewsTypeList. The presenter answers through getNewsTypeListSuccess, which
 * fills the tabs and a new pager adapter from the same list, so tab i and page i stay paired. Tab
 * clicks move the highlight and the page together.
 */
package com.selvavo.zlpx.main.home.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.widget.WrapContentHeightViewPagerViewpager
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.adapter.HomeNewsTabAdapter
import com.selvavo.zlpx.main.home.adapter.NewsViewPagerAdapter
import com.selvavo.zlpx.main.home.data.protocol.resp.NewsTypeResp
import com.selvavo.zlpx.main.home.data.respository.HomeMultiFeedItemRepository
import com.selvavo.zlpx.main.home.presenter.HomeFeedItemNewsTypePresenter
import com.selvavo.zlpx.main.home.presenter.view.HomeFeedItemNewsTypeView
import com.selvavo.zlpx.main.home.ui.NewsListActivity

class FeedItemNewsLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), HomeFeedItemNewsTypeView {

    lateinit var tab_recyclerview: RecyclerView
    lateinit var news_viewpager: WrapContentHeightViewPagerViewpager

    lateinit var tabAdapter:HomeNewsTabAdapter
    lateinit var newsTypeViewPagerAdapter:NewsViewPagerAdapter

    private var mPresenter: HomeFeedItemNewsTypePresenter
    private lateinit var fragmentManager: FragmentManager
    private var mProfessionId:Int = 0

    /**
     * initView runs first so the child views exist before the presenter is created with this view
     * as its callback target.
     */
    init {
        initView()
        mPresenter = HomeFeedItemNewsTypePresenter(this,HomeMultiFeedItemRepository())
    }

    private fun initView() {
        val view = View.inflate(context, R.layout.layout_home_feed_news, this)

        var tv_more: TextView = view.findViewById(R.id.iv_more_news)
        tab_recyclerview = view.findViewById(R.id.tab_news)
        news_viewpager = view.findViewById(R.id.news_viewpager)

        tv_more.setOnClickListener {
            //查看更多新闻
            val intent = Intent(context, NewsListActivity::class.java)
            // mProfessionId is read when the link is clicked, not when the listener is set, so a
            // later setArguments value is used; until then it is 0.
            intent.putExtra("professionId",mProfessionId)
            context.startActivity(intent)
        }

        initTab()
        initViewPager()
    }

    private fun initViewPager() {
        news_viewpager.setScroll(false)
        // Keeps up to three pages on each side of the current one alive instead of rebuilding
        // their fragments.
        news_viewpager.offscreenPageLimit=3
    }

    private fun initTab() {
        var layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        tab_recyclerview.layoutManager = layoutManager
        tabAdapter = HomeNewsTabAdapter(context)
        tab_recyclerview.adapter = tabAdapter

        tabAdapter.setOnItemClickListener(object:BaseRecyclerViewAdapter.OnItemClickListener<NewsTypeResp>{
            override fun onItemClick(item: NewsTypeResp, position: Int) {
                // Both calls use the same position; false jumps straight to the page without a
                // scroll animation.
                tabAdapter.setCurrentIndex(position)
                news_viewpager.setCurrentItem(position, false)
            }
        })

    }

    /**
     * Must be called before the presenter's success callback, which reads the lateinit
     * fragmentManager and the profession id.
     */
    fun setArguments(fm: FragmentManager,professionId: Int) {
        fragmentManager = fm
        mProfessionId = professionId
    }

    fun getNewsTypeList() {
        mPresenter.getNewsTypeList()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onError(text: String) {
    }


    override fun getNewsTypeListSuccess(list: List<NewsTypeResp>) {

        tabAdapter.setData(list)

        // A new pager adapter is made on every success, and the profession id is set on it before
        // the data.
        newsTypeViewPagerAdapter = NewsViewPagerAdapter(fragmentManager)
        news_viewpager.adapter = newsTypeViewPagerAdapter
        newsTypeViewPagerAdapter.setProfessionId(mProfessionId)
        newsTypeViewPagerAdapter.setData(list)
    }

}

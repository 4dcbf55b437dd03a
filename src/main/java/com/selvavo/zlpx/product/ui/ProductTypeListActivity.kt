/*
 * Shows products split into types, with a horizontal RecyclerView of tabs above a swipeable pager
 * that has one page per type. Both are filled from the same list the presenter returns for the
 * profession id in the intent. onCreate reads the intent extras, builds the tab strip and the
 * pager, creates the presenter and requests the type list behind a loading page. Tab taps move the
 * pager and pager selections move the tab highlight, so the two stay on the same index. The status
 * view switches between loading, empty and error pages, and mIsLoading decides whether hideLoading
 * may remove it.
 */
package com.selvavo.zlpx.product.ui

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.widget.HeaderBar
import com.selvavo.library.base.widget.TabViewpager
import com.selvavo.library.base.widget.pagestatus.IPageStatusView
import com.selvavo.library.base.widget.pagestatus.PageStatusParams
import com.selvavo.library.base.widget.pagestatus.PageStatusView
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.adapter.HomeProductTabAdapter
import com.selvavo.zlpx.main.home.adapter.ProductViewPagerAdapter
import com.selvavo.zlpx.main.home.data.protocol.resp.FindShelvedProductTypeListResp
import com.selvavo.zlpx.main.home.data.respository.HomeMultiFeedItemRepository
import com.selvavo.zlpx.main.home.presenter.HomeFeedItemProductWithTypePresenter
import com.selvavo.zlpx.main.home.presenter.view.HomeFeedItemProductWithTypeView

class ProductTypeListActivity : BaseMvpActivity<HomeFeedItemProductWithTypePresenter>(), ViewPager.OnPageChangeListener, HomeFeedItemProductWithTypeView {

    private lateinit var headerBar: HeaderBar
    private lateinit var mTabProduct: RecyclerView
    private lateinit var mViewPager: TabViewpager
    private lateinit var mStatusView: PageStatusView

    private lateinit var tabAdapter: HomeProductTabAdapter
    private lateinit var mVpAdapter: ProductViewPagerAdapter

    private lateinit var mPresenter: HomeFeedItemProductWithTypePresenter

    private var mProfessionId = 0
    /**
     * Index of the type to open first, taken from the intent; it is applied only once the type
     * list arrives.
     */
    private var mCurrentIndex = 0

    // Whether the loading page shows: a request's completion then hides it, but not an empty page
    // that its result put up.
    private var mIsLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_product_type_list)

        // Both extras are read before initView because initViewPager passes mProfessionId to the
        // pager adapter.
        mProfessionId = intent.getIntExtra("professionId", 0)
        mCurrentIndex = intent.getIntExtra("currentIndex", 0)

        initView()

        mPresenter = HomeFeedItemProductWithTypePresenter(this, HomeMultiFeedItemRepository())

        findProductTypeList()
    }

    private fun initView() {
        headerBar = findViewById(R.id.head_bar)
        mTabProduct = findViewById(R.id.tab_product)
        mViewPager = findViewById(R.id.product_viewpager)
        mStatusView = findViewById(R.id.status_view)

        headerBar.setHeaderTitle("课程列表")

        initTab()
        initViewPager()
    }


    private fun initViewPager() {
        mVpAdapter = ProductViewPagerAdapter(supportFragmentManager)

        mViewPager.adapter = mVpAdapter
        mVpAdapter.setProfessionId(mProfessionId)
        mVpAdapter.isCanRefresh(true)

        mViewPager.setScroll(true)
        // Keeps up to four pages on each side of the current one alive, so swiping among nearby
        // types does not rebuild their pages.
        mViewPager.offscreenPageLimit = 4
        mViewPager.setOnPageChangeListener(this)
    }

    private fun initTab() {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        mTabProduct.layoutManager = manager

        tabAdapter = HomeProductTabAdapter(this)
        mTabProduct.adapter = tabAdapter

        tabAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<FindShelvedProductTypeListResp> {
            override fun onItemClick(item: FindShelvedProductTypeListResp, position: Int) {
                // Setting the tab here and again in onPageSelected is harmless, since both calls
                // pass the same position.
                tabAdapter.setCurrentIndex(position)
                mViewPager.setCurrentItem(position, true)
            }
        })

    }

    private fun findProductTypeList() {
        showLoading()
        mPresenter.findShelvedProductTypeList(mProfessionId)
    }

    override fun findShelvedProductTypeListSuccess(list: List<FindShelvedProductTypeListResp>) {
        // An empty list shows the empty page and leaves both adapters without data.
        if (list.size == 0) {
            showEmpty()
            return
        }

        // Tabs and pages get the same list, so tab position N matches pager page N; for example,
        // tapping tab 2 opens the page of the third type.
        tabAdapter.setData(list)
        mVpAdapter.setData(list)

        tabAdapter.setCurrentIndex(mCurrentIndex)
        mViewPager.setCurrentItem(mCurrentIndex, true)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Runs for swipes and for setCurrentItem calls alike, so the tab highlight follows the page
     * that is showing.
     */
    override fun onPageSelected(position: Int) {
        tabAdapter.setCurrentIndex(position)
    }

    override fun showLoading() {
        mIsLoading = true
        mStatusView.visibility = View.VISIBLE
        mStatusView.setPageStatusParams(PageStatusParams.Builder().pageType(IPageStatusView.TYPE_LOADING).build())
    }

    /**
     * Hides the status view only while the loading page is up. After showEmpty has cleared the
     * flag, a later call leaves the empty page visible.
     */
    override fun hideLoading() {
        if (mIsLoading) mStatusView.visibility = View.GONE
        mIsLoading = false
    }

    private fun showEmpty() {
        mIsLoading = false
        mStatusView.visibility = View.VISIBLE
        mStatusView.setPageStatusParams(PageStatusParams.Builder().pageType(IPageStatusView.TYPE_EMPTY).build())
    }

    override fun onError(text: String) {
        super.onError(text)
        mStatusView.visibility = View.VISIBLE
        // The retry button reruns findProductTypeList, which puts the loading page back before the
        // new request is sent.
        mStatusView.setPageStatusParams(PageStatusParams.Builder().pageType(IPageStatusView.TYPE_ERROR).pageRetryListener(View.OnClickListener { findProductTypeList() }).build())
    }
}

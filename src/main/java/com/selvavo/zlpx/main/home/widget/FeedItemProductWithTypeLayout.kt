/*
 * Shows a horizontal row of product-type tabs above a view pager, and fills both from the single
 * list the presenter returns. The host must call setArguments before getHomeProductTypeList,
 * because the success callback reads the lateinit fragmentManager and uses mProfessionId. Tapping
 * a tab sets the tab highlight and the pager page to the same index. The "more" area opens
 * ProductTypeListActivity at the tab that is currently selected.
 */
package com.selvavo.zlpx.main.home.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.widget.WrapContentHeightViewPagerViewpager
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.adapter.HomeProductTabAdapter
import com.selvavo.zlpx.main.home.adapter.ProductViewPagerAdapter
import com.selvavo.zlpx.main.home.data.protocol.resp.FindShelvedProductTypeListResp
import com.selvavo.zlpx.main.home.data.respository.HomeMultiFeedItemRepository
import com.selvavo.zlpx.main.home.presenter.HomeFeedItemProductWithTypePresenter
import com.selvavo.zlpx.main.home.presenter.view.HomeFeedItemProductWithTypeView
import com.selvavo.zlpx.product.ui.ProductTypeListActivity

/**
 * 带有类型的课程信息布局
 */
class FeedItemProductWithTypeLayout : FrameLayout, HomeFeedItemProductWithTypeView {
    /**
     * Stays -1 until setArguments runs; the value is passed as-is both to the presenter query and
     * to the "more" intent.
     */
    var mProfessionId = -1
    lateinit var mViewPager: WrapContentHeightViewPagerViewpager
    private lateinit var mTabProduct: RecyclerView
    private lateinit var mLayoutMoreProducts: FrameLayout
    /**
     * Shared by the tab click handler and the "more" click handler, so the list screen opens on
     * the same type the user last tapped; it starts at 0.
     */
    private var mCurrentIndex: Int = 0
    private lateinit var fragmentManager: FragmentManager
    private lateinit var tabAdapter: HomeProductTabAdapter
    private lateinit var mVpAdapter: ProductViewPagerAdapter
    private val mPresenter: HomeFeedItemProductWithTypePresenter

    /**
     * Runs after the FrameLayout super call, so context is usable for inflation; the views are
     * built before the presenter exists, so any callback finds them ready.
     */
    init {
        initView()
        mPresenter = HomeFeedItemProductWithTypePresenter(this, HomeMultiFeedItemRepository())
    }

    @JvmOverloads
    constructor(
        context: Context,
        set: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, set, defStyleAttr)

    private fun initView() {
        // With this as root the layout is attached to this FrameLayout, and findViewById searches
        // its inflated children.
        val view = View.inflate(context, R.layout.layout_home_feed_product_with_type, this)

        mLayoutMoreProducts = view.findViewById(R.id.more_products)
        mLayoutMoreProducts.setOnClickListener {
            val intent = Intent(context, ProductTypeListActivity::class.java)
            intent.putExtra("professionId", mProfessionId)
            intent.putExtra("currentIndex", mCurrentIndex)
            context.startActivity(intent)
        }

        mTabProduct = view.findViewById(R.id.tab_product)
        mViewPager = view.findViewById(R.id.viewpager)

        initTab()
        initViewPager()
    }

    private fun initViewPager() {
        mViewPager.setScroll(false)
        mViewPager.setOffscreenPageLimit(3)
    }

    private fun initTab() {
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        mTabProduct.layoutManager = manager

        tabAdapter = HomeProductTabAdapter(context)
        mTabProduct.adapter = tabAdapter
        tabAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<FindShelvedProductTypeListResp> {
            override fun onItemClick(item: FindShelvedProductTypeListResp, pos: Int) {
                // Jumps without smooth scrolling; tab position and page position match only
                // because both adapters receive the same list in
                // findShelvedProductTypeListSuccess.
                mCurrentIndex = pos
                tabAdapter.setCurrentIndex(mCurrentIndex)
                mViewPager.setCurrentItem(mCurrentIndex, false)
            }
        })
    }

    /**
     * Must run before getHomeProductTypeList; otherwise the success callback throws on the
     * uninitialized fragmentManager.
     */
    fun setArguments(fm: FragmentManager, professionId: Int) {
        this.fragmentManager = fm
        this.mProfessionId = professionId
    }

    fun getHomeProductTypeList() {
        mPresenter.findShelvedProductTypeList(mProfessionId)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onError(text: String) {
    }

    /**
     * For example, three types give three tabs and three pages, and tapping tab 2 shows page 2; a
     * new pager adapter is built on every successful load.
     */
    override fun findShelvedProductTypeListSuccess(list: List<FindShelvedProductTypeListResp>) {
        tabAdapter.setData(list)
        mVpAdapter = ProductViewPagerAdapter(fragmentManager)
        mViewPager.adapter = mVpAdapter
        mVpAdapter.setProfessionId(mProfessionId)
        mVpAdapter.setData(list)
    }
}

/*
 * Shows a paged, pull-to-refresh list of products for the profession id passed in the intent, and
 * opens a product's detail screen when one is tapped. onCreate builds the views and asks the
 * presenter for page 1. Refresh and load-more gestures set loading_type and pageNum before asking
 * again. getHomeProductListSuccess merges the returned page into mProductList according to
 * loading_type and gives the whole list to the adapter.
 */
package com.selvavo.zlpx.product.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.widget.HeaderBar
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.adapter.FeedItemProductAdapter
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeProductResp
import com.selvavo.zlpx.main.home.data.respository.HomeMultiFeedItemRepository
import com.selvavo.zlpx.main.home.presenter.HomeFeedItemProductPresenter
import com.selvavo.zlpx.main.home.presenter.view.HomeFeedItemProductView

class ProductListActivity : BaseMvpActivity<HomeFeedItemProductPresenter>(), HomeFeedItemProductView {

    private lateinit var headerBar: HeaderBar
    private lateinit var refreshLayout: RefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var mAdapter: FeedItemProductAdapter
    /**
     * Holds every product shown so far; the first load and each refresh replace it, and each
     * load-more appends to it.
     */
    var mProductList: MutableList<HomeProductResp> = ArrayList()

    private lateinit var mPresenter: HomeFeedItemProductPresenter
    var mProfessionId: Int = 0

    /**
     * The page number sent to the presenter starts at 1; a refresh resets it to 1 and each
     * load-more raises it by one, so the first load-more asks for page 2.
     */
    var pageNum: Int = 1
    var pageSize: Int = 10


    var loading_type = 0         //是刷新还是加载
    /**
     * loading_type stays 0 until the first gesture, so the first response takes the final else
     * branch of getHomeProductListSuccess and just replaces the list.
     */
    var loading_type_refresh = 1
    var loading_type_more = 2


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_product_list)

        initView()

        // Defaults to 0 when the intent carries no professionId. Reading it after initView still
        // works, because the first request and the listeners set there use it only later.
        mProfessionId = intent.getIntExtra("professionId", 0)

        mPresenter = HomeFeedItemProductPresenter(this, HomeMultiFeedItemRepository())

        // This first request leaves loading_type at 0, so no refresh or load-more animation is
        // finished when it returns.
        getProductList()
    }

    fun initView() {
        headerBar = findViewById(R.id.head_bar)
        refreshLayout = findViewById<View>(R.id.refreshLayout) as RefreshLayout
        recyclerView = findViewById(R.id.recyclerview_product)

        headerBar.setHeaderTitle("课程列表")

        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = FeedItemProductAdapter(this)
        recyclerView.adapter = mAdapter

        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<HomeProductResp> {
            override fun onItemClick(item: HomeProductResp, position: Int) {
                val intent = Intent(this@ProductListActivity, ProductDetailActivity::class.java)
                intent.putExtra("productId",item.id)
                startActivity(intent)
            }
        })


        refreshLayout.setRefreshHeader(MaterialHeader(this))
        refreshLayout.setRefreshFooter(ClassicsFooter(this))

        refreshLayout.setOnRefreshListener { refreshlayout ->
            loading_type = loading_type_refresh
            pageNum = 1

            getProductList()
        }

        refreshLayout.setOnLoadMoreListener { refreshlayout ->
            loading_type = loading_type_more
            pageNum += 1
            getProductList()
        }


    }

    private fun getProductList() {
        mPresenter.getHomeProductList(mProfessionId, pageNum, pageSize)
    }

    override fun getHomeProductListSuccess(list: List<HomeProductResp>) {
        if (loading_type == loading_type_refresh) {
            refreshLayout.finishRefresh(true)
            mProductList = list.toMutableList()
        } else if (loading_type == loading_type_more) {
            // An empty page on load-more ends paging: the footer switches to its no-more-data
            // state and the list is left as it is.
            if (list.size == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                refreshLayout.finishLoadMore(true)
                mProductList.addAll(list)
            }
        } else {
            mProductList = list.toMutableList()
        }
        // The adapter always receives the full list built up so far, not just the page that
        // arrived.
        mAdapter.setData(mProductList)

    }
}

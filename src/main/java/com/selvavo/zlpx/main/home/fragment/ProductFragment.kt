/*
 * Shows the products for a profession ID and product type that come in the fragment arguments, and
 * loads them the first time the fragment becomes visible. When the "canRefresh" argument is true,
 * pull-to-refresh and load-more on the refresh layout request numbered pages through the
 * presenter. Otherwise a single request is made without page arguments. Every result arrives in
 * getHomeProductListSuccess, which uses loading_type to replace the list, append to it or toggle
 * the empty text, and then hands mProductList to the adapter.
 */
package com.selvavo.zlpx.main.home.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.mvp.BaseMvpFragment
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.adapter.FeedItemProductAdapter
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeProductResp
import com.selvavo.zlpx.main.home.data.respository.HomeMultiFeedItemRepository
import com.selvavo.zlpx.main.home.presenter.HomeFeedItemProductPresenter
import com.selvavo.zlpx.main.home.presenter.view.HomeFeedItemProductView
import com.selvavo.zlpx.product.ui.ProductDetailActivity

class ProductFragment:BaseMvpFragment<HomeFeedItemProductPresenter>(),HomeFeedItemProductView {

    /**
     * Assigned only on the first visible call in onVisibleDo, not in initMember, so no request can
     * be made before then.
     */
    private lateinit var mPresenter:HomeFeedItemProductPresenter
    private lateinit var mRecycleView: RecyclerView
    private lateinit var mAdapter:FeedItemProductAdapter

    //专业ID
    private var mProfessionId = 0
    //产品类型
    private var mProductType = 0

    /**
     * Starts as an empty ArrayList because the load-more branch appends to it in place through a
     * MutableList cast.
     */
    var mProductList:List<HomeProductResp> = ArrayList()

    private lateinit var refreshLayout: RefreshLayout

    /**
     * Pages are 1-based: a refresh resets this to 1, and load-more increments it before sending
     * the request.
     */
    var pageNum = 1

    var pageSize = 10

    /**
     * Stays 0 until a refresh listener sets it, so the first load always takes the else branch in
     * getHomeProductListSuccess.
     */
    var loading_type = 0
    var loading_type_refresh  = 1     //下拉刷新类型
    var loading_type_more = 2         //上拉加载更多类型

    private lateinit var mTextEmpty: TextView
    //是否打开刷新
    private var isCanRefresh = false

    override fun getLayoutId(): Int = R.layout.fragment_product

    /**
     * Clicking an item opens ProductDetailActivity with the item's id passed as the "productId"
     * extra.
     */
    override fun initMember(rootView: View?) {
        rootView?.let {
            refreshLayout = rootView.findViewById(R.id.refreshLayout)
            mRecycleView = rootView.findViewById(R.id.recyclerview_product)
            mTextEmpty = rootView.findViewById(R.id.tv_empty)

            //初始化recyclerView
            mRecycleView.layoutManager = LinearLayoutManager(context)
            mAdapter = FeedItemProductAdapter(requireContext())
            mRecycleView.adapter = mAdapter

            mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<HomeProductResp> {
                override fun onItemClick(item: HomeProductResp, position: Int) {
                    val intent = Intent(context,ProductDetailActivity::class.java)
                    intent.putExtra("productId",item.id)
                    startActivity(intent)
                }
            })

        }
    }

    /**
     * Runs only when canRefresh is true, so loading_type can become 1 or 2 only in that case, and
     * refreshLayout is only finished then.
     */
    private fun initRefreshLayout() {
        refreshLayout.setRefreshHeader(
            MaterialHeader(context)
        )
        refreshLayout.setRefreshFooter(
            ClassicsFooter(context)
        )


        //下拉刷新
        refreshLayout.setOnRefreshListener { refreshlayout ->
            loading_type = loading_type_refresh

            pageNum = 1
            getProductList()
        }

        //上拉加载
        refreshLayout.setOnLoadMoreListener { refreshlayout ->
            loading_type = loading_type_more
            // For example, after the first page loads, pulling up requests page 2 with pageSize
            // 10.
            pageNum++
            getProductList()
        }

    }

    /**
     * requireArguments throws if the fragment was created without arguments.
     */
    override fun bizLogic(savedInstanceState: Bundle?) {
        super.bizLogic(savedInstanceState)

        mProfessionId = requireArguments().getInt("professionId")
        mProductType = requireArguments().getInt("productType")
        isCanRefresh = requireArguments().getBoolean("canRefresh")

        if (isCanRefresh){
            initRefreshLayout()
        }
    }

    override fun onVisibleDo(isFirstLoad: Boolean) {
        if (isFirstLoad){

            // Created here on the first visible call, and after the argument fields are read, so
            // requests use the profession and product type.
            mPresenter = HomeFeedItemProductPresenter(this, HomeMultiFeedItemRepository())

            //初始化产品
            if (isCanRefresh){
                getProductList()
            }else{
                mPresenter.getTypeHomeProductList(mProfessionId,mProductType)
            }
        }
    }

    private fun getProductList() {
        mPresenter.getTypeHomeProductList(mProfessionId,mProductType,pageNum, pageSize)
    }

    /**
     * loading_type 1 replaces the list and ends the refresh, 2 appends or marks no more data, and
     * any other value is the initial load.
     */
    override fun getHomeProductListSuccess(list: List<HomeProductResp>) {
        if (loading_type == loading_type_refresh){
            refreshLayout.finishRefresh(true)

            mProductList = list
        }else if (loading_type == loading_type_more){
            // An empty page ends load-more for good, and pageNum keeps its incremented value.
            if (list.size == 0) {
                // 产品数据没有更多的
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                refreshLayout.finishLoadMore(true)

               (mProductList as MutableList<HomeProductResp>).addAll(list)
            }
        }else{
            // Only the initial load shows or hides the empty text, so a refresh that returns
            // nothing leaves it unchanged.
            mProductList = list
            if (list.size == 0){
                mTextEmpty.visibility = View.VISIBLE
            } else {
                mTextEmpty.visibility = View.GONE
            }
        }
        // Runs on every branch, including the no-more-data case, so the adapter gets the current
        // list each time.
        mAdapter.setData(mProductList)
    }

}

/*
 * Shows a paged, pull-to-refresh list of orders filtered by a status taken from the fragment
 * arguments, and opens the order details screen when a row is tapped. Becoming visible,
 * pull-to-refresh and load-more each set loading_type and pageNum, then getOrderList asks the
 * presenter for one page. The presenter answers through getMyOrderListSuccess,
 * updateOrderStatusSuccess or onError. Together, loading_type and pageNum decide whether a result
 * replaces or extends mOrderList. initMember must run before onVisibleDo, because the views,
 * adapter and presenter are lateinit and set only there.
 */
package com.selvavo.zlpx.order.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.mvp.BaseMvpFragment
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.library.base.widget.pagestatus.IPageStatusView
import com.selvavo.library.base.widget.pagestatus.PageStatusParams
import com.selvavo.library.base.widget.pagestatus.PageStatusView
import com.selvavo.zlpx.R
import com.selvavo.zlpx.order.adapter.MyOrderListAdapter
import com.selvavo.zlpx.order.common.OrderStatus
import com.selvavo.zlpx.order.data.protocol.resp.MyOrderListResp
import com.selvavo.zlpx.order.data.respository.OrderRepository
import com.selvavo.zlpx.order.presenter.MyOrderListPresenter
import com.selvavo.zlpx.order.presenter.view.MyOrderListView
import com.selvavo.zlpx.order.ui.OrderDetailsActivity

/**
 * 订单列表Fragment
 */

class MyOrderFragment : BaseMvpFragment<MyOrderListPresenter>(), MyOrderListView {

    /**
     * The status view shows the loading, empty and error pages, and the refresh layout holds the
     * list; showLoading, showEmpty and onError each show the status view and hide the refresh
     * layout.
     */
    private lateinit var mStatusView: PageStatusView
    private lateinit var refreshLayout: SmartRefreshLayout

    lateinit var recyclerView: RecyclerView

    lateinit var mAdapter: MyOrderListAdapter

    /**
     * Holds the rows the adapter shows. It is replaced on a first load or refresh and extended on
     * load-more.
     */
    var mOrderList: MutableList<MyOrderListResp> = mutableListOf()

    // 当前请求的页码
    var pageNum: Int = 1
    var pageSize: Int = 10

    /**
     * 0 means a first load or reload, and loading_type_refresh and loading_type_more mark the two
     * pull gestures; getMyOrderListSuccess branches on this value.
     */
    var loading_type: Int = 0
    var loading_type_refresh: Int = 1
    var loading_type_more: Int = 2

    private lateinit var mPresenter: MyOrderListPresenter

    /**
     * Overwritten from the arguments on every getOrderList call.
     */
    private var mOrderStatus = OrderStatus.ORDER_ALL

    override fun getLayoutId(): Int = R.layout.fragment_my_order

    override fun initMember(rootView: View?) {
        // A non-null rootView is needed here; otherwise the lateinit views stay unset and the next
        // use of recyclerView throws.
        rootView?.run {
            mStatusView = findViewById(R.id.status_view)
            refreshLayout = findViewById(R.id.refreshLayout)
            recyclerView = findViewById(R.id.recyclerview_order)
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = MyOrderListAdapter(context = requireContext())
        recyclerView.adapter = mAdapter

        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<MyOrderListResp> {
            override fun onItemClick(item: MyOrderListResp, position: Int) {
                val intent = Intent(context, OrderDetailsActivity::class.java)
                intent.putExtra("orderNum", item.orderNum)
                intent.putExtra("from", "MyOrderFragment")
                startActivity(intent)
            }
        })

        // 倒计时结束后更新订单状态
        mAdapter.setCountDownListener(object : MyOrderListAdapter.OnCountDownListener {
            override fun onCountDownFinish(resp: MyOrderListResp) {
                // An expired countdown sends status 4, the same code the fourth tab requests. The
                // list is then reloaded as a first load from page 1.
                updateOrderStatus(4, resp)

            }
        })


        mPresenter = MyOrderListPresenter(this, OrderRepository())

        refreshLayout.setRefreshHeader(MaterialHeader(context))
        refreshLayout.setRefreshFooter(ClassicsFooter(context))
        // Refresh restarts at page 1, so the success callback replaces the whole list.
        refreshLayout.setOnRefreshListener { this.loading_type = loading_type_refresh
            pageNum = 1
            getOrderList()
        }
        refreshLayout.setOnLoadMoreListener {
            this.loading_type = loading_type_more
            // For example, after page 1 with pageSize 10, this requests page 2, which the success
            // callback appends to the list.
            pageNum++
            getOrderList()
        }

    }

    override fun onVisibleDo(isFirstLoad: Boolean) {
        // The full-page loading view appears only on the first load. Later visits reload without
        // hiding the list, as a first load from page 1.
        if (isFirstLoad) showLoading()
        loading_type = 0
        pageNum = 1
        getOrderList()
    }

    private fun getOrderList() {
        // Missing arguments give null and a missing key gives -1, and both fall through to
        // ORDER_ALL. For example, 2 maps to ORDER_COMPLETED and 5 maps to ORDER_ALL.
        val orderStatus = arguments?.getInt("order_status", -1)
        mOrderStatus = if (orderStatus == 0){
            OrderStatus.ORDER_ALL
        }else if (orderStatus == 1){
            OrderStatus.ORDER_WAIT_PAY
        }else if (orderStatus == 2){
            OrderStatus.ORDER_COMPLETED
        }else if (orderStatus == 3){
            OrderStatus.ORDER_CLOSED
        }else {
            OrderStatus.ORDER_ALL
        }
        LogUtil.e(TAG, "mOrserStatus: $mOrderStatus")
        mPresenter.getMyOrderList(mOrderStatus, pageNum, pageSize)
    }

    private fun updateOrderStatus(orderStatus: Int, resp: MyOrderListResp) {
        // The order's product id, order number and pay type go along with the new status, and the
        // presenter replies through updateOrderStatusSuccess.
        mPresenter.updateOrderStatus(resp.orderProduct.productId, resp.orderNum, resp.orderPay.payType, orderStatus)
    }

    override fun getMyOrderListSuccess(list: List<MyOrderListResp>) {
        hideStatusLoading()
        // loading_type 0 (a first load or a reload) takes the last branch, the only one that
        // shows the empty page. A retry keeps the type of the pull that failed.
        if (loading_type == loading_type_refresh){
            refreshLayout.finishRefresh(true)
            refreshLayout.visibility = View.VISIBLE
            mOrderList = list as MutableList
        } else if (loading_type == loading_type_more) {
            refreshLayout.visibility = View.VISIBLE
            // An empty page ends paging through finishLoadMoreWithNoMoreData and leaves mOrderList
            // unchanged.
            if (list.size == 0){
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else{
                refreshLayout.finishLoadMore(true)
                mOrderList.addAll(list)
            }

        } else {
            mOrderList = list as MutableList
            if (list.size == 0) {
                showEmpty()
                return
            }
            refreshLayout.visibility = View.VISIBLE
        }
        // The adapter is handed the whole accumulated list each time, not just the new page.
        mAdapter.setData(mOrderList)

        if (mOrderStatus == 0 || mOrderStatus == 1){
            // 启动订单倒计时
            mAdapter.startCountDown()
        }


    }

    /**
     * The status argument is not read. Any status change reloads from page 1 as a first load, so
     * an empty result shows the empty page.
     */
    override fun updateOrderStatusSuccess(orderStatus: Int) {
        loading_type = 0
        pageNum = 1
        getOrderList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter's countdown is stopped with the view, since its listener calls back into
        // this fragment's presenter.
        mAdapter.stopCountDown()
    }

    override fun showLoading() {
        // The list is hidden so that only the loading page shows until a result or an error
        // arrives.
        refreshLayout.visibility = View.GONE
        mStatusView.visibility = View.VISIBLE
        mStatusView.setPageStatusParams(PageStatusParams.Builder()
            .pageType(IPageStatusView.TYPE_LOADING)
            .build())
    }

    private fun hideStatusLoading() {
        mStatusView.visibility = View.GONE
    }

    private fun showEmpty() {
        refreshLayout.visibility = View.GONE
        mStatusView.visibility = View.VISIBLE
        mStatusView.setPageStatusParams(PageStatusParams.Builder()
            .pageType(IPageStatusView.TYPE_EMPTY)
            .pageContent("暂无订单")
            .build())
    }

    override fun onError(text: String) {
        super.onError(text)
        refreshLayout.visibility = View.GONE
        mStatusView.visibility = View.VISIBLE
        mStatusView.setPageStatusParams(PageStatusParams.Builder()
            .pageType(IPageStatusView.TYPE_ERROR)
            .pageRetryListener {
                // The retry reuses the current pageNum and loading_type. For example, a failed
                // load-more of page 3 asks for page 3 again and appends the result.
                getOrderList()
            }.build())
    }

}

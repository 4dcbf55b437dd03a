/*
 * Shows one status's coupons as a paged, pull-to-refresh list, with a status view that covers the
 * list while loading, when there is nothing to show, or after an error. Becoming visible, pulling
 * to refresh and loading more all set pageNum and loading_type, then ask the presenter for a page.
 * The presenter answers through getMyCouponListSuccess or onError. loading_type decides whether
 * the page replaces or extends mCouponList before the whole list goes to the adapter. The lateinit
 * views, adapter and presenter are assigned in initMember, so it has to run before any request is
 * made.
 */
package com.selvavo.zlpx.order.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.bigkoo.alertview.AlertView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.mvp.BaseMvpFragment
import com.selvavo.library.base.widget.pagestatus.IPageStatusView
import com.selvavo.library.base.widget.pagestatus.PageStatusParams
import com.selvavo.library.base.widget.pagestatus.PageStatusView
import com.selvavo.zlpx.R
import com.selvavo.zlpx.order.adapter.MyCouponListAdapter
import com.selvavo.zlpx.order.data.protocol.resp.MyCouponListResp
import com.selvavo.zlpx.order.data.respository.OrderRepository
import com.selvavo.zlpx.order.presenter.MyCouponListPresenter
import com.selvavo.zlpx.order.presenter.view.MyCouponListView

class MyCouponFragment : BaseMvpFragment<MyCouponListPresenter>(), MyCouponListView {

    var loading_type = 0 //0=first load, 1=refresh, 2=more

    lateinit var mAdapter: MyCouponListAdapter
    var mAlertView: AlertView? = null
    private lateinit var mPresenter: MyCouponListPresenter

    /**
     * Replaced on a first load or refresh and appended to on load-more; the adapter always gets
     * this whole list.
     */
    var mCouponList: MutableList<MyCouponListResp> = arrayListOf()

    var pageNum = 1 //当前页
    var pageSize = 10 //每页条数

    var loading_type_refresh = 1
    var loading_type_more = 2

    private lateinit var mStatusView: PageStatusView
    private lateinit var refreshLayout: SmartRefreshLayout
    lateinit var recyclerView: RecyclerView
    override fun getLayoutId(): Int = R.layout.fragment_my_coupon

    override fun initMember(rootView: View?) {
        rootView?.let {
            mStatusView = it.findViewById(R.id.status_view)
            refreshLayout = it.findViewById(R.id.refreshLayout)
            recyclerView = it.findViewById(R.id.recyclerview_coupon)
        }

        recyclerView.layoutManager = LinearLayoutManager(context)


        mAdapter = MyCouponListAdapter(requireContext())
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<MyCouponListResp> {
            override fun onItemClick(item: MyCouponListResp, position: Int) {
                // Tapping a coupon shows its desp text in a dialog with a single button; the
                // dialog is kept in mAlertView.
                mAlertView = AlertView("使用规则", item.desp, null, arrayOf("知道了"), null, context, AlertView.Style.Alert, null)
                mAlertView?.show()
            }
        })


        mPresenter = MyCouponListPresenter(this, OrderRepository())


        refreshLayout.setRefreshHeader(MaterialHeader(context))
        refreshLayout.setRefreshFooter(ClassicsFooter(context))
        refreshLayout.setOnRefreshListener {
            loading_type = loading_type_refresh
            // Refresh starts over from page 1, so its result replaces the list rather than
            // extending it.
            pageNum = 1
            getCouponList()
        }
        refreshLayout.setOnLoadMoreListener {
            loading_type = loading_type_more
            // pageNum advances before the request, so it asks for the next page: with pageSize 10,
            // page 2 covers items 11 to 20.
            pageNum++
            getCouponList()
        }
    }

    override fun onVisibleDo(isFirstLoad: Boolean) {
        if (isFirstLoad) {
            // Only the first visit covers the list with the loading page; later visits reload
            // while the current list stays shown.
            showLoading()
        }
        // Each visit reloads as a first load from page 1.
        loading_type = 0
        pageNum = 1
        getCouponList()
    }


    private fun getCouponList() {
        // The coupon_status argument chooses which coupons the presenter fetches; missing
        // arguments or a missing key give 0.
        val position = arguments?.getInt("coupon_status", 0) ?: 0

        mPresenter.getMyCouponList(position, pageNum, pageSize)
    }

    override fun getMyCouponListSuccess(list: List<MyCouponListResp>) {
        hideStatusLoading()

        // A retry keeps loading_type, so it is handled as the refresh or load-more that failed.
        when (loading_type) {
            loading_type_refresh -> {
                refreshLayout.finishRefresh(true)
                refreshLayout.visibility = View.VISIBLE
                // An empty refresh result is shown as an empty list, because only the first-load
                // branch switches to the empty page.
                mCouponList = list as MutableList
            }
            loading_type_more -> {
                refreshLayout.visibility = View.VISIBLE
                if (list.isEmpty()) {
                    // An empty page marks the end of the data, so the footer stops offering more,
                    // and the list is left as it was.
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    refreshLayout.finishLoadMore(true)
                    mCouponList.addAll(list)
                }
            }
            else -> {
                if (list.isEmpty()) {
                    // Returning here skips setData, so the adapter keeps whatever it held while
                    // the empty page covers it.
                    showEmpty()
                    return
                } else {
                    // showLoading hides the refresh layout, and each branch that keeps a list shows it again.
                    refreshLayout.visibility = View.VISIBLE
                    mCouponList = list as MutableList
                }
            }
        }
        mAdapter.setData(mCouponList)
    }


    override fun showLoading() {
        refreshLayout.visibility = View.GONE
        mStatusView.visibility = View.VISIBLE
        mStatusView.setPageStatusParams(PageStatusParams.Builder().pageType(IPageStatusView.TYPE_LOADING).build())
    }

    private fun hideStatusLoading() {
        // Only the status view is hidden here; each success branch decides whether the list itself
        // is shown.
        mStatusView.visibility = View.GONE

    }

    private fun showEmpty() {
        refreshLayout.visibility = View.GONE
        mStatusView.visibility = View.VISIBLE
        mStatusView.setPageStatusParams(
            PageStatusParams.Builder()
                .pageType(IPageStatusView.TYPE_EMPTY).pageContent("暂无优惠券").build()
        )
    }

    override fun onError(text: String) {
        super.onError(text)
        // The error page covers the list in every loading mode. Retry keeps pageNum and
        // loading_type, so the same page is requested again.
        refreshLayout.visibility = View.GONE
        mStatusView.visibility = View.VISIBLE
        mStatusView.setPageStatusParams(
            PageStatusParams.Builder().pageType(IPageStatusView.TYPE_ERROR)
                .pageRetryListener {
                    showLoading()
                    getCouponList()
                }.build()
        )
    }

}

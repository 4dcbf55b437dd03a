/*
 * A FrameLayout that shows a horizontally scrolling list of recommended products and acts as the
 * view a presenter reports back to. Calling getRecommendProductList hides the status view and asks
 * the presenter for data. A non-empty result is handed to the adapter. An empty result switches
 * the status view to its empty page. An error switches it to an error page whose retry calls
 * getRecommendProductList again. Tapping an item opens a product detail screen for that item's id.
 */
package com.selvavo.zlpx.main.study.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.widget.pagestatus.IPageStatusView
import com.selvavo.library.base.widget.pagestatus.PageStatusParams
import com.selvavo.library.base.widget.pagestatus.PageStatusView
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeProductResp
import com.selvavo.zlpx.main.study.adapter.RecommendCourseAdapter
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.presenter.RecommendProductPresenter
import com.selvavo.zlpx.main.study.presenter.view.RecommendProductView
import com.selvavo.zlpx.product.ui.ProductDetailActivity

/**
 * 学习模块产品推荐
 */
class ItemProductRecommendLayout : FrameLayout, RecommendProductView {

    /**
     * The presenter is created during field initialization, before the constructor body runs
     * initView; its callbacks use lateinit fields that initView assigns, so they rely on
     * construction having finished.
     */
    private val mPresenter = RecommendProductPresenter(this, StudyRepository())

    private lateinit var mStatusView: PageStatusView

    lateinit var recyclerView: RecyclerView
    lateinit var mAdapter: RecommendCourseAdapter

    /**
     * The shorter constructors, including the two-argument one used for XML inflation, delegate to
     * the three-argument one, so initView runs once whichever is used.
     */
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Because this layout is passed as the root, the inflated content is attached as its child
        // and the returned view is this layout, so the lookups below search its children.
        val view = View.inflate(context, R.layout.layout_study_feed_product_recommend, this)
        mStatusView = view.findViewById(R.id.status_view)
        recyclerView = view.findViewById(R.id.recyclerview_recommend)
        // The list scrolls horizontally, with items in normal order.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mAdapter = RecommendCourseAdapter(context)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<HomeProductResp> {
            override fun onItemClick(item: HomeProductResp, position: Int) {
                val intent = Intent(context, ProductDetailActivity::class.java)
                // The detail screen receives the item id under the "productId" key, so both sides
                // must use the same key.
                intent.putExtra("productId", item.id)
                context.startActivity(intent)
            }
        })
    }

    /**
     * 获取推荐数据
     */
    fun getRecommendProductList() {
        // Clears any earlier empty or error page before the request, so a retry removes the error
        // page while the new load runs.
        mStatusView.visibility = View.GONE
        mPresenter.getRecommendProductList()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun getRecommendProductListSuccess(list: List<HomeProductResp>) {
        // On an empty list the adapter is not touched, so it keeps whatever it held before; only
        // the status view changes.
        if (list.size == 0) {
            //没有数据
            mStatusView.visibility = View.VISIBLE
            mStatusView.setPageStatusParams(PageStatusParams.Builder()
                    .pageType(IPageStatusView.TYPE_EMPTY)
                    .build())
        } else {
            mStatusView.visibility = View.GONE
            mAdapter.setData(list)
        }
    }

    override fun onError(text: String) {
        mStatusView.visibility = View.VISIBLE
        // The retry listener re-enters getRecommendProductList, which hides this error page again
        // and repeats the request.
        mStatusView.setPageStatusParams(PageStatusParams.Builder()
                .pageType(IPageStatusView.TYPE_ERROR)
                .pageRetryListener({
                    getRecommendProductList()
                }).build())
    }
}

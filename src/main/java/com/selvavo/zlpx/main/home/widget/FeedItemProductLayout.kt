/*
 * Builds a home feed section that lists products vertically, opens ProductDetailActivity on a row
 * click and ProductListActivity from the "more" link. The caller passes the parent multi-feed
 * adapter and a profession id to getHomeProductList, and the presenter answers through
 * getHomeProductListSuccess. If the result is empty, the section removes its own "班课" entry from
 * the parent adapter instead of showing an empty list.
 */
package com.selvavo.zlpx.main.home.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.adapter.FeedItemProductAdapter
import com.selvavo.zlpx.main.home.adapter.HomeMultiFeedItemAdapter
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeProductResp
import com.selvavo.zlpx.main.home.data.respository.HomeMultiFeedItemRepository
import com.selvavo.zlpx.main.home.presenter.HomeFeedItemProductPresenter
import com.selvavo.zlpx.main.home.presenter.view.HomeFeedItemProductView
import com.selvavo.zlpx.product.ui.ProductDetailActivity
import com.selvavo.zlpx.product.ui.ProductListActivity

class FeedItemProductLayout @JvmOverloads constructor(
    context: Context,attrs: AttributeSet?=null,defStyleAttr:Int=0):FrameLayout(context,attrs,defStyleAttr),HomeFeedItemProductView {

    lateinit var mAdapter : FeedItemProductAdapter
    lateinit var recyclerView : RecyclerView
    lateinit var tv_more : TextView

    private var mPresenter : HomeFeedItemProductPresenter

    /**
     * Stays -1 until getHomeProductList runs; the "more" link sends whatever is stored at click
     * time.
     */
    var mProfessionId:Int = -1

    private lateinit var mHomeMultiFeedItemAdapter: HomeMultiFeedItemAdapter


    init {
        initView()
        mPresenter = HomeFeedItemProductPresenter(this,HomeMultiFeedItemRepository())
    }

    private fun initView() {
        val view = View.inflate(context, R.layout.layout_home_feed_product, this)

        tv_more = view.findViewById(R.id.iv_more_products)
        tv_more.setOnClickListener {
            val intent = Intent(context, ProductListActivity::class.java)
            intent.putExtra("professionId",mProfessionId)
            context.startActivity(intent)
        }

        recyclerView = view.findViewById(R.id.recyclerview_product)
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = FeedItemProductAdapter(context)
        recyclerView.adapter = mAdapter

        //产品点击进入产品详情
        mAdapter.setOnItemClickListener(object:BaseRecyclerViewAdapter.OnItemClickListener<HomeProductResp>{
            override fun onItemClick(item: HomeProductResp, position: Int) {
                val intent = Intent(context, ProductDetailActivity::class.java)
                // Only the product's id is passed; the detail screen gets it under the key
                // "productId".
                intent.putExtra("productId",item.id)
                context.startActivity(intent)
            }

        })
    }

    fun getHomeProductList(adapter: HomeMultiFeedItemAdapter, professionId: Int) {
        // Stored before the request because the success callback needs the parent adapter when the
        // list is empty, and reading this lateinit earlier would throw.
        this.mHomeMultiFeedItemAdapter = adapter
        this.mProfessionId = professionId
        mPresenter.getHomeProductList(professionId)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onError(text: String) {
    }

    override fun getHomeProductListSuccess(list: List<HomeProductResp>) {

        if(list.size==0){
            var index = 0
            // index counts positions as the loop walks, so notifyItemRemoved gets the removed
            // entry's place; an entry third in the list gives index 2.
            for(bean in mHomeMultiFeedItemAdapter.dataList){
                if(bean.type=="班课"){
                    //如果没有产品删除首页布局里面的产品信息
                    mHomeMultiFeedItemAdapter.dataList.remove(bean)
                    mHomeMultiFeedItemAdapter.notifyItemRemoved(index)
                    // Returning at once stops the loop over the list just changed and skips
                    // setData; if no "班课" entry exists, control falls through and an empty list is
                    // set.
                    return
                }
                index++
            }
        }
        mAdapter.setData(list)

    }

}

/*
 * Shows a home feed item as an auto-rotating image banner whose entries come from
 * HomeFeedItemBannerPresenter. Tapping a product entry opens ProductDetailActivity. The
 * constructor inflates and configures the banner before it creates the presenter. A caller then
 * passes the feed adapter and a profession id to getBannerList, and the presenter answers through
 * getBannerListSuccess. An empty answer removes this item's row from the feed adapter instead of
 * filling the banner.
 */
package com.selvavo.zlpx.main.home.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.ViewTreeLifecycleOwner
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.selvavo.library.base.image.ImageHelper
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.adapter.HomeMultiFeedItemAdapter
import com.selvavo.zlpx.main.home.data.protocol.resp.BannerResp
import com.selvavo.zlpx.main.home.data.respository.HomeMultiFeedItemRepository
import com.selvavo.zlpx.main.home.presenter.HomeFeedItemBannerPresenter
import com.selvavo.zlpx.main.home.presenter.view.HomeFeedItemBannerView
import com.selvavo.zlpx.product.ui.ProductDetailActivity

class FeedItemBannerLayout : FrameLayout, HomeFeedItemBannerView{

    /**
     * This is the initial, empty data handed to the banner adapter; later results are pushed with
     * setDatas rather than by reassigning this field.
     */
    var bannerList: List<BannerResp> = ArrayList()
    private lateinit var banner: Banner<BannerResp, BannerImageAdapter<BannerResp>>

    private lateinit var mPresenter: HomeFeedItemBannerPresenter
    /**
     * Set only by getBannerList and read only when an empty result arrives, so getBannerList must
     * run before the presenter replies with an empty list.
     */
    private lateinit var mHomeMultiFeedItemAdapter: HomeMultiFeedItemAdapter

    constructor(context: Context): this(context,null)

    constructor(context: Context, attrs: AttributeSet?): this(context,attrs,0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView()
        mPresenter = HomeFeedItemBannerPresenter(this, HomeMultiFeedItemRepository())
    }

    private fun initView() {
        val view = inflate(context, R.layout.layout_home_feed_banner, this)
        // 广告条
        banner = view.findViewById(R.id.banner)
        banner.setAdapter(object : BannerImageAdapter<BannerResp>(bannerList) {
            override fun onBindView(
                holder: BannerImageHolder,
                data: BannerResp,
                position: Int,
                size: Int
            ) {
                ImageHelper.loadImage(context, holder.imageView, data.picUrl)
                holder.imageView.setOnClickListener {
                    // A null objectType makes this expression null, so the tap falls to the empty
                    // else branch; only type 1 with a non-null objectId navigates anywhere.
                    when(data.objectType?.toInt()) {
                        1 -> {
                            //商品详情
                            if (data.objectId != null) {
                                val intent = Intent(context, ProductDetailActivity::class.java)
                                intent.putExtra("productId", data.objectId)
                                context.startActivity(intent)
                            }
                        }
                        else ->{
                        }
                    }

                }
            }
        })
            // 添加生命周期观察者
            .addBannerLifecycleObserver(ViewTreeLifecycleOwner.get(this))
            // 设置指示器
            .setIndicator(CircleIndicator(context))
    }

    /**
     * Keeps the feed adapter for a possible row removal, then asks the presenter for the banners
     * of the given profession id.
     */
    fun getBannerList(adapter: HomeMultiFeedItemAdapter,mProfessionId:Int){
        mHomeMultiFeedItemAdapter = adapter
        mPresenter.getBannerList(mProfessionId)
    }

    override fun getBannerListSuccess(list: List<BannerResp>) {
        if(list.size==0){
            var index = 0
            // Finds the first row whose type is "轮播图片" and removes it from both the list and the
            // RecyclerView; for example, a match at position 2 calls notifyItemRemoved(2).
            // Returning at once stops the loop from continuing over the list it just changed, and
            // it also skips setDatas.
            for(data in mHomeMultiFeedItemAdapter.dataList){
                if(data.type=="轮播图片"){
                    mHomeMultiFeedItemAdapter.dataList.remove(data)
                    mHomeMultiFeedItemAdapter.notifyItemRemoved(index)
                    return
                }
                index++
            }
        }
        banner.adapter.setDatas(list)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onError(text: String) {

    }

}

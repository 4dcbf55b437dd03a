/*
 * Renders the home feed as a stack of sections, one for each AreaBean. getItemViewType turns each
 * area's type string into a MultiContentItemBean view type, and onCreateViewHolder inflates the
 * container layout for that type. onBindViewHolder then dispatches to a convert method, which
 * finds the section's custom layout and hands it professionId together with this adapter, the
 * area's list or the fragment manager. The product section has two layouts, chosen by
 * ZlpxApplication.APP_TYPE. setFragmentManger must run before a news section, or a product section
 * in a non-certificate app, is bound.
 */
package com.selvavo.zlpx.main.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.constant.TYPE_APP_CERTIFICATE
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.data.protocol.resp.AreaBean
import com.selvavo.zlpx.main.home.widget.FeedItemBannerLayout
import com.selvavo.zlpx.main.home.widget.FeedItemDailyPracticeLayout
import com.selvavo.zlpx.main.home.widget.FeedItemGoldLayout
import com.selvavo.zlpx.main.home.widget.FeedItemNewsLayout
import com.selvavo.zlpx.main.home.widget.FeedItemProductLayout
import com.selvavo.zlpx.main.home.widget.FeedItemProductWithTypeLayout
import com.selvavo.zlpx.main.home.widget.FeedItemTeacherLayout
import com.selvavo.zlpx.main.home.widget.MultiContentItemBean

/**
 * professionId is mutable, and a new value reaches only the sections bound after it is set.
 */
class HomeMultiFeedItemAdapter(context: Context, var professionId: Int) :
    BaseRecyclerViewAdapter<AreaBean, HomeMultiFeedItemAdapter.ViewHolder>(context) {
    /**
     * This field is lateinit, so reading it before setFragmentManger has stored a value throws
     * UninitializedPropertyAccessException. Only the news section and the typed product section
     * read it.
     */
    private lateinit var fragmentManager: FragmentManager
    fun setFragmentManger(fm: FragmentManager) {
        fragmentManager = fm
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * Any view type that matches none of the six constants, such as the base adapter's
         * fallback for an unrecognised area name, gets the unknown container.
         */
        val layoutId = when (viewType) {
            MultiContentItemBean.TYPE_BANNER_ITEM -> R.layout.item_home_container_banner
            MultiContentItemBean.TYPE_GOLDPOSITION_ITEM -> R.layout.item_home_container_gold
            MultiContentItemBean.TYPE_NEWS_ITEM -> R.layout.item_home_container_news
            // Certificate apps get the plain product container and all other apps get the
            // container with type tabs. convertProductItem repeats this test to pick the view id
            // it looks up, so the two tests must change together.
            MultiContentItemBean.TYPE_PRODUCT_ITEM -> if (ZlpxApplication.APP_TYPE == TYPE_APP_CERTIFICATE) R.layout.item_home_container_product else R.layout.item_home_container_product_with_type
            MultiContentItemBean.TYPE_TEST_ITEM -> R.layout.item_home_container_daily_practice
            MultiContentItemBean.TYPE_TEACHER_ITEM -> R.layout.item_home_container_teacher
            else -> R.layout.item_home_container_unknown
        }
        val v: View = LayoutInflater.from(mContext).inflate(layoutId, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item: AreaBean = dataList[position]
        // Switches on holder.itemViewType, the type the holder was created with, so each convert
        // method searches the layout that was actually inflated. An unknown type matches no branch
        // and binds nothing.
        when (holder.itemViewType) {
            MultiContentItemBean.TYPE_BANNER_ITEM -> convertBannerItem(holder, item)
            MultiContentItemBean.TYPE_GOLDPOSITION_ITEM -> convertGoldItem(holder, item)
            MultiContentItemBean.TYPE_NEWS_ITEM -> convertNewsItem(holder, item)
            MultiContentItemBean.TYPE_PRODUCT_ITEM -> convertProductItem(holder, item)
            MultiContentItemBean.TYPE_TEST_ITEM -> convertDailyPracticeItem(holder, item)
            MultiContentItemBean.TYPE_TEACHER_ITEM -> convertTeacherItem(holder, item)
        }
    }

    // Maps the area type name sent by the server to a view type
    override fun getItemViewType(position: Int): Int {
        // Area names outside the six known strings fall through to the base adapter's own view
        // type.
        val itemType = dataList[position].type
        return when (itemType) {
            "轮播图片" -> MultiContentItemBean.TYPE_BANNER_ITEM
            "金刚区导航" -> MultiContentItemBean.TYPE_GOLDPOSITION_ITEM
            "新闻资讯" -> MultiContentItemBean.TYPE_NEWS_ITEM
            "班课" -> MultiContentItemBean.TYPE_PRODUCT_ITEM
            "每日一练" -> MultiContentItemBean.TYPE_TEST_ITEM
            "名师" -> MultiContentItemBean.TYPE_TEACHER_ITEM
            else -> super.getItemViewType(position)
        }
    }

    private fun convertBannerItem(holder: ViewHolder, model: AreaBean) {
        val bannerLayout: FeedItemBannerLayout =
            holder.itemView.findViewById(R.id.layout_feed_item_banner)
        // The banner layout is given this adapter and professionId rather than the area's own
        // data.
        bannerLayout.getBannerList(this, professionId)
    }

    private fun convertGoldItem(holder: ViewHolder, model: AreaBean) {
        val goldLayout: FeedItemGoldLayout =
            holder.itemView.findViewById(R.id.layout_feed_item_gold)
        // The gold section is the only one fed from the area's own list.
        goldLayout.setData(professionId, model.list)
    }

    private fun convertNewsItem(holder: ViewHolder, model: AreaBean) {
        val newsLayout: FeedItemNewsLayout =
            holder.itemView.findViewById(R.id.layout_feed_item_news)
        // The arguments are set before getNewsTypeList is called. The typed product layout below
        // follows the same order.
        newsLayout.setArguments(fragmentManager, professionId)
        newsLayout.getNewsTypeList()
    }

    private fun convertProductItem(holder: ViewHolder, model: AreaBean) {
        if (ZlpxApplication.APP_TYPE == TYPE_APP_CERTIFICATE) {
            val productLayout: FeedItemProductLayout =
                holder.itemView.findViewById(R.id.layout_feed_item_product)
            productLayout.getHomeProductList(this, professionId)
        } else {
            val productLayout: FeedItemProductWithTypeLayout =
                holder.itemView.findViewById(R.id.layout_feed_item_product_with_type)
            productLayout.setArguments(fragmentManager, professionId)
            productLayout.getHomeProductTypeList()
        }
    }

    private fun convertDailyPracticeItem(holder: ViewHolder, model: AreaBean) {
        val dailyPracticeLayout: FeedItemDailyPracticeLayout =
            holder.itemView.findViewById(R.id.layout_feed_item_daily_practice)
        dailyPracticeLayout.setArguments(professionId)
    }

    private fun convertTeacherItem(holder: ViewHolder, model: AreaBean) {
        val teacherLayout: FeedItemTeacherLayout =
            holder.itemView.findViewById(R.id.layout_feed_item_teacher)
        teacherLayout.getHomeTeacherList(this, professionId)
    }

}

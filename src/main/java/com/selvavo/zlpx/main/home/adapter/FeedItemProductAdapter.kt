/*
 * Binds HomeProductResp items to product rows. Each row shows an optional rounded picture, a
 * title, two optional labels, a learner count and a price area. The price area has three cases,
 * chosen by discountPrice. Every branch sets both visibility and content, so a reused holder does
 * not keep values from its previous item.
 */
package com.selvavo.zlpx.main.home.adapter

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.ext.amountFormat
import com.selvavo.library.base.image.ImageHelper
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeProductResp

class FeedItemProductAdapter(context: Context):
    BaseRecyclerViewAdapter<HomeProductResp,FeedItemProductAdapter.ViewHolder>(context){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_feed_product_adapter_new, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        dataList[position].let {
            // Only the last row hides its divider. INVISIBLE keeps the row height the same as the
            // others.
            if(position == dataList.size -1){
                holder.view_line.visibility = View.INVISIBLE
            }else{
                holder.view_line.visibility = View.VISIBLE
            }
            // A picture is loaded with corner radius 6. Without a URL, Glide's clear removes any
            // image left over from a reused holder.
            if(it.picUrl != null) {
                ImageHelper.loadRoundImage(mContext, holder.iv_product, it.picUrl,6)
            }else{
                Glide.with(mContext).clear(holder.iv_product)
            }
            holder.tv_title.text = it.productName
            // TextUtils.isEmpty treats both null and "" as empty. An empty classType uses GONE,
            // which removes its space, while an empty courseLabels below uses INVISIBLE, which
            // keeps its space.
            if(TextUtils.isEmpty(it.classType)){
                holder.tv_label.visibility = View.GONE
            }else{
                holder.tv_label.visibility = View.VISIBLE
                holder.tv_label.text = it.classType
            }
            if(TextUtils.isEmpty(it.courseLabels)){
                holder.tv_label2.visibility = View.INVISIBLE
            }else{
                holder.tv_label2.visibility = View.VISIBLE
                holder.tv_label2.text = it.courseLabels
            }
            // The count is shown only when learnNumber is greater than 0. For 0 or any negative
            // value the view is hidden but keeps its space.
            if(it.learnNumber > 0){
                holder.tv_learn_people.visibility = View.VISIBLE
                holder.tv_learn_people.text = "${it.learnNumber}人在学"
            }else{
                holder.tv_learn_people.visibility = View.INVISIBLE
            }
            // discountPrice 为空或 <0：只显示原价；=0：免费；>0：显示优惠价并划掉原价
            if (it.discountPrice == null || it.discountPrice < 0) {
                holder.tv_original_price.visibility = View.INVISIBLE
                holder.tv_discounts.text = "¥ ${it.price.amountFormat()}"
            } else {
                // For example, a price of 100 with a discountPrice of 80 shows the struck-through
                // 100 next to 80. A discountPrice of 0 goes to the else branch instead.
                if (it.discountPrice > 0) {
                    holder.tv_original_price.visibility = View.VISIBLE
                    holder.tv_original_price.text = "¥ ${it.price.amountFormat()}"
                    // The flag is added with a bitwise or, so the paint's other flags stay as they
                    // were.
                    holder.tv_original_price.paint.flags = holder.tv_original_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    holder.tv_discounts.text = "¥ ${it.discountPrice.amountFormat()}"
                }else{
                    holder.tv_original_price.visibility = View.INVISIBLE
                    holder.tv_discounts.text = "免费"
                }
            }


        }
    }

    /**
     * Looks up every child view once, when the holder is created. Each bind then only changes
     * text, images and visibility.
     */
    class ViewHolder(view: View) :RecyclerView.ViewHolder(view) {

        val iv_product:ImageView = view.findViewById(R.id.iv_product)
        val tv_title:TextView = view.findViewById(R.id.tv_title)
        val tv_label:TextView = view.findViewById(R.id.tv_label)
        val tv_label2:TextView = view.findViewById(R.id.tv_label2)
        val tv_learn_people:TextView = view.findViewById(R.id.tv_learn_people)      //在学人数
        val tv_original_price:TextView = view.findViewById(R.id.tv_original_price)  //原价，加删除线
        val tv_discounts:TextView = view.findViewById(R.id.tv_discounts)
        val view_line:View = view.findViewById(R.id.view_line)
    }

}

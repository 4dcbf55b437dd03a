/*
 * Binds recommended HomeProductResp items to list rows, showing a picture, title, label, learner
 * count and price line. A row is inflated once in onCreateViewHolder and filled in
 * onBindViewHolder after the base class's binding.
 */
package com.selvavo.zlpx.main.study.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.ext.amountFormat
import com.selvavo.library.base.image.ImageHelper
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeProductResp

class RecommendCourseAdapter(context: Context) :
    BaseRecyclerViewAdapter<HomeProductResp, RecommendCourseAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.recommend_course_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val resp = dataList[position]
        // A null picUrl skips the image call and leaves the ImageView as it is.
        if (resp.picUrl != null) {
            ImageHelper.loadRoundImage(mContext, holder.iv_product, resp.picUrl, 6)
        }
        holder.tv_title.text = resp.productName
        // A null or empty label is made INVISIBLE rather than GONE, so its space stays in the row
        // layout.
        if (TextUtils.isEmpty(resp.courseLabels)) {
            holder.tv_label.visibility = View.INVISIBLE
        } else {
            holder.tv_label.visibility = View.VISIBLE
            holder.tv_label.text = resp.courseLabels
        }
        // A count of zero or less hides the text. A count of 12 shows as 12 followed by a fixed
        // suffix.
        if (resp.learnNumber > 0) {
            holder.tv_learn_people.visibility = View.VISIBLE
            holder.tv_learn_people.text = resp.learnNumber.toString() + "人在学"
        } else {
            holder.tv_learn_people.visibility = View.INVISIBLE
        }
        // A null or negative discountPrice shows the regular price. A positive one shows the
        // discount formatted by amountFormat, and exactly zero shows a fixed literal instead of a
        // number. For example, -1 shows price, 20 shows the discount and 0 shows the literal.
        if (resp.discountPrice == null || resp.discountPrice < 0) {
            holder.tv_discounts.text = "¥ " + amountFormat(resp.price)
        } else if (resp.discountPrice > 0) {
            holder.tv_discounts.text = "¥ " + amountFormat(resp.discountPrice.toFloat())
        } else {
            holder.tv_discounts.text = "免费"
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    ) {
        val iv_product: ImageView = view.findViewById(R.id.iv_product)
        val tv_title: TextView = view.findViewById(R.id.tv_title)
        val tv_label: TextView = view.findViewById(R.id.tv_label)
        val tv_learn_people: TextView = view.findViewById(R.id.tv_learn_people)
        val tv_discounts: TextView = view.findViewById(R.id.tv_discounts)

    }
}

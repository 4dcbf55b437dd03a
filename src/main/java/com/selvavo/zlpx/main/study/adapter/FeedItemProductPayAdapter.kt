/*
 * Binds study-list entries to RecyclerView rows, one QueryStudyListResp per row, and reads every
 * shown field except the last-study flag from its orderProduct. onCreateViewHolder inflates a row
 * and looks up its views once. onBindViewHolder runs the base class's binding first and then fills
 * those views for the position. Tapping the teacher area passes the product's id to the listener
 * registered through setOnTeacherClickListener. That field is read at tap time, so the listener
 * can be set or replaced after rows are bound.
 */
package com.selvavo.zlpx.main.study.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.image.ImageHelper
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryStudyListResp

class FeedItemProductPayAdapter(context: Context) :
    BaseRecyclerViewAdapter<QueryStudyListResp, FeedItemProductPayAdapter.ViewHolder>(context) {
    private var mTeacherClickListener: OnTeacherClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.study_feed_product_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val resp = dataList[position]
        holder.tv_title.text = resp.orderProduct.productName
        // Clearing the ImageView when there is no picture stops a recycled row from keeping the
        // image of the product it showed before.
        if (resp.orderProduct.picUrl != null) {
            ImageHelper.loadRoundImage(mContext, holder.iv_product, resp.orderProduct.picUrl, 6)
        } else {
            Glide.with(mContext).clear(holder.iv_product)
        }
        // Only the value 1 marks the last-studied entry, and any other value hides that label.
        if (resp.isLastStudy == 1) {
            holder.tv_last_time.visibility = View.VISIBLE
        } else {
            holder.tv_last_time.visibility = View.GONE
        }
        // A null expireDate shows a fixed label. Otherwise only the first ten characters follow
        // the prefix, so the string must be at least ten long: a 19-character timestamp, for
        // example, is cut to its leading 10 characters.
        if (resp.orderProduct.expireDate == null) {
            holder.tv_period.text = "永久"
        } else {
            holder.tv_period.text = "有效期至:" + resp.orderProduct.expireDate
                .substring(0, 10)
        }
        // The teacher area appears only when teacherName is neither null nor empty.
        if (TextUtils.isEmpty(resp.orderProduct.teacherName)) {
            holder.ll_qrcode.visibility = View.GONE
        } else {
            holder.ll_qrcode.visibility = View.VISIBLE
        }
        // The click handler is replaced on every bind, so a recycled row always reports the
        // productId of the entry it now shows.
        holder.ll_qrcode.setOnClickListener {
            if (mTeacherClickListener != null) {
                mTeacherClickListener!!.onTeacherClick(resp.orderProduct.productId)
            }
        }
    }

    fun setOnTeacherClickListener(listener: OnTeacherClickListener) {
        mTeacherClickListener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    ) {
        val tv_title: TextView = view.findViewById(R.id.tv_title)
        val tv_last_time: TextView = view.findViewById(R.id.tv_last_time)
        val tv_period: TextView = view.findViewById(R.id.tv_period)
        val tv_to_learn: TextView = view.findViewById(R.id.tv_to_learn)
        val tv_teacher_name: TextView = view.findViewById(R.id.tv_teacher_name)
        val iv_product: ImageView = view.findViewById(R.id.iv_product)
        val ll_qrcode: LinearLayout = view.findViewById(R.id.ll_qrcode)
    }

    interface OnTeacherClickListener {
        fun onTeacherClick(productId: Int)
    }
}

/*
 * Binds a product's courses to list rows, one ProductCourseResp per row, and fills in the title,
 * first teacher, progress and logo after the base class's binding. Every visibility and image is
 * set in both branches, so a recycled row never keeps state from a course it showed before.
 */
package com.selvavo.zlpx.main.study.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.image.ImageHelper
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.data.protocol.resp.ProductCourseResp

class ProductCourseAdapter(context: Context) :
    BaseRecyclerViewAdapter<ProductCourseResp, ProductCourseAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.study_product_course_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val resp = dataList[position]
        holder.tv_title.text = resp.courseName
        // Only the first teacher is named. A null or empty teacherList hides both the name and its
        // separator view.
        if (resp.teacherList != null && resp.teacherList.size > 0) {
            holder.line_name.visibility = View.VISIBLE
            holder.tv_teacher_name.visibility = View.VISIBLE
            holder.tv_teacher_name.text = "授课老师：" + resp.teacherList[0].teacherName
        } else {
            holder.tv_teacher_name.visibility = View.GONE
            holder.line_name.visibility = View.GONE
        }
        // courseProgress is shown as given with a percent sign appended, so 40 appears as the
        // label followed by 40%.
        holder.tv_percent.text = "已学：" + resp.courseProgress + "%"
        // A null logo clears the ImageView instead of leaving a recycled row's old image.
        if (resp.courseLogo != null) {
            ImageHelper.loadRoundImage(mContext, holder.iv_product, resp.courseLogo, 6)
        } else {
            Glide.with(mContext).clear(holder.iv_product)
        }
        // The divider is made INVISIBLE rather than GONE on the last row, so it still takes its
        // space in the layout. With 3 items, only position 2 hides it.
        if (position == dataList.size - 1) {
            holder.line.visibility = View.INVISIBLE
        } else {
            holder.line.visibility = View.VISIBLE
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    ) {
        val tv_title: TextView = view.findViewById(R.id.tv_title)
        val tv_total_count: TextView = view.findViewById(R.id.tv_total_count)
        val tv_teacher_name: TextView = view.findViewById(R.id.tv_teacher_name)
        val iv_product: ImageView = view.findViewById(R.id.iv_product)
        val tv_percent: TextView = view.findViewById(R.id.tv_percent)
        val line_name: View = view.findViewById(R.id.line_name)
        val line: View = view.findViewById(R.id.line)

    }
}

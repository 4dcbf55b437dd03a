/*
 * Shows course sections in two levels from one flat list of CourseSectionResp. getItemViewType
 * picks the level from isChild, onCreateViewHolder inflates the layout for it, and
 * onBindViewHolder sends the row to convertFirstItem or convertSecondItem. The holder caches no
 * views, so both convert methods look up their views by id on every bind. First-level rows show a
 * title and an arrow that follows isExpand; second-level rows show title, duration and learned
 * percentage.
 */
package com.selvavo.zlpx.main.study.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseSectionResp

class SectionMultiItemAdapter2(context: Context) : BaseRecyclerViewAdapter<CourseSectionResp, SectionMultiItemAdapter2.ViewHolder>(context) {

    /**
     * 0 marks a top-level section row, 1 a child row; these are the only values getItemViewType
     * returns.
     */
    private var VIEW_TYPE_FIRST = 0 // 一级标题
    private val VIEW_TYPE_SECOND = 1 // 二级标题

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Any view type other than VIEW_TYPE_FIRST gets the second-level layout.
        val layoutId =
            if (viewType == VIEW_TYPE_FIRST) {
                R.layout.section_first_adapter
            } else {
                R.layout.section_second_adapter
            }
        return ViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val mData = dataList[position]
        // itemViewType is the value getItemViewType gave when this holder was created, so the
        // layout and the convert method always match.
        if(holder.itemViewType == VIEW_TYPE_FIRST) {
            convertFirstItem(holder,mData)
        } else {
            convertSecondItem(holder,mData)
        }
    }

    /**
     * 一级标题
     */
    private fun convertFirstItem(holder: ViewHolder,model : CourseSectionResp) {

        val layout = holder.itemView.findViewById<LinearLayout>(R.id.layout_first)
        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tv_first_title)
        val iv_arrow = holder.itemView.findViewById<ImageView>(R.id.iv_first_arrow)
        tvTitle.text = model.sectionName

        // The arrow points up for an expanded section and down for a collapsed one, set on each
        // bind so recycled rows show the right state.
        if (model.isExpand) {
            iv_arrow.setImageResource(R.drawable.arrow_up)
        } else {
            iv_arrow.setImageResource(R.drawable.arrow_bottom)
        }

        layout.setOnClickListener {
            if (!model.isExpand) {
            }
        }
    }

    /**
     * 二级标题
     */
    private fun convertSecondItem(holder: ViewHolder,model : CourseSectionResp) {

        val layout = holder.itemView.findViewById<LinearLayout>(R.id.layout_second)
        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tv_second_title)
        val tvDuration = holder.itemView.findViewById<TextView>(R.id.tv_duration)
        val tvLearnPercent = holder.itemView.findViewById<TextView>(R.id.tv_learn_percent)
        tvTitle.text = model.sectionName
        tvDuration.text = "时长 " + model.videoTime
        // resProgress is shown as given with a percent sign, without scaling.
        tvLearnPercent.text = "已学 " + model.resProgress + "%"  /* 已学习百分比 */
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int {
        val respData = dataList[position]
        /**
         * isChild alone decides the level; the row's position in the list plays no part.
         */
        return if (respData.isChild) VIEW_TYPE_SECOND else VIEW_TYPE_FIRST
    }
}

/*
 * Shows subject tabs with exactly one highlighted, the one at mCurrentIndex. onBindViewHolder
 * styles each row from that index, and setCurrentIndex moves the highlight and rebinds the whole
 * list. Items come from the data list held by BaseRecyclerViewAdapter.
 */
package com.selvavo.zlpx.main.study.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.zlpx.R
import com.selvavo.zlpx.order.data.protocol.resp.SubjectInfo

class SubjectTabAdapter(context: Context) : BaseRecyclerViewAdapter<SubjectInfo, SubjectTabAdapter.ViewHolder>(context) {

    /**
     * Starts at 0, so the first tab is highlighted until setCurrentIndex changes it.
     */
    private var mCurrentIndex: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.subject_tab_adapter, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemBean = dataList[position]
        holder.tv_news_type.text = itemBean.subjectName

        // The selected tab gets white text, the tab background and a visible triangle; others get
        // black text, no background and a hidden triangle. Setting all three in both branches
        // keeps recycled holders from showing a stale highlight.
        if (mCurrentIndex == position){
            holder.tv_news_type.setTextColor(Color.parseColor("#ffffff"))
            holder.tv_news_type.setBackgroundResource(R.drawable.news_type_tab)
            holder.iv_triangle.visibility = View.VISIBLE
        } else {
            holder.tv_news_type.setTextColor(Color.parseColor("#000000"))
            holder.tv_news_type.background = null
            holder.iv_triangle.visibility = View.GONE
        }
    }

    fun setCurrentIndex(position: Int): Boolean {
        // Returns false and changes nothing when the index is already current or outside the list:
        // with 3 items, setCurrentIndex(3) returns false, and setCurrentIndex(2) from 0 returns
        // true and refreshes.
        if (mCurrentIndex == position) {
            return false
        } else if (position < 0 || position >= dataList.size) {
            return false
        }
        mCurrentIndex = position
        notifyDataSetChanged()
        return true
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tv_news_type =  view.findViewById<TextView>(R.id.tv_news_type)
        val iv_triangle = view.findViewById<ImageView>(R.id.iv_triangle)
    }

}

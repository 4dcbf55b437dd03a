/*
 * Draws product type tabs from FindShelvedProductTypeListResp rows, using the same
 * home_news_adapter_item_tab_new row layout as the news tabs, so both tab bars share view ids and
 * styling. The row at mCurrentIndex shows its typeName in the selected color with its underline
 * visible, and setCurrentIndex moves that selection.
 */
package com.selvavo.zlpx.main.home.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.data.protocol.resp.FindShelvedProductTypeListResp

class HomeProductTabAdapter(context: Context) : BaseRecyclerViewAdapter<FindShelvedProductTypeListResp, HomeProductTabAdapter.ViewHolder>(context) {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_news_type: TextView = view.findViewById(R.id.tv_news_type)
        val iv_line: View = view.findViewById(R.id.iv_line)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.home_news_adapter_item_tab_new, parent, false)
        return ViewHolder(view)
    }

    /**
     * Starts at 0, so the first product type is selected until a caller picks another.
     */
    private var mCurrentIndex = 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val resp = dataList[position]
        holder.tv_news_type.text = resp.typeName
        if (mCurrentIndex == position) {
            holder.tv_news_type.setTextColor(Color.parseColor("#007CFF"))
            holder.iv_line.visibility = View.VISIBLE

        } else {
            holder.tv_news_type.setTextColor(Color.parseColor("#323334"))
            // Both branches set the color and the underline, so a recycled row drops any selected
            // styling it had before.
            holder.iv_line.visibility = View.INVISIBLE
        }
    }

    /**
     * Rejects, with false, a position that is already current or is not in 0 until dataList.size.
     * A valid new position is stored, every row is redrawn and true is returned.
     */
    fun setCurrentIndex(position: Int): Boolean {
        if (mCurrentIndex === position) {
            return false
        }
        return if (position in 0 until dataList.size) {
            mCurrentIndex = position
            notifyDataSetChanged()
            true
        } else {
            false
        }
    }
}

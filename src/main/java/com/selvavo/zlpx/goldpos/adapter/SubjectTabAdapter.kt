/*
 * Renders subjects as a row of selectable tabs. The one at mCurrentIndex gets white text, a tab
 * background and a visible triangle, while the others stay gray with no background.
 * setCurrentIndex moves the selection and triggers a full rebind, and its return value tells the
 * caller whether anything changed.
 */
package com.selvavo.zlpx.goldpos.adapter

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
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindSubjectsResp

class SubjectTabAdapter(context: Context) :
    BaseRecyclerViewAdapter<FindSubjectsResp, SubjectTabAdapter.ViewHolder>(context) {

    /**
     * Starts at 0, so the first tab shows as selected once data is bound; with an empty list no
     * position matches.
     */
    private var mCurrentIndex = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.home_news_adapter_item_tab, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val item = dataList[position]
        holder.tv_news_type.text = item.name

        // Both branches set all three properties, so a recycled tab never keeps the highlight of
        // its previous position.
        if(mCurrentIndex == position) {
            holder.tv_news_type.setTextColor(Color.parseColor("#ffffff"))
            holder.tv_news_type.setBackgroundResource(R.drawable.news_type_tab)
            holder.iv_triangle.visibility = View.VISIBLE
        } else {
            holder.tv_news_type.setTextColor(Color.parseColor("#808080"))
            holder.tv_news_type.background = null
            holder.iv_triangle.visibility = View.GONE
        }
    }

    /**
     * Returns false for the index already selected or for one outside 0 until dataList.size. With
     * 4 subjects, 4 or -1 returns false, while 2 stores the index, rebinds every row so the old
     * tab loses its highlight, and returns true.
     */
    fun setCurrentIndex(position: Int): Boolean {
        if(mCurrentIndex == position) {
            return false
        } else {
            if(position >= 0 && position < dataList.size) {
                mCurrentIndex = position
                notifyDataSetChanged()
                return true
            } else {
                return false
            }
        }

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_news_type = view.findViewById<TextView>(R.id.tv_news_type)
        val iv_triangle = view.findViewById<ImageView>(R.id.iv_triangle)
    }
}

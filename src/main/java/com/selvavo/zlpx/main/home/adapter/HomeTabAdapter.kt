/*
 * Draws the profession tabs, one per ProfessionBean, showing its shortName. The row at
 * mCurrentIndex is larger and underlined. The constructor's type picks one of two color schemes,
 * each with a selected color and an unselected color, and setCurrentIndex moves the selection and
 * redraws every row.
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
import com.selvavo.zlpx.main.exam.data.protocol.resp.ProfessionBean

class HomeTabAdapter(context: Context, type: Int = 0) :
    BaseRecyclerViewAdapter<ProfessionBean, HomeTabAdapter.ViewHolder>(context) {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val iv_line: View = view.findViewById(R.id.iv_tab_line)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.home_adapter_item_tab_new, parent, false)
        return ViewHolder(view)
    }

    /**
     * Starts at 0, so the first profession is selected until setCurrentIndex moves it.
     */
    private var mCurrentIndex = 0
    /**
     * Read on every bind; only 0 selects the first color scheme.
     */
    private var mType = type

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = dataList[position]
        holder.tv_name.text = bean.shortName
        if (mCurrentIndex == position) {
            // The setter takes scaled pixels, so the selected tab is 20 and the others are 16.
            // Both branches set the size so that a recycled row does not keep the larger text.
            holder.tv_name.textSize = 20F
            holder.iv_line.visibility = View.VISIBLE
            // Type 0 uses the first pair of colors, and 1 or any other value falls to the second
            // pair.
            if (mType == 0) {
                holder.tv_name.setTextColor(Color.parseColor("#007AFF"))
            } else {
                holder.tv_name.setTextColor(Color.parseColor("#ffffff"))
            }
        } else {
            holder.tv_name.textSize = 16F
            holder.iv_line.visibility = View.INVISIBLE
            if (mType == 0) {
                holder.tv_name.setTextColor(Color.parseColor("#323334"))
            } else {
                holder.tv_name.setTextColor(Color.parseColor("#A1A5B0"))
            }
        }
    }

    /**
     * Returns false without redrawing when position is already current or out of range, which
     * covers any position on an empty list. Otherwise it stores the position, calls
     * notifyDataSetChanged so the old and new tabs both restyle, and returns true.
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

/*
 * Shows ProvinceInfoResp entries as one text cell per row, with at most one selected row. The
 * selected row has a blue background and white text, and every other row has a gray background and
 * dark gray text. The selected row index is kept in mCurrentSelect. setSelect changes that index
 * and then rebinds every row.
 */
package com.selvavo.module.account.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.module.account.R
import com.selvavo.module.account.user.data.protocol.resp.ProvinceInfoResp

class ProvinceItemAdapter(context: Context) : BaseRecyclerViewAdapter<ProvinceInfoResp, ProvinceItemAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.province_item_adapter, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val resp = dataList[position]
        holder.tv_location.text = resp.name
        // The text color and background are reset to the unselected style on every bind, before
        // the selection check. Without this, a recycled holder would keep the blue style of the
        // row it showed before.
        holder.tv_location.setTextColor(Color.parseColor("#404040"))
        holder.tv_location.setBackgroundResource(R.drawable.shape_btn_gray)
        // While mCurrentSelect is -1, no position matches, so no row is highlighted.
        if (position == mCurrentSelect){
            holder.tv_location.setBackgroundResource(R.drawable.shape_btn_blue)
            holder.tv_location.setTextColor(Color.parseColor("#ffffff"))
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_location: TextView = view.findViewById(R.id.tv_location)
    }

    /**
     * notifyDataSetChanged redraws the whole list, not just the old and new rows.
     */
    fun setSelect(index: Int) {
        mCurrentSelect = index
        notifyDataSetChanged()
    }

    /**
     * -1 means no row is selected.
     */
    var mCurrentSelect = -1
}

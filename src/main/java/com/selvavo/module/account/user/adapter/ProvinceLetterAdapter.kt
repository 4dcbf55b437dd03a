/*
 * Lists ProvinceInfoResp entries as rows that show a name, an optional letter header and a check
 * image. The check image appears only on the selected row. The header shows when an entry's isShow
 * is 1. getPositionForSection maps a letter to the first row that carries it, so the list can jump
 * to that section. setSelect stores the selected index in mCurrentSelect and refreshes only the
 * rows whose check mark changes.
 */
package com.selvavo.module.account.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.module.account.R
import com.selvavo.module.account.user.data.protocol.resp.ProvinceInfoResp

class ProvinceLetterAdapter(context: Context) : BaseRecyclerViewAdapter<ProvinceInfoResp, ProvinceLetterAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_location_new, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val resp = dataList[position]
        holder.tv_city.text = resp.name
        // The header is hidden with INVISIBLE rather than GONE, so it keeps its space and the
        // names stay aligned. The old letter text is left in place but is not shown.
        if (resp.isShow == 1){
            holder.tv_letter.visibility = View.VISIBLE
            holder.tv_letter.text = resp.firstPinYin
        }else{
            holder.tv_letter.visibility = View.INVISIBLE
        }
        // Both branches set visibility, so a recycled holder never keeps a stale check mark.
        if (position == mCurrentSelect){
            holder.iv_select.visibility = View.VISIBLE
        }else{
            holder.iv_select.visibility = View.GONE
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_letter: TextView = view.findViewById(R.id.tv_letter)
        val tv_city: TextView = view.findViewById(R.id.tv_city)
        val iv_select: ImageView = view.findViewById(R.id.iv_select)
    }

    /**
     * Example: moving the selection from 3 to 7 refreshes row 7, then row 3. Calling setSelect(7)
     * again does nothing. Moving from -1 to 5 refreshes only row 5, because -1 is not a row.
     */
    fun setSelect(index: Int) {
        if (mCurrentSelect != index){
            val lastSelect = mCurrentSelect
            mCurrentSelect = index
            notifyItemChanged(index)
            if (lastSelect != -1){
                notifyItemChanged(lastSelect)
            }
        }
    }

    var mCurrentSelect = -1

    /**
     * Scans from the top and returns the first index whose firstPinYin equals selectLetter. It
     * returns -1 when nothing matches or the list is empty, and -1 is not a valid position to
     * scroll to.
     */
    fun getPositionForSection(selectLetter: String): Int {
        for (i in 0 until dataList.size){
            if (dataList[i].firstPinYin.equals(selectLetter)){
                return i
            }
        }
        return -1
    }
}

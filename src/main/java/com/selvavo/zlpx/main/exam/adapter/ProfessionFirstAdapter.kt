/*
 * Shows each AllProfessionResp group as a one-line row and highlights only the row at
 * mCurrentIndex, with a darker text colour and a selection background. Every other row gets a
 * lighter colour and no background. The highlight is chosen during binding, so moving it goes
 * through setCurrentIndex, which updates the index and rebinds the list.
 */
package com.selvavo.zlpx.main.exam.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.exam.data.protocol.resp.AllProfessionResp

class ProfessionFirstAdapter(context: Context) : BaseRecyclerViewAdapter<AllProfessionResp, ProfessionFirstAdapter.ViewHolder>(context) {
    /**
     * Starts at 0, so the first row is highlighted before setCurrentIndex is ever called.
     */
    private var mCurrentIndex = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.exam_profession_first_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val resp = dataList[position]
        holder.tv_name.text = resp.professionResp.name
        if (mCurrentIndex == position) {
            holder.tv_name.setTextColor(Color.parseColor("#323334"))
            holder.item_profession.setBackgroundResource(R.drawable.exam_cureent_select)
        } else {
            holder.tv_name.setTextColor(Color.parseColor("#656667"))
            holder.item_profession.setBackgroundResource(0)
        }
    }

    /**
     * Returns true only when the highlight actually moves. With three rows and the index at 0,
     * setCurrentIndex(1) returns true and a second setCurrentIndex(1) returns false.
     * setCurrentIndex(3) or -1 also returns false and leaves the index unchanged.
     */
    fun setCurrentIndex(position: Int): Boolean {
        if (mCurrentIndex == position) {
            return false
        }
        if (position in 0 until dataList.size) {
            mCurrentIndex = position
            // Rebinds every row so that both the previously highlighted row and the new one
            // repaint.
            notifyDataSetChanged()
            return true
        }
        return false
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_name = view.findViewById<TextView>(R.id.tv_name)
        val item_profession = view.findViewById<FrameLayout>(R.id.item_profession)
    }
}

/*
 * Fills each RecyclerView row with the schoolName of a SchoolInfoResp. It inflates the
 * dialog_school_list_adapter row layout, which the grade and profession list adapters also use. It
 * keeps no selection state. Each holder finds its single TextView once, when it is created.
 */
package com.selvavo.module.account.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.module.account.R
import com.selvavo.module.account.user.data.protocol.resp.SchoolInfoResp

class SelectSchoolListAdapter(context: Context) : BaseRecyclerViewAdapter<SchoolInfoResp, SelectSchoolListAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dialog_school_list_adapter, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val resp = dataList[position]
        // Only schoolName is shown. Any other fields of the SchoolInfoResp are not bound to the
        // row.
        holder.tv_school.text = resp.schoolName
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_school: TextView = view.findViewById(R.id.tv_school)
    }
}

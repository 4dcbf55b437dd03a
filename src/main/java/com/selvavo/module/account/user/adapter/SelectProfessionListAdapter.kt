/*
 * Fills each RecyclerView row with the name of a ProfessionInfoResp. It inflates the same
 * dialog_school_list_adapter row layout that the school and grade list adapters use. It keeps no
 * selection state. Each holder finds its single TextView once, when it is created.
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
import com.selvavo.module.account.user.data.protocol.resp.ProfessionInfoResp

class SelectProfessionListAdapter(context: Context) : BaseRecyclerViewAdapter<ProfessionInfoResp, SelectProfessionListAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dialog_school_list_adapter, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val resp = dataList[position]
        // The view id is tv_school even though it shows a profession, because this adapter uses
        // the shared school row layout.
        holder.tv_school.text = resp.name
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_school: TextView = view.findViewById(R.id.tv_school)
    }
}

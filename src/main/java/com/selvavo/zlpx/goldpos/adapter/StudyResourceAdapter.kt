/*
 * Shows study resources as a plain list in which each row displays only the name of its
 * QueryStudyResourceResp. onCreateViewHolder inflates the row layout and ViewHolder caches its
 * single TextView. onBindViewHolder copies the item's name in by position after the base class
 * binding runs.
 */
package com.selvavo.zlpx.goldpos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.zlpx.R
import com.selvavo.zlpx.goldpos.data.protocol.resp.QueryStudyResourceResp

/**
 * @brief 学习资源Adapter
 *
 */
class StudyResourceAdapter(context: Context) :
    BaseRecyclerViewAdapter<QueryStudyResourceResp, StudyResourceAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.adapter_study_resource, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val item = dataList[position]
        // Only the name is bound; no other field of the response appears in the row.
        holder.tv_name.text = item.name
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_name = view.findViewById<TextView>(R.id.tv_name)
    }
}

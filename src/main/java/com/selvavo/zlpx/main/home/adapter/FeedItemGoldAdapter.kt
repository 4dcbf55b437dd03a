/*
 * Binds DiamondPositionBean items to rows inflated from home_feed_gold_adapter. Each row shows the
 * item's byname and an image loaded from its src through ImageHelper. The base adapter supplies
 * dataList and mContext.
 */
package com.selvavo.zlpx.main.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.image.ImageHelper
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.data.protocol.resp.DiamondPositionBean

class FeedItemGoldAdapter(context: Context):
    BaseRecyclerViewAdapter<DiamondPositionBean, FeedItemGoldAdapter.ViewHolder>(context){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_feed_gold_adapter, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The base class binding runs first on every bind, before this item's fields are written.
        super.onBindViewHolder(holder, position)

        dataList[position].let {
            holder.tv_name.text = it.byname
            ImageHelper.loadImage(mContext,holder.iv_gold,it.src)
        }
    }

    /**
     * Looks up both child views once, when the holder is created, so each bind only sets their
     * values.
     */
    class ViewHolder(view: View) :RecyclerView.ViewHolder(view) {
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val iv_gold: ImageView = view.findViewById(R.id.iv_gold)
    }
}

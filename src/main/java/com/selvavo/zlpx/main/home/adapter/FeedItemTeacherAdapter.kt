/*
 * Binds a list of HomeTeacherResp records to teacher cards inflated from
 * home_feed_teacher_adapter. The ViewHolder looks up the card's six child views once, and
 * onBindViewHolder fills the name, intro, photo and two labels, then picks one of four background
 * drawables by position. Every optional field sets visibility in both branches, so a recycled card
 * never keeps the photo or label state of a teacher bound to it earlier.
 */
package com.selvavo.zlpx.main.home.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.image.ImageHelper
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeTeacherResp

class FeedItemTeacherAdapter(context: Context) :
    BaseRecyclerViewAdapter<HomeTeacherResp, FeedItemTeacherAdapter.ViewHolder>(context) {
    /**
     * Caches the card's child views so that binding does not search the view tree again each time
     * a card scrolls into view.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_desc: TextView = view.findViewById(R.id.tv_desc)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val tv_label1: TextView = view.findViewById(R.id.tv_label1)
        val tv_label2: TextView = view.findViewById(R.id.tv_label2)
        val iv_photo: ImageView = view.findViewById(R.id.iv_photo)
        val iv_photo_bg: ImageView = view.findViewById(R.id.iv_photo_bg)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.home_feed_teacher_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val resp: HomeTeacherResp = dataList[position]
        holder.tv_name.text = resp.teacherName
        holder.tv_desc.text = resp.introDesp
        // A null URL hides the photo with GONE, which also frees its space. A present URL makes
        // the photo visible again, because a recycled holder may have been hidden for an earlier
        // row.
        if (resp.picUrl != null) {
            holder.iv_photo.visibility = View.VISIBLE
            ImageHelper.loadImage(mContext, holder.iv_photo, resp.picUrl!!)
        } else {
            holder.iv_photo.visibility = View.GONE
        }

        // An empty or null label uses INVISIBLE rather than GONE, so the label keeps its space in
        // the card. Its old text is left in place but is not shown.
        if(TextUtils.isEmpty(resp.labelOne)){
            holder.tv_label1.visibility=View.INVISIBLE
        }else{
            holder.tv_label1.visibility=View.VISIBLE
            holder.tv_label1.text=resp.labelOne
        }
        if(TextUtils.isEmpty(resp.labelTwo)){
            holder.tv_label2.visibility=View.INVISIBLE
        }else{
            holder.tv_label2.visibility=View.VISIBLE
            holder.tv_label2.text=resp.labelTwo
        }

        // Backgrounds cycle every four rows. Position 5 gives 5 % 4 = 1 and so teacher_bg_02,
        // while positions 0, 4 and 8 all get teacher_bg_01.
        when (position % 4) {
            0 -> holder.iv_photo_bg.setBackgroundResource(R.drawable.teacher_bg_01)
            1 -> holder.iv_photo_bg.setBackgroundResource(R.drawable.teacher_bg_02)
            2 -> holder.iv_photo_bg.setBackgroundResource(R.drawable.teacher_bg_03)
            3 -> holder.iv_photo_bg.setBackgroundResource(R.drawable.teacher_bg_04)
        }
    }
}

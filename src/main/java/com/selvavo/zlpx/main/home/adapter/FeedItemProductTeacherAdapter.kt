/*
 * Binds ProductTeacherBean items to rows that show a teacher's name and a photo. The photo view is
 * a CircleImageView. Names and context come from the shared base adapter, and the base binding
 * runs first on every bind.
 */
package com.selvavo.zlpx.main.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.image.ImageHelper
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.data.protocol.resp.ProductTeacherBean

import de.hdodenhof.circleimageview.CircleImageView

class FeedItemProductTeacherAdapter(context: Context):
    BaseRecyclerViewAdapter<ProductTeacherBean, FeedItemProductTeacherAdapter.ViewHolder>(context){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).
            inflate(R.layout.home_feed_produce_teacher_adapter, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        dataList[position].let {
            // Set on every bind, so a reused holder always shows the current teacher's name.
            holder.tv_name.text = it.teacherName
            // A null teacherPicUrl skips the image load and clears the photo. The name is still
            // bound.
            it.teacherPicUrl?.let { data ->
                ImageHelper.loadImage(mContext, holder.iv_photo, data)
            } ?: Glide.with(mContext).clear(holder.iv_photo)
        }
    }

    /**
     * Looks up the name and photo views once, when the holder is created, so each bind only
     * updates their values.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val tv_name:TextView = view.findViewById(R.id.tv_name)
        val iv_photo: CircleImageView = view.findViewById(R.id.iv_photo)
    }
}

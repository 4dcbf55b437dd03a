/*
 * Binds HomeTeacherResp items from the base adapter's dataList into rows inflated from
 * teacher_list_adapter, showing the name, photo and up to two labels. Each bind sets every view
 * explicitly, so a recycled row never keeps the previous teacher's photo or label visibility.
 */
package com.selvavo.zlpx.main.home.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.image.ImageHelper
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeTeacherResp
import de.hdodenhof.circleimageview.CircleImageView

class TeacherListAdapter(context: Context) :
    BaseRecyclerViewAdapter<HomeTeacherResp, TeacherListAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeacherListAdapter.ViewHolder {
        // With attachToRoot set to false, the parent's layout params still apply and RecyclerView
        // adds the row itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.teacher_list_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        dataList[position].let {
            holder.tv_name.setText(it.teacherName)
            // Only null falls back to default_head; an empty but non-null picUrl is still passed
            // to the image loader.
            if (it.picUrl != null) {
                ImageHelper.loadImage(mContext, holder.iv_photo, it.picUrl)
            } else {
                ImageHelper.loadImage(mContext, holder.iv_photo, R.drawable.default_head)
            }
            // TextUtils.isEmpty hides the label for both null and empty text. The other branch
            // resets visibility to VISIBLE because the holder may come from a row where the label
            // was hidden.
            if (TextUtils.isEmpty(it.labelOne)) {
                holder.tv_label1.visibility = View.GONE
            } else {
                holder.tv_label1.visibility = View.VISIBLE
                holder.tv_label1.setText(it.labelOne)
            }
            if (TextUtils.isEmpty(it.labelTwo)) {
                holder.tv_label2.visibility = View.GONE
            } else {
                holder.tv_label2.visibility = View.VISIBLE
                holder.tv_label2.setText(it.labelTwo)
            }
        }
    }

    /**
     * Views are looked up once per holder, so binding does not repeat findViewById for every row.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_name = view.findViewById<TextView>(R.id.tv_name)
        val tv_label1 = view.findViewById<TextView>(R.id.tv_label1)
        val tv_label2 = view.findViewById<TextView>(R.id.tv_label2)
        val iv_photo = view.findViewById<CircleImageView>(R.id.iv_photo)
    }
}

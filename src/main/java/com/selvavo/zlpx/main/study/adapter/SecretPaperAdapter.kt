/*
 * Lists test papers in a single row type, using the data list and context held by
 * BaseRecyclerViewAdapter. Each row shows the paper name, its question count, the accuracy as a
 * whole percent and, when a picture URL exists, a rounded image.
 */
package com.selvavo.zlpx.main.study.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.image.ImageHelper
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.data.protocol.resp.TestPaperBean

import androidx.recyclerview.widget.RecyclerView

class SecretPaperAdapter(context: Context):BaseRecyclerViewAdapter<TestPaperBean, SecretPaperAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_seret_paper,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemBean = dataList[position]
        holder.tv_name.text = itemBean.paperName
        holder.tv_count.text = "总题量:" + itemBean.questionCount
        // accuracy is a fraction scaled to percent and truncated, so 0.876 shows as 87%.
        holder.tv_accuracy.text = "正确率:" + (itemBean.accuracy * 100).toInt() + "%"

        if (itemBean.picUrl != null) {
            ImageHelper.loadRoundImage(mContext, holder.iv_pic, itemBean.picUrl, 30)
        }
    }

    /**
     * Looks up the four views once per holder so binding only sets their content.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tv_name =  view.findViewById<TextView>(R.id.tv_name)
        val tv_accuracy = view.findViewById<TextView>(R.id.tv_accuracy)
        val tv_count = view.findViewById<TextView>(R.id.tv_count)
        val iv_pic = view.findViewById<ImageView>(R.id.iv_pic)

    }
}

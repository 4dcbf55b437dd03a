/*
 * Binds NewsResp items to rows that show a title, a shortened creation time and a read count. The
 * rows at positions 0 to 3 also get a numbered image, and every row except the last gets a
 * divider. Each view is set on every bind because holders are reused.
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
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.data.protocol.resp.NewsResp

class FeedItemNewsAdapter(context: Context):
    BaseRecyclerViewAdapter<NewsResp, FeedItemNewsAdapter.ViewHolder>(context)
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_feed_news_adapter, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        dataList[position].let {
            holder.tv_news_title.text = it.title
            // Keeps the characters at indices 5 through 9. createTime must therefore be at least
            // 10 characters long, or substring throws StringIndexOutOfBoundsException.
            holder.tv_date.text = it.createTime.substring(5,10)
            // Shows readNum followed by a fixed text suffix.
            holder.tv_read.text = "${it.readNum}人阅读"
            // With 3 items, positions 0 and 1 show the divider and position 2 hides it. INVISIBLE
            // keeps the row height the same.
            if(position == dataList.size -1){
                holder.view_line.visibility = View.INVISIBLE
            }else{
                holder.view_line.visibility = View.VISIBLE
            }
            // Made visible again before the when, because a reused holder may still be hidden from
            // an earlier bind at position 4 or later.
            holder.iv_num.visibility = View.VISIBLE
            // Positions 0 to 3 map to news01 through news04. A fifth item, at position 4, falls
            // through to else and shows no image.
            when(position){
                0 -> {
                    holder.iv_num.setImageResource(R.drawable.news01)
                }
                1 -> {
                    holder.iv_num.setImageResource(R.drawable.news02)
                }
                2 -> {
                    holder.iv_num.setImageResource(R.drawable.news03)
                }
                3 -> {
                    holder.iv_num.setImageResource(R.drawable.news04)
                }
                else -> {
                    holder.iv_num.visibility = View.INVISIBLE
                }
            }
        }
    }

    class ViewHolder(view: View) :RecyclerView.ViewHolder(view){
        val iv_num:ImageView = view.findViewById(R.id.iv_num)
        val tv_news_title: TextView = view.findViewById(R.id.tv_news_title)
        val tv_date:TextView = view.findViewById(R.id.tv_date)
        val tv_read:TextView = view.findViewById(R.id.tv_read)
        val view_line:View = view.findViewById(R.id.view_line)
    }
}

/*
 * Binds practice exams (ExamPracticeBean) into cards with a name, a total question count, an
 * optional cover image and a five-star difficulty rating. onBindViewHolder resets all five stars
 * to unfilled, then setStarCount fills the leading ones, so the reset must come first on each
 * bind. The cover is loaded through ImageHelper when a URL exists and cleared through Glide
 * otherwise.
 */
package com.selvavo.zlpx.goldpos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.image.ImageHelper
import com.selvavo.zlpx.R
import com.selvavo.zlpx.goldpos.data.protocol.resp.ExamPracticeBean

/**
 * @brief 仿真试题练习
 *
 */
class RealQuestionsAdapter(context: Context) :
    BaseRecyclerViewAdapter<ExamPracticeBean, RealQuestionsAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.adapter_real_questions, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val item = dataList[position]
        holder.tv_name.text = item.examName
        holder.tv_count.text = "试题数量 ${item.allQuestionCount}"

        // A null picUrl clears the ImageView through Glide, so a recycled card does not keep the
        // previous exam's picture.
        val picUrl = item.picUrl
        if(picUrl != null) {
            ImageHelper.loadRoundImage(mContext, holder.iv_pic, picUrl, 30)
        } else {
            Glide.with(mContext).clear(holder.iv_pic)
        }

        // Holders are recycled, so every star is reset first. Without this, a card reused from
        // difficulty 4 for difficulty 2 would still show four filled stars.
        holder.iv_star1.setImageResource(R.drawable.star_unfill)
        holder.iv_star2.setImageResource(R.drawable.star_unfill)
        holder.iv_star3.setImageResource(R.drawable.star_unfill)
        holder.iv_star4.setImageResource(R.drawable.star_unfill)
        holder.iv_star5.setImageResource(R.drawable.star_unfill)

        setStarCount(item.difficult, arrayListOf(
            holder.iv_star1, holder.iv_star2, holder.iv_star3, holder.iv_star4, holder.iv_star5))
    }


    /**
     * Fills the first min(difficult, 5) stars in list order. Difficult 3 fills stars 1 to 3 and 8
     * is capped to 5. A value of 0 or below gives an empty range, so no star is filled.
     */
    private fun setStarCount(difficult: Int, views: ArrayList<ImageView>) {
        var star = if(difficult > 5) 5 else difficult
        for(i in 0 until star) {
            views.get(i).setImageResource(R.drawable.star)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tv_name = view.findViewById<TextView>(R.id.tv_name)
        val iv_star1 = view.findViewById<ImageView>(R.id.iv_star1)
        val iv_star2 = view.findViewById<ImageView>(R.id.iv_star2)
        val iv_star3 = view.findViewById<ImageView>(R.id.iv_star3)
        val iv_star4 = view.findViewById<ImageView>(R.id.iv_star4)
        val iv_star5 = view.findViewById<ImageView>(R.id.iv_star5)
        val tv_count = view.findViewById<TextView>(R.id.tv_count)
        val iv_pic = view.findViewById<ImageView>(R.id.iv_pic)
    }
}

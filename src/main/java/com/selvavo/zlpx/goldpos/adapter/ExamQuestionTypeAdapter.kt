/*
 * Shows a paper's question-type breakdown as rows, binding each PaperStruct to a type name,
 * question count and score, with every other row shaded. onCreateViewHolder inflates one row
 * layout and ViewHolder caches its views, then onBindViewHolder fills them from dataList by
 * position after the base class binding runs.
 */
package com.selvavo.zlpx.goldpos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.zlpx.R
import com.selvavo.zlpx.goldpos.data.protocol.resp.PaperStruct

/**
 * @brief 考试试卷试题类型adapter
 *
 */
class ExamQuestionTypeAdapter(context: Context) :
    BaseRecyclerViewAdapter<PaperStruct, ExamQuestionTypeAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.adapter_exam_details_question_type, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val item = dataList[position]
        holder.tv_type.text = item.questionTypeName
        holder.tv_count.text = "${item.questionCount}"
        // The score gets a 分 suffix, so a score of 10 reads "10分".
        holder.tv_score.text = "${item.score}分"
        // Even positions (0, 2, 4…) get the shaded shape and odd ones have their background
        // cleared. The clear is needed because a recycled row can still carry the shape from an
        // earlier even position.
        if (position % 2 == 0) {
            holder.ll_item.setBackgroundResource(R.drawable.shape_item_question_type)
        } else {
            holder.ll_item.background = null
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val ll_item = view.findViewById<LinearLayout>(R.id.ll_item)
        val tv_type = view.findViewById<TextView>(R.id.tv_type)
        val tv_count = view.findViewById<TextView>(R.id.tv_count)
        val tv_score = view.findViewById<TextView>(R.id.tv_score)
    }
}

/*
 * Shows question-bank module types as list rows, each with its subjectTypeName and an icon chosen
 * by subjectTypeId. onCreateViewHolder inflates the row once, and onBindViewHolder fills it after
 * the base class's own binding.
 */
package com.selvavo.zlpx.main.study.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.common.ExamType
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryProductAttachModuleResp

class QuestionTypeAdapter(context: Context) :
    BaseRecyclerViewAdapter<QueryProductAttachModuleResp, QuestionTypeAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_question_bank, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val resp = dataList[position]
        holder.tv_name.text = resp.subjectTypeName
        // Seven ExamType ids each map to a fixed drawable. An id that matches none of them sets no
        // icon, so the ImageView keeps whatever image it currently holds, which in a recycled row
        // is the icon of the item bound before.
        when (resp.subjectTypeId) {
            ExamType.TYPE_CHAPTER_EXERCISE -> holder.iv_icon.setImageResource(R.drawable.study_chapter)
            ExamType.TYPE_REAL_QUESTIONS -> holder.iv_icon.setImageResource(R.drawable.study_real_questions)
            ExamType.TYPE_REAL_SIMULATION -> holder.iv_icon.setImageResource(R.drawable.study_simulation)
            ExamType.TYPE_SECRET_PAPER -> holder.iv_icon.setImageResource(R.drawable.study_mijuan)
            ExamType.TYPE_AI_ASSISTANT -> holder.iv_icon.setImageResource(R.drawable.answer_question)
            ExamType.TYPE_WRONG_QUESTION_BOOK -> holder.iv_icon.setImageResource(R.drawable.icon_mistakes_collection)
            ExamType.TYPE_QUESTION_COLLECTION -> holder.iv_icon.setImageResource(R.drawable.icon_title_collection)
        }
    }

    /**
     * Both views are looked up once per inflated row, so binding does not search the view tree
     * again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    ) {
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        val iv_icon: ImageView = view.findViewById(R.id.iv_icon)

    }
}

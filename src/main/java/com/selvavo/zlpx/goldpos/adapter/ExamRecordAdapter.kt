/*
 * Lists past exam attempts, one row per FindExamRecordListResp, showing the start time, the score
 * and the time used. Rows are inflated in onCreateViewHolder and their views looked up once in
 * ViewHolder. onBindViewHolder then fills them by position from dataList.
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
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindExamRecordListResp

/**
 * @brief 考试记录adapter
 *
 */
class ExamRecordAdapter(context: Context) :
    BaseRecyclerViewAdapter<FindExamRecordListResp, ExamRecordAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.adapter_exam_record, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val item = dataList[position]
        // startAnswerTime is shown as it arrives, with no date formatting here.
        holder.tv_date.text = item.startAnswerTime
        holder.tv_score.text = "${item.score}分"
        // Units are appended as text: a useTime of 25 reads "25分钟" and a score of 90 reads "90分".
        holder.tv_use_time.text = "${item.useTime}分钟"
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_date = view.findViewById<TextView>(R.id.tv_date)
        val tv_score = view.findViewById<TextView>(R.id.tv_score)
        val tv_use_time = view.findViewById<TextView>(R.id.tv_use_time)
        val tv_rank = view.findViewById<TextView>(R.id.tv_rank)
        val ll_item = view.findViewById<LinearLayout>(R.id.ll_item)
    }
}

/*
 * Shows subjects as tags that toggle between selected and unselected on tap. The selection lives
 * in each SubjectInfo's isSelected flag, so the caller's list holds the result. After a toggle the
 * click callback gets the position and the whole list is rebound so every tag's color and
 * background match its flag. When examType is 0, taps are ignored and the selection is fixed.
 */
package com.selvavo.zlpx.main.study.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvavo.zlpx.R
import com.selvavo.zlpx.order.data.protocol.resp.SubjectInfo

class StudyPlanMakeTagAdapter(val mContext: Context, val clickListener: (Int) -> Unit):
    RecyclerView.Adapter<StudyPlanMakeTagAdapter.ViewHolder>() {

    private var dataList: MutableList<SubjectInfo> = mutableListOf()

    /**
     * Stays -1 until setData is called; only the value 0 blocks toggling.
     */
    private var examType : Int = -1

    /**
     * The list is kept by reference, so toggles change the caller's SubjectInfo objects directly.
     */
    fun setData(sources : MutableList<SubjectInfo>, examType : Int){

        this.dataList = sources
        this.examType = examType
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // A new listener is set on each bind and captures this row's position.
        holder.itemView.setOnClickListener {

            if (examType == 0) return@setOnClickListener      // examType 为 0 时不可切换选中

            // The flag flips before the callback, so clickListener sees the new state.
            dataList[position].isSelected = !dataList[position].isSelected
            clickListener.invoke(position)
            notifyDataSetChanged()
        }
        holder.tvTagStudyPlan.text = dataList[position].subjectName
        // Both branches set text color and background, so a recycled holder never keeps another
        // tag's look.
        if (dataList[position].isSelected) {
            holder.tvTagStudyPlan.setTextColor(holder.itemView.resources.getColor(R.color.tag_study_plan_selected))
            holder.tvTagStudyPlan.setBackgroundResource(R.drawable.shape_study_plan_subject_selected_bg)
        } else {
            holder.tvTagStudyPlan.setTextColor(holder.itemView.resources.getColor(R.color.tag_study_plan))
            holder.tvTagStudyPlan.setBackgroundResource(R.drawable.shape_study_plan_subject_bg)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.tag_subject_study_plan,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount() = dataList.size

    class ViewHolder(view: View):RecyclerView.ViewHolder(view){

        val tvTagStudyPlan = view.findViewById<TextView>(R.id.tv_tag_study_plan)

    }
}

/*
 * Binds a subject row in the study plan list by casting the item to SubjectName and writing its
 * name into the tv_item_subject text view.
 */
package com.selvavo.zlpx.main.study.widget

import android.view.View
import android.widget.TextView

import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.data.respository.IStudyPlanDataType
import com.selvavo.zlpx.main.study.data.respository.SubjectName

class SubjectViewHolder(private val view: View): BaseViewHolder(view){
    private var childLeftText : TextView? = null

    fun bindView(dataBean: IStudyPlanDataType, pos: Int) {
        // The cast throws ClassCastException for any other IStudyPlanDataType, so only SubjectName
        // items may be routed to this holder.
        val data = dataBean as SubjectName
        childLeftText = view.findViewById<View>(R.id.tv_item_subject) as TextView
        childLeftText?.text = data.name

    }
}

/*
 * Specialises the generic select-list dialog for grades by supplying its layout, list id and
 * adapter. Each chosen position is forwarded to the single registered listener.
 */
package com.selvavo.module.account.user.widget

import android.content.Context

import com.selvavo.module.account.R
import com.selvavo.module.account.user.adapter.SelectGradeListAdapter
import com.selvavo.module.account.user.data.protocol.GradeInfoResp

/**
 * Bottom dialog listing grades.
 */
class GradeSelectDialog(context: Context, themeResId: Int) : SelectListDialog<GradeInfoResp>(
    context, themeResId, R.layout.dialog_grade_select, R.id.recyclerview_grade, SelectGradeListAdapter(context)
) {
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Without a listener, the selection is dropped silently.
     */
    override fun onSelect(position: Int) {
        onItemClickListener?.OnSelectItem(position)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    interface OnItemClickListener {
        fun OnSelectItem(position: Int)
    }
}

package com.selvavo.module.account.user.widget

import android.content.Context

import com.selvavo.module.account.R
import com.selvavo.module.account.user.adapter.SelectSchoolListAdapter
import com.selvavo.module.account.user.data.protocol.resp.SchoolInfoResp

/**
 * Bottom dialog listing schools with a search field; each edit of the search text is reported so
 * the caller can fetch a new list.
 */
class SchoolSelectDialog(context: Context, themeResId: Int) : SelectListDialog<SchoolInfoResp>(
    context, themeResId, R.layout.dialog_school_select, R.id.recyclerview_school, SelectSchoolListAdapter(context)
) {
    private var onItemClickListener: OnItemClickListener? = null

    init {
        watchSearch { onItemClickListener?.afterTextChanged(it) }
    }

    override fun onSelect(position: Int) {
        onItemClickListener?.OnSelectItem(position)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    interface OnItemClickListener {
        fun OnSelectItem(position: Int)
        fun afterTextChanged(schoolName: String?)
    }
}

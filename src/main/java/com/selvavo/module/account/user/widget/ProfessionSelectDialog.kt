package com.selvavo.module.account.user.widget

import android.content.Context

import com.selvavo.module.account.R
import com.selvavo.module.account.user.adapter.SelectProfessionListAdapter
import com.selvavo.module.account.user.data.protocol.resp.ProfessionInfoResp

/**
 * Bottom dialog listing professions with a search field; each edit of the search text is
 * reported so the caller can fetch a new list.
 */
class ProfessionSelectDialog(context: Context, themeResId: Int) : SelectListDialog<ProfessionInfoResp>(
    context, themeResId, R.layout.dialog_profession_select, R.id.recyclerview, SelectProfessionListAdapter(context)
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
        fun afterTextChanged(name: String?)
    }
}

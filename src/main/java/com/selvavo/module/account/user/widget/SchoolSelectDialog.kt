package com.selvavo.module.account.user.widget

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.module.account.R
import com.selvavo.module.account.user.adapter.SelectSchoolListAdapter
import com.selvavo.module.account.user.data.protocol.resp.SchoolInfoResp

/**
 * Bottom dialog listing schools with a search field. A tap reports the row's position and closes;
 * each edit of the search text is reported so the caller can fetch a new list.
 */
class SchoolSelectDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private val mAdapter = SelectSchoolListAdapter(context)
    private var onItemClickListener: OnItemClickListener? = null

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_school_select, null)
        val recyclerView: RecyclerView = contentView.findViewById(R.id.recyclerview_school)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<SchoolInfoResp> {
            override fun onItemClick(item: SchoolInfoResp, position: Int) {
                onItemClickListener?.OnSelectItem(position)
                dismiss()
            }
        })
        contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        contentView.findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onItemClickListener?.afterTextChanged(s?.toString())
            }
        })
        setContentView(contentView)
        setCanceledOnTouchOutside(true)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.decorView.setPadding(0, 0, 0, 0)
            val lp = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = lp
            it.setWindowAnimations(com.selvavo.library.base.R.style.DialogPayAnimation)
        }
    }

    fun setData(list: List<SchoolInfoResp>) {
        mAdapter.setData(list)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    interface OnItemClickListener {
        fun OnSelectItem(position: Int)
        fun afterTextChanged(schoolName: String?)
    }
}

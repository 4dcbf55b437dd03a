package com.selvavo.module.account.user.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.module.account.R
import com.selvavo.module.account.user.adapter.SelectGradeListAdapter
import com.selvavo.module.account.user.data.protocol.GradeInfoResp

/**
 * Bottom dialog listing grades. A tap reports the row's position and closes.
 */
class GradeSelectDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private val mAdapter = SelectGradeListAdapter(context)
    private var onItemClickListener: OnItemClickListener? = null

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_grade_select, null)
        val recyclerView: RecyclerView = contentView.findViewById(R.id.recyclerview_grade)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<GradeInfoResp> {
            override fun onItemClick(item: GradeInfoResp, position: Int) {
                onItemClickListener?.OnSelectItem(position)
                dismiss()
            }
        })
        contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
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

    fun setData(list: List<GradeInfoResp>?) {
        mAdapter.setData(list)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    interface OnItemClickListener {
        fun OnSelectItem(position: Int)
    }
}

/*
 * Builds a full-width, bottom-anchored list dialog around an adapter that each subclass supplies.
 * The content view is inflated once and wired in the constructor before setContentView. A row tap
 * passes from the adapter's item listener to onSelect and then closes the dialog. Subclasses call
 * watchSearch from their own init to forward the search text, and callers fill the list through
 * setData.
 */
package com.selvavo.module.account.user.widget

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.module.account.R

/**
 * Bottom dialog listing items for the profile pickers. A tap reports the row's position through
 * [onSelect] and closes; searchable dialogs report each edit of their search field.
 */
abstract class SelectListDialog<T>(
    context: Context, themeResId: Int, layoutId: Int, listId: Int,
    private val mAdapter: BaseRecyclerViewAdapter<T, *>
) : Dialog(context, themeResId) {

    /**
     * This initializer has to stay above the init block, because property initializers and init
     * blocks run in source order; placed below it, contentView would still be null when init reads
     * it.
     */
    private val contentView: View = LayoutInflater.from(context).inflate(layoutId, null)

    init {
        val recyclerView: RecyclerView = contentView.findViewById(listId)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        // The position comes from BaseRecyclerViewAdapter, which only calls back for an index
        // inside its list. onSelect runs before dismiss, so the subclass listener sees the choice
        // while the dialog is still showing.
        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<T> {
            override fun onItemClick(item: T, position: Int) {
                onSelect(position)
                dismiss()
            }
        })
        // The layout must contain iv_close and, for searchable dialogs, et_search; a missing view
        // makes these calls throw.
        contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        setContentView(contentView)
        setCanceledOnTouchOutside(true)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            // Clearing the decor padding together with a MATCH_PARENT width lets the sheet reach
            // both screen edges; the attributes are assigned back so the change takes effect.
            it.decorView.setPadding(0, 0, 0, 0)
            val lp = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = lp
            it.setWindowAnimations(com.selvavo.library.base.R.style.DialogPayAnimation)
        }
    }

    protected abstract fun onSelect(position: Int)

    protected fun watchSearch(onText: (String?) -> Unit) {
        contentView.findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The whole current text is passed after every edit, or null if there is no Editable.
            override fun afterTextChanged(s: Editable?) {
                onText(s?.toString())
            }
        })
    }

    /**
     * Null clears the list; the adapter stores a copy of the list and redraws.
     */
    fun setData(list: List<T>?) {
        mAdapter.setData(list)
    }
}

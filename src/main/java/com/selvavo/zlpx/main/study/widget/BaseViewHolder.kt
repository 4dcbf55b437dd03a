/*
 * Base RecyclerView view holder that only passes the item view through.
 */
package com.selvavo.zlpx.main.study.widget

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder : RecyclerView.ViewHolder {
    constructor(itemView: View) : super(itemView)
}

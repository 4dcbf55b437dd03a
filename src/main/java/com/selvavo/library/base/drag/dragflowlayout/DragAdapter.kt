package com.selvavo.library.base.drag.dragflowlayout

import android.view.View

/**
 * Builds the item views of a DragFlowLayout: the layout of one item, binding an item's data to its
 * view (also called again when the drag state changes), and reading the data back from a view.
 */
abstract class DragAdapter<T> {
    abstract fun getItemLayoutId(): Int

    abstract fun getData(itemView: View?): T

    abstract fun onBindData(itemView: View?, dragState: Int, data: T?)
}

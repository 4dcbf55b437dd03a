package com.selvavo.library.base.widget.bottombar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A row of [BottomBarItem] children; a tap selects one and tells the listener. Gone items are
 * not counted, so positions are those of the visible tabs.
 */
class BottomBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnItemSelectedListener {
        fun onItemSelected(item: BottomBarItem, previousPosition: Int, currentPosition: Int)
    }

    private var mListener: OnItemSelectedListener? = null
    var currentItem = -1
        private set

    init {
        orientation = HORIZONTAL
    }

    private fun items(): List<BottomBarItem> =
        (0 until childCount).map { getChildAt(it) }.filter { it.visibility != GONE }.filterIsInstance<BottomBarItem>()

    fun getItemCount(): Int = items().size

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        mListener = listener
    }

    /**
     * Binds the taps of the visible items; call again after items are shown or hidden.
     */
    fun bindItems() {
        items().forEachIndexed { index, item -> item.setOnClickListener { setCurrentItem(index) } }
    }

    fun setCurrentItem(position: Int) {
        val items = items()
        if (position !in items.indices) return
        val previous = currentItem
        currentItem = position
        items.forEachIndexed { index, item -> item.setStatus(index == position) }
        mListener?.onItemSelected(items[position], previous, position)
    }
}

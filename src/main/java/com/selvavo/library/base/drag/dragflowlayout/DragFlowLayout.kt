/*
 * Each child view is one item, and the child order is the item order; DragItemManager inflates and
 * binds items through the adapter. Touches feed a GestureDetector for taps and long presses. A
 * long press in the draggable state stores the drag view, after which interception and
 * onTouchEvent move that view to the index of whichever item lies under the finger. onMeasure and
 * onLayout apply the same wrap rule, and each drag-state change rebinds all children, so the
 * adapter must be set before items are added.
 */
package com.selvavo.library.base.drag.dragflowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * A flow layout of items built by a DragAdapter: items are laid out left to right and wrap to the
 * next line. After beginDrag(), a long press on an item picks it up and moving the finger over
 * another item moves it to that place. A tap on an item goes to the OnItemClickListener.
 */
class DragFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    /**
     * Drag states passed to the adapter's onBindData and to the click listener.
     */
    companion object {
        const val DRAG_STATE_IDLE = 1
        const val DRAG_STATE_DRAGGING = 2
        const val DRAG_STATE_DRAGGABLE = 3
    }

    interface OnItemClickListener {
        fun performClick(dragFlowLayout: DragFlowLayout, child: View, event: MotionEvent, dragState: Int): Boolean
    }

    private var mAdapter: DragAdapter<Any?>? = null
    private var mItemClickListener: OnItemClickListener? = null
    /**
     * Non-null only between a qualifying long press and the following up or cancel.
     */
    private var mDragView: View? = null
    var dragState = DRAG_STATE_IDLE
        private set
    val dragItemManager = DragItemManager()

    private val mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event keeps the detector fed, which single taps and long presses need.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val child = findChildAt(e.x, e.y) ?: return false
            // With no listener, or a tap that misses every item, the tap is reported as unhandled.
            return mItemClickListener?.performClick(this@DragFlowLayout, child, e, dragState) ?: false
        }

        override fun onLongPress(e: MotionEvent) {
            val child = findChildAt(e.x, e.y)
            // Long presses count only in the draggable state and on a visible item.
            if (dragState == DRAG_STATE_DRAGGABLE && child != null) {
                mDragView = child
                child.alpha = 0.6f
                // Stops an enclosing scrolling parent from taking the gesture while the item
                // moves.
                parent?.requestDisallowInterceptTouchEvent(true)
                setDragState(DRAG_STATE_DRAGGING)
            }
        }
    })

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mItemClickListener = listener
    }

    @Suppress("UNCHECKED_CAST")
    fun setDragAdapter(adapter: DragAdapter<*>) {
        mAdapter = adapter as DragAdapter<Any?>
    }

    /** Lets the items be reordered by long press and move. */
    fun beginDrag() {
        setDragState(DRAG_STATE_DRAGGABLE)
    }

    /**
     * The state changes even without an adapter; with one, each child is rebound with its own data
     * read back through getData.
     */
    private fun setDragState(state: Int) {
        dragState = state
        val adapter = mAdapter ?: return
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            adapter.onBindData(child, state, adapter.getData(child))
        }
    }

    /**
     * Returns the first visible child, in child order, whose bounds hold the point; left and top
     * are inclusive, right and bottom exclusive.
     */
    private fun findChildAt(x: Float, y: Float): View? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.VISIBLE && x >= child.left && x < child.right && y >= child.top && y < child.bottom) {
                return child
            }
        }
        return null
    }

    /**
     * Takes touches from the children only while an item is being dragged.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = mDragView != null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        mGestureDetector.onTouchEvent(event)
        // Outside a drag the event is still claimed, so the detector sees the whole gesture.
        val dragView = mDragView ?: return true
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val target = findChildAt(event.x, event.y)
                // Moves the dragged view to the target's index: for [A, B, C], dragging A over C
                // gives [B, C, A], and dragging C over A gives [C, A, B].
                if (target != null && target !== dragView) {
                    val index = indexOfChild(target)
                    removeView(dragView)
                    addView(dragView, index)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragView.alpha = 1f
                mDragView = null
                // Returns to draggable rather than idle, so the next long press can drag again.
                setDragState(DRAG_STATE_DRAGGABLE)
            }
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // An unspecified width never wraps.
        val maxWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else widthSize - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var usedWidth = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Each child is measured against the full width, with nothing counted as already used.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            if (lineWidth > 0 && lineWidth + w > maxWidth) {
                height += lineHeight
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += w
            lineHeight = maxOf(lineHeight, h)
            usedWidth = maxOf(usedWidth, lineWidth)
        }
        height += lineHeight
        setMeasuredDimension(
            resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // The same wrap test as onMeasure, with x counted from the left padding and the right
            // padding excluded.
            if (x > paddingLeft && x + w > maxRight) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            val left = x + lp.leftMargin
            val top = y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += w
            lineHeight = maxOf(lineHeight, h)
        }
    }

    /**
     * MarginLayoutParams are used everywhere, because measure and layout cast every child's params
     * to it.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    /**
     * Other params are converted through generateLayoutParams(p) when a child is added.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams

    /**
     * The items of the layout, one view each, in their shown order.
     */
    inner class DragItemManager {
        val itemCount: Int
            get() = childCount

        @Suppress("UNCHECKED_CAST")
        fun <T> getItems(): List<T> {
            // Returns an empty list without an adapter; the cast to T is unchecked.
            val adapter = mAdapter ?: return emptyList()
            return (0 until childCount).map { adapter.getData(getChildAt(it)) as T }
        }

        fun addItem(index: Int, data: Any) {
            val adapter = mAdapter ?: return
            // Inflated with this layout as parent but not attached, so the item gets
            // MarginLayoutParams from its XML; without an adapter nothing is added.
            val view = LayoutInflater.from(context).inflate(adapter.getItemLayoutId(), this@DragFlowLayout, false)
            adapter.onBindData(view, dragState, data)
            addView(view, index)
        }

        fun addItems(list: List<Any?>) {
            // Null entries are skipped, and the rest are appended in list order.
            list.forEach { if (it != null) addItem(childCount, it) }
        }

        /** Removes the item's view and returns its data. */
        fun removeItem(child: View): Any? {
            // The data is read before removal; without an adapter the view is still removed and
            // null is returned.
            val data = mAdapter?.getData(child)
            removeView(child)
            return data
        }

        fun clearItems() {
            removeAllViews()
        }
    }
}

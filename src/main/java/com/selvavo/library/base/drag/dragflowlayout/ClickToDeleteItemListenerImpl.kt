package com.selvavo.library.base.drag.dragflowlayout

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

/**
 * Deletes an item when a tap lands on its delete view (deleteViewId inside the item view), then
 * reports the removed view and its data through onDeleteSuccess. Taps elsewhere are not handled.
 */
open class ClickToDeleteItemListenerImpl(private val deleteViewId: Int) : DragFlowLayout.OnItemClickListener {

    override fun performClick(dragFlowLayout: DragFlowLayout, child: View, event: MotionEvent, dragState: Int): Boolean {
        val deleteView = child.findViewById<View>(deleteViewId) ?: return false
        if (deleteView.visibility != View.VISIBLE) return false
        val rect = Rect(0, 0, deleteView.width, deleteView.height)
        dragFlowLayout.offsetDescendantRectToMyCoords(deleteView, rect)
        if (!rect.contains(event.x.toInt(), event.y.toInt())) return false
        val data = dragFlowLayout.dragItemManager.removeItem(child)
        onDeleteSuccess(dragFlowLayout, child, data)
        return true
    }

    open fun onDeleteSuccess(dfl: DragFlowLayout?, child: View?, data: Any?) {
    }
}

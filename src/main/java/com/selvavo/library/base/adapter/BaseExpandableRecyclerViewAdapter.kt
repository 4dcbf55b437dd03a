/*
 * Flattens groups into adapter rows: each group gives one header row, followed by its childCount
 * child rows while it is in the expanded set. Every row lookup rescans the groups from the start,
 * so positions always follow the current expanded set. Expanding or folding must change that set
 * before notifying RecyclerView, which then reads the new getItemCount.
 */
package com.selvavo.library.base.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Two-level list: one row per group and, under each expanded group, one row per child.
 * Tapping a group row toggles it unless the listener intercepts the event.
 */
abstract class BaseExpandableRecyclerViewAdapter<G : BaseExpandableRecyclerViewAdapter.BaseGroupBean<C>, C,
        GVH : BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder, CVH : RecyclerView.ViewHolder> :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Expanded groups are found by equals and hashCode, so equal group beans share one expanded
     * state.
     */
    private val expandGroupSet = HashSet<BaseGroupBean<C>>()
    private var listener: ExpandableRecyclerViewOnClickListener<G, C>? = null

    abstract fun getGroupCount(): Int
    abstract fun getGroupItem(groupIndex: Int): G
    abstract fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): GVH
    abstract fun onBindGroupViewHolder(holder: GVH, group: G, isExpand: Boolean)
    abstract fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): CVH
    abstract fun onBindChildViewHolder(holder: CVH, group: G, child: C)

    fun setListener(listener: ExpandableRecyclerViewOnClickListener<G, C>?) {
        this.listener = listener
    }

    fun isGroupExpanding(group: BaseGroupBean<C>?): Boolean = group != null && expandGroupSet.contains(group)

    /** Expands the group (if it has children and is shown) and inserts its child rows. */
    fun expandGroup(group: BaseGroupBean<C>?) {
        if (group == null || !group.isExpandable || isGroupExpanding(group)) return
        val index = (0 until getGroupCount()).indexOfFirst { getGroupItem(it) == group }
        // A group that getGroupItem does not return is ignored and never marked expanded.
        if (index < 0) return
        // The set changes before the notifications so the new count holds; e.g. with A expanded
        // over 2 children, expanding B with 3 gives pos 3 and inserts rows 4 to 6.
        expandGroupSet.add(group)
        val pos = getAdapterPosition(index)
        notifyItemChanged(pos)
        notifyItemRangeInserted(pos + 1, group.childCount)
    }

    /**
     * Removes childCount rows, so the count must still match the number inserted when the group
     * expanded.
     */
    private fun foldGroup(group: G, pos: Int) {
        expandGroupSet.remove(group)
        notifyItemChanged(pos)
        notifyItemRangeRemoved(pos + 1, group.childCount)
    }

    /**
     * Returns -1 when the group is not listed.
     */
    fun getGroupIndex(group: G): Int = (0 until getGroupCount()).indexOfFirst { getGroupItem(it) == group }

    /** The adapter row of the group's header; its children follow at +1..+n while expanded. */
    fun getAdapterPosition(groupIndex: Int): Int {
        var pos = 0
        // Only groups before groupIndex count, so the group's own state does not change its
        // position.
        for (i in 0 until groupIndex) pos += 1 + shownChildCount(getGroupItem(i))
        return pos
    }

    private fun shownChildCount(group: G): Int = if (isGroupExpanding(group)) group.childCount else 0

    override fun getItemCount(): Int {
        var count = 0
        for (i in 0 until getGroupCount()) count += 1 + shownChildCount(getGroupItem(i))
        return count
    }

    /** (group index, child index or -1 for the group row) of an adapter row. */
    private fun locate(position: Int): IntArray {
        // E.g. with A expanded over 2 children and then B, positions 0, 1, 2, 3 give (0,-1),
        // (0,0), (0,1), (1,-1); a position past the last row gives (-1,-1).
        var pos = position
        for (i in 0 until getGroupCount()) {
            if (pos == 0) return intArrayOf(i, -1)
            val shown = shownChildCount(getGroupItem(i))
            if (pos <= shown) return intArrayOf(i, pos - 1)
            pos -= 1 + shown
        }
        return intArrayOf(-1, -1)
    }

    override fun getItemViewType(position: Int): Int = if (locate(position)[1] < 0) TYPE_GROUP else TYPE_CHILD

    /**
     * viewType reaches both factories unchanged.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_GROUP) onCreateGroupViewHolder(parent, viewType) else onCreateChildViewHolder(parent, viewType)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (groupIndex, childIndex) = locate(position).let { it[0] to it[1] }
        val group = getGroupItem(groupIndex)
        if (childIndex < 0) {
            onBindGroupViewHolder(holder as GVH, group, isGroupExpanding(group))
            // The handler captures the group rather than the position and reads its state at click
            // time, so it stays correct after rows shift.
            holder.itemView.setOnClickListener {
                val expanding = isGroupExpanding(group)
                // With no listener the toggle goes ahead; an intercept returning true keeps the
                // group as it is, but onGroupClicked still fires.
                if (group.isExpandable && listener?.onInterceptGroupExpandEvent(group, expanding) != true) {
                    // The header position is read before folding changes the rows.
                    val pos = getAdapterPosition(getGroupIndex(group))
                    // The holder learns the new state before the row notifications.
                    holder.changeExpandStatus(this, !expanding)
                    if (expanding) foldGroup(group, pos) else expandGroup(group)
                }
                listener?.onGroupClicked(group)
            }
            // The long press is not consumed when no listener is set.
            holder.itemView.setOnLongClickListener { listener?.onGroupLongClicked(group) ?: false }
        } else {
            // A null from getChildAt passes through the unchecked cast to C.
            val child = group.getChildAt(childIndex) as C
            onBindChildViewHolder(holder as CVH, group, child)
            holder.itemView.setOnClickListener { listener?.onChildClicked(group, child) }
        }
    }

    interface BaseGroupBean<C> {
        val childCount: Int
        val isExpandable: Boolean
        fun getChildAt(childIndex: Int): C?
    }

    abstract class BaseGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        protected abstract fun onExpandStatusChanged(relatedAdapter: RecyclerView.Adapter<*>?, isExpanding: Boolean)

        /**
         * A module-visible bridge to the protected hook, used by the group-row click handler.
         */
        internal fun changeExpandStatus(adapter: RecyclerView.Adapter<*>, isExpanding: Boolean) =
            onExpandStatusChanged(adapter, isExpanding)
    }

    interface ExpandableRecyclerViewOnClickListener<G, C> {
        /** true keeps the group as it is; isExpand is whether it is expanded now. */
        fun onInterceptGroupExpandEvent(groupItem: G?, isExpand: Boolean): Boolean
        fun onGroupClicked(groupItem: G?)
        fun onGroupLongClicked(groupItem: G?): Boolean
        fun onChildClicked(groupItem: G, childItem: C?)
    }

    companion object {
        private const val TYPE_GROUP = 1
        private const val TYPE_CHILD = 2
    }
}

/*
 * Wraps one course section as an expandable group for BaseExpandableRecyclerViewAdapter, so that
 * the section's children list becomes the group's child rows.
 */
package com.selvavo.zlpx.main.study.adapter

import com.selvavo.library.base.adapter.BaseExpandableRecyclerViewAdapter
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseSectionResp

class CourseSectionGroupBean(val mGroupSectionBean: CourseSectionResp) :
    BaseExpandableRecyclerViewAdapter.BaseGroupBean<CourseSectionResp> {
    override val childCount: Int
        get() = mGroupSectionBean.children?.size ?: 0

    /**
     * A null or empty children list gives a childCount of zero, so the group cannot expand.
     */
    override val isExpandable: Boolean
        get() = childCount > 0

    override fun getChildAt(childIndex: Int): CourseSectionResp? {
        return mGroupSectionBean.children?.get(childIndex)
    }
}

/*
 * Shows a course's sections as an expandable list of groups and child sections, and tells the
 * hosting activity which section to load. A child click or setLastStudySection marks one child as
 * current, refreshes the rows of the old and new selections, and calls the host through
 * SectionHost. updateStudyProgress and autoScrollCurrentSection find a child by id and work out
 * its row from the group's adapter position. initMember must run before setData or the other
 * public methods, because they use the lateinit adapter and RecyclerView.
 */
package com.selvavo.zlpx.main.study.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.adapter.BaseExpandableRecyclerViewAdapter
import com.selvavo.library.base.fragment.BaseFragment
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.adapter.CourseSectionGroupBean
import com.selvavo.zlpx.main.study.adapter.SectionMultiItemAdapter
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseSectionResp

class SectionFragment : BaseFragment() {
    /** The page hosting the section list (StudyAliyunVideoActivity, StudyVideoActivity) loads a section. */
    interface SectionHost {
        fun getCourseContent(sectionId: Int, isUserClick: Boolean)
    }

    /**
     * Holds the same list instance that setData passes to the adapter, so its group indexes line
     * up with mAdapter.getGroupIndex.
     */
    var mDatas: MutableList<CourseSectionGroupBean> = ArrayList()
    lateinit var recyclerview_section:RecyclerView
    lateinit var mAdapter:SectionMultiItemAdapter
    /**
     * Always set together with lastGroupItemClick in setCurrentItemStatus, so this is non-null
     * whenever the group is.
     */
    private var lastChildItemClick:CourseSectionResp?=null
    private var lastGroupItemClick:CourseSectionGroupBean?=null
    override fun getLayoutId(): Int {
        return R.layout.fragment_section
    }

    override fun initMember(rootView: View?) {
        rootView?.let {
            recyclerview_section=it.findViewById(R.id.recyclerview_section)
            recyclerview_section.layoutManager=LinearLayoutManager(context)
            mAdapter= SectionMultiItemAdapter()
            recyclerview_section.adapter=mAdapter
            // The hosting activity must implement SectionHost, or the casts in the callbacks throw
            // ClassCastException.
            mAdapter.setListener(object:BaseExpandableRecyclerViewAdapter.ExpandableRecyclerViewOnClickListener<CourseSectionGroupBean,CourseSectionResp>{
                override fun onInterceptGroupExpandEvent(
                        groupItem: CourseSectionGroupBean?,
                        isExpand: Boolean
                ): Boolean {
                    // Returning false lets groups expand and collapse normally.
                    return false
                }

                override fun onGroupClicked(groupItem: CourseSectionGroupBean?) {
                }

                override fun onChildClicked(
                        groupItem: CourseSectionGroupBean,
                        childItem: CourseSectionResp?
                ) {
                    childItem?.let{currentChildItem->
                        (activity as SectionHost).getCourseContent(currentChildItem.id,true)
                        setCurrentItemStatus(groupItem,currentChildItem)
                    }
                }

                override fun onGroupLongClicked(
                        groupItem: CourseSectionGroupBean?
                ): Boolean {
                    return false
                }


            })
        }

    }
    /**
     * Moves the highlight from the previous child to this one. The previous child's row is
     * refreshed only if its group is still expanded. The row is found by counting forward from the
     * group's row: if the group is at row 4 and the match is its third child, the loop stops at
     * 4+3=7.
     */
    private fun setCurrentItemStatus(groupItem: CourseSectionGroupBean,currentChildItem: CourseSectionResp,isAutoScroll:Boolean=false){
        lastChildItemClick?.let {lastchild->
            lastchild.isCurrentClick =false
        }
        lastGroupItemClick?.let {lastGroup->
            if (mAdapter.isGroupExpanding(lastGroup)){
                var lastPos=0
                val groupIndex=mAdapter.getGroupIndex(lastGroupItemClick!!)
                lastPos=mAdapter.getAdapterPosition(groupIndex)
                mDatas.get(groupIndex).mGroupSectionBean.children!!.let {
                    for (child in it){
                        lastPos++
                        if (lastChildItemClick!!.id==child.id){
                            LogUtil.e(TAG,"lastPos = $lastPos")
                            break
                        }
                    }
                }
                mAdapter.notifyItemChanged(lastPos)
            }
        }
        // Set before notifyItemChanged so the rebound row shows the new state.
        currentChildItem.isCurrentClick =true
        var pos=0
        val groupIndex=mAdapter.getGroupIndex(groupItem)
        pos=mAdapter.getAdapterPosition(groupIndex)
        mDatas.get(groupIndex).mGroupSectionBean.children!!.let {
            for (child in it){
                pos++
                if (currentChildItem==child){
                    LogUtil.e(TAG,"pos = $pos")
                    // Only the call from setLastStudySection asks to scroll; a user click leaves
                    // the list where it is.
                    if (isAutoScroll){
                        (recyclerview_section.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                                pos,
                                0
                        )
                    }
                    break
                }
            }
        }
        mAdapter.notifyItemChanged(pos)


        // Remembered so the next call can clear and refresh this row.
        lastChildItemClick=currentChildItem
        lastGroupItemClick=groupItem
    }
    /**
     * Needs initMember to have run first, since mAdapter is lateinit.
     */
    fun setData(datas:MutableList<CourseSectionGroupBean>){
        mDatas = datas
        mAdapter.setData(datas)

    }

    /**
     * Expands every group and, while no child is selected yet, picks the child whose id equals
     * sectionId. It then loads that child without marking it as a user click.
     */
    fun setLastStudySection(sectionId:Int){
        for (bean in mDatas){
            mAdapter.expandGroup(bean)
            // Once a child is selected, the remaining groups are only expanded.
            if (lastChildItemClick==null){
                bean.mGroupSectionBean.children?.let {
                    if (it.size>0){
                        // A sectionId of -1 picks the first child of the first group that has
                        // children.
                        if (sectionId==-1){
                            //没有学习历史 默认学习第一个小节
                            setCurrentItemStatus(bean,bean.mGroupSectionBean.children!!.get(0))
                            (activity as SectionHost).getCourseContent(bean.mGroupSectionBean.children!!.get(0).id,false)

                        }else{
                            for (child in bean.mGroupSectionBean.children!!){
                                if (sectionId==child.id) {
                                    setCurrentItemStatus(bean,child,true)
                                    (activity as SectionHost).getCourseContent(child.id,false)

                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Progress only ever increases: an update below the stored resProgress is ignored. The method
     * returns at the first child with a matching id, whether or not it changed anything.
     */
    fun updateStudyProgress(sectionId: Int, progress: Int) {
        for (bean in mDatas){
            // Groups with null children are skipped.
            bean.mGroupSectionBean.children?:continue
            if (bean.mGroupSectionBean.children!!.size>0){
                for ((childIndex,child) in bean.mGroupSectionBean.children!!.withIndex()) {
                    if (sectionId == child.id) {
                        if (progress > child.resProgress) {
                            child.resProgress = progress
                            if (mAdapter.isGroupExpanding(bean)){
                                val groupIndex=mAdapter.getGroupIndex(bean)
                                // For example, a group row at position 2 and childIndex 0 gives
                                // row 3.
                                val updatePos=(childIndex+1)+mAdapter.getAdapterPosition(groupIndex)
                                mAdapter.notifyItemChanged(updatePos)
                            }

                        }
                        return
                    }

                }
            }

        }
    }

    /**
     * Expands each group first, so the child rows exist and the positions match what is on screen.
     * The break only ends the inner loop, so the scan goes on through later groups and expands
     * them too.
     */
    fun autoScrollCurrentSection(sectionId: Int) {
        for (bean in mDatas){
            mAdapter.expandGroup(bean)
            bean.mGroupSectionBean.children?.let {
                if (it.size>0){
                    for ((childIndex,child) in bean.mGroupSectionBean.children!!.withIndex()){
                        if (sectionId==child.id) {
                            val groupIndex = mAdapter.getGroupIndex(bean)
                            val updatePos =
                                (childIndex + 1) + mAdapter.getAdapterPosition(groupIndex)
                            (recyclerview_section.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                                updatePos,
                                0
                            )
                            break
                        }
                    }

                }
            }

        }
    }
}

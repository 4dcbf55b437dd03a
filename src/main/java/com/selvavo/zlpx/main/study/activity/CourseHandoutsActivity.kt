/*
 * Shows the course's section list as expandable groups and opens a section's handout PDF when one
 * of its child rows is tapped. onCreate reads the product and course ids, builds the adapter and
 * then asks CourseSectionPresenter for the sections, which arrive in getCourseSectionsSuccess.
 * That callback expands every group and highlights one child by default. Each child tap asks the
 * presenter for that section's content and moves the highlight, with lastGroupItemClick and
 * lastChildItemClick holding the previous selection. getCourseContentSuccess then opens
 * PdfActivity or shows a toast.
 */
package com.selvavo.zlpx.main.study.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.adapter.BaseExpandableRecyclerViewAdapter
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.zlpx.R
import com.selvavo.zlpx.goldpos.ui.PdfActivity
import com.selvavo.zlpx.main.study.adapter.CourseHandoutsAdapter
import com.selvavo.zlpx.main.study.adapter.CourseSectionGroupBean
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseContentResp
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseSectionResp
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseVideoResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryHaveStudyBySectionIdResp
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.presenter.CourseSectionPresenter
import com.selvavo.zlpx.main.study.presenter.view.CourseSectionView

// 课堂讲义
class CourseHandoutsActivity : BaseMvpActivity<CourseSectionPresenter>(), CourseSectionView {
    private lateinit var tv_empty: TextView
    private lateinit var recyclerview: RecyclerView
    /**
     * Both ids fall back to 0 when the launching intent lacks them, and they are passed as they
     * are to the section request.
     */
    private var mProductId = 0
    private var mCourseId = 0
    private lateinit var mPresenter: CourseSectionPresenter
    lateinit var mAdapter: CourseHandoutsAdapter
    /**
     * Hold the previous selection so setCurrentItemStatus can clear and redraw its row; while
     * lastChildItemClick is still null, getCourseSectionsSuccess has not made its default
     * selection yet.
     */
    private var lastGroupItemClick: CourseSectionGroupBean? = null
    private var lastChildItemClick: CourseSectionResp? = null
    /**
     * Holds the group beans in the same order given to mAdapter.setData, so a group index returned
     * by mAdapter can index this list directly.
     */
    val datas: MutableList<CourseSectionGroupBean> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_handouts)
        mProductId = intent.getIntExtra("productId", 0)
        mCourseId = intent.getIntExtra("courseId", 0)
        initView()
        // Created after initView, so mAdapter already exists by the time the section request
        // reports back.
        mPresenter = CourseSectionPresenter(this, StudyRepository())
        getCourseSections()
    }

    private fun initView() {
        tv_empty = findViewById(R.id.tv_empty)
        recyclerview = findViewById(R.id.recyclerview)
        recyclerview.setLayoutManager(LinearLayoutManager(this))
        mAdapter = CourseHandoutsAdapter()
        recyclerview.setAdapter(mAdapter)
        mAdapter.setListener(object :
            BaseExpandableRecyclerViewAdapter.ExpandableRecyclerViewOnClickListener<CourseSectionGroupBean, CourseSectionResp> {
            // Returning false lets every expand and collapse go ahead.
            override fun onInterceptGroupExpandEvent(groupItem: CourseSectionGroupBean?, isExpand: Boolean): Boolean {
                return false
            }

            override fun onGroupClicked(groupItem: CourseSectionGroupBean?) {}
            override fun onGroupLongClicked(groupItem: CourseSectionGroupBean?): Boolean {
                return false
            }

            // A child tap loads that section's content, which is handled in
            // getCourseContentSuccess, and also moves the highlight to the tapped row.
            override fun onChildClicked(groupItem: CourseSectionGroupBean, childItem: CourseSectionResp?) {
                if (childItem != null) {
                    getCourseContent(childItem.id)
                    setCurrentItemStatus(groupItem, childItem)
                }
            }
        })
    }

    /**
     * Clears isCurrentClick on the old child and sets it on the new one, then redraws only the two
     * affected rows rather than the whole list.
     */
    private fun setCurrentItemStatus(groupItem: CourseSectionGroupBean, childItem: CourseSectionResp) {
        if (lastChildItemClick != null) {
            if (lastChildItemClick != null) lastChildItemClick!!.isCurrentClick =
                false
        }
        // 取消上一次选中状态
        if (lastGroupItemClick != null) {
            // The old row is redrawn only while its group is expanded, since a collapsed group's
            // children have no adapter position.
            if (mAdapter.isGroupExpanding(
                    lastGroupItemClick)
            ) {
                // The row position is the group's adapter position plus the child's 1-based place
                // in its group; e.g. group at position 3 and match on its second child gives
                // 3→4→5, so row 5 is redrawn.
                val index: Int = mAdapter.getGroupIndex(
                        lastGroupItemClick as CourseSectionGroupBean)
                var pos: Int = mAdapter.getAdapterPosition(index)
                // The old child is matched by id here, whereas the new child below is matched with
                // ==.
                for (resp: CourseSectionResp in datas[index].mGroupSectionBean.children!!) {
                    ++pos
                    if (lastChildItemClick!!.id == resp.id) {
                        LogUtil.e(TAG, "lastPos = $pos")
                        break
                    }
                }
                mAdapter.notifyItemChanged(pos)
            }
        }
        // 设置选中状态
        childItem.isCurrentClick = true
        val index: Int = mAdapter.getGroupIndex(
            groupItem)
        var pos: Int = mAdapter.getAdapterPosition(index)
        for (resp: CourseSectionResp in datas[index].mGroupSectionBean.children!!) {
            ++pos
            if (childItem == resp) {
                LogUtil.e(TAG, "pos = $pos")
                break
            }
        }
        // If no child matched, pos ends on the group's last child row.
        mAdapter.notifyItemChanged(pos)
        lastChildItemClick = childItem
        lastGroupItemClick = groupItem
    }

    private fun getCourseSections() {
        mPresenter.getCourseSections(mProductId, mCourseId)
    }

    fun getCourseContent(sectionId: Int) {
        mPresenter.getCourseContent(sectionId)
    }

    //************************************************* callback ****************************************************//
    override fun getCourseSectionsSuccess(list: List<CourseSectionResp>) {
        // An empty list swaps the list for the empty-state text and leaves the adapter without
        // data.
        if (list.size == 0) {
            tv_empty.setVisibility(View.VISIBLE)
            recyclerview.setVisibility(View.GONE)
        } else {
            for (resp: CourseSectionResp in list) {
                datas.add(CourseSectionGroupBean(resp))
            }
            mAdapter.setData(datas)
            // Every group is expanded, but only the first group with children gets a default
            // selection, because setCurrentItemStatus fills in lastChildItemClick and ends the
            // check.
            for (bean: CourseSectionGroupBean in datas) {
                mAdapter.expandGroup(bean)
                if (bean.mGroupSectionBean.children != null
                    && bean.mGroupSectionBean.children!!.size > 0
                    && lastChildItemClick == null
                ) {
                    // The default selection only highlights the row and does not call
                    // getCourseContent, so no PDF opens on entry.
                    setCurrentItemStatus(bean, bean.mGroupSectionBean.children!![0])
                }
            }
        }
    }

    override fun getCourseContentSuccess(courseContentResp: CourseContentResp) {
        // Only the first teaching material is checked; a missing list, an empty list or a blank
        // pdfUrl all fall through to the toast.
        if (courseContentResp.teachingMaterialList != null && courseContentResp.teachingMaterialList.size > 0 && !TextUtils.isEmpty(
                courseContentResp.teachingMaterialList[0].pdfUrl)
        ) {
            val intent = Intent(this,
                PdfActivity::class.java)
            intent.putExtra("title", courseContentResp.sectionName)
            intent.putExtra("pdfurl", courseContentResp.teachingMaterialList[0].pdfUrl)
            startActivity(intent)
        } else {
            ToastUtil.showShort(this, "暂不内容")
        }
    }

    /**
     * The other CourseSectionView callbacks do nothing on this screen.
     */
    override fun getCourseVideoInfoSuccess(courseVideoResp: CourseVideoResp) {}
    override fun queryLastStudySectionSuccess(resp: Int) {}
    override fun queryHaveStudyBySectionIdSuccess(resp: QueryHaveStudyBySectionIdResp) {}
    override fun insertProgressSuccess(resp: String) {}
}

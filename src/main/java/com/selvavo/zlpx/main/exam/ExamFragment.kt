/*
 * Lets the user pick professions from a two-level list, shows the picks as draggable tags, and
 * saves their ids. setData feeds the same group list to both adapters. Tapping a first-level row
 * scrolls the second list to that position, and scrolling the second list moves the first-level
 * highlight back to its first visible item. Selecting in the second adapter appends a tag, while
 * deleting a tag clears that cell through the positions stored on its bean, and each change pushes
 * the tag count back with setHasSelectCount. initMember must run before setData, setSelectData or
 * handleLogout, and setSelectData needs setData's list to find positions.
 */
package com.selvavo.zlpx.main.exam

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.drag.dragflowlayout.ClickToDeleteItemListenerImpl
import com.selvavo.library.base.drag.dragflowlayout.DragAdapter
import com.selvavo.library.base.drag.dragflowlayout.DragFlowLayout
import com.selvavo.library.base.mvp.BaseMvpFragment
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.zlpx.R
import com.selvavo.zlpx.activity.MainActivity
import com.selvavo.zlpx.main.exam.adapter.ProfessionFirstAdapter
import com.selvavo.zlpx.main.exam.adapter.ProfessionSecondAdapter
import com.selvavo.zlpx.main.exam.data.protocol.resp.AllProfessionResp
import com.selvavo.zlpx.main.exam.data.protocol.resp.ProfessionBean
import com.selvavo.zlpx.main.exam.data.respository.ExamRepository
import com.selvavo.zlpx.main.exam.presenter.ExamPresenter
import com.selvavo.zlpx.main.exam.presenter.view.ExamView

class ExamFragment : BaseMvpFragment<ExamPresenter>(), ExamView {

    lateinit var mDragFlowLayout : DragFlowLayout
    lateinit var mRecyclerFirst : RecyclerView
    lateinit var mRecyclerSecond : RecyclerView
    lateinit var mDragAdapter : DragAdapter<ProfessionBean>
    lateinit var mFirstAdapter : ProfessionFirstAdapter
    lateinit var mSecondAdapter : ProfessionSecondAdapter
    lateinit var mBtnOk : Button
    lateinit var mNoSelectLayout : FrameLayout
    /**
     * Created lazily on the first save by a logged-in user.
     */
    private var mExamPresenter: ExamPresenter? = null
    /**
     * Kept so setSelectData can map each selected id to its group and row, and stays empty until
     * setData is called.
     */
    private var allProfessionResp: List<AllProfessionResp> = arrayListOf()
    /**
     * Snapshot of the tags taken at save time, so the success callback hands MainActivity the same
     * list whose ids were sent.
     */
    private var mAllSelectProfessionList: List<ProfessionBean>? = null

    override fun getLayoutId(): Int = R.layout.fragment_exam

    override fun initMember(rootView: View?) {
        rootView?.run {
            mDragFlowLayout = findViewById(R.id.flow_select)
            mRecyclerFirst = findViewById(R.id.recyclerview_first)
            mRecyclerSecond = findViewById(R.id.recyclerview_second)
            mBtnOk = findViewById(R.id.btn_ok)
            mNoSelectLayout = findViewById(R.id.fl_no_select)

            mBtnOk.setOnClickListener {
                selectComplete()
            }

            // Each tag view keeps its bean in its tag, so getData can read the bean back from the
            // view when the layout asks for it.
            mDragAdapter = object : DragAdapter<ProfessionBean>() {
                override fun getItemLayoutId(): Int {
                    return R.layout.drag_tag_profession_adapter
                }

                override fun getData(itemView: View?): ProfessionBean {
                    return itemView?.tag as ProfessionBean
                }

                override fun onBindData(itemView: View?, dragState: Int, data: ProfessionBean?) {
                    itemView?.tag = data

                    val tvCourseName = itemView?.findViewById<TextView>(R.id.tv_tag_selected)
                    val imageDelete = itemView?.findViewById<ImageView>(R.id.iv_close)
                    tvCourseName?.text = data?.name
                }
            }

            // Called back with the removed tag's bean, whose firstPosition and secondPosition
            // point at the cell to clear in the second list. The count is read again after
            // removal, so removing the last tag shows the empty tip.
            mDragFlowLayout.setOnItemClickListener(object : ClickToDeleteItemListenerImpl(R.id.iv_close) {
                override fun onDeleteSuccess(dfl: DragFlowLayout?, child: View?, data: Any?) {
                    LogUtil.e("ExamFragment","onDeleteSuccess：$data")
                    val professionBean = data as ProfessionBean
                    mSecondAdapter.setUnSelectIndex(professionBean.firstPosition,professionBean.secondPosition)
                    val itemCount = mDragFlowLayout.dragItemManager.itemCount
                    mSecondAdapter.setHasSelectCount(itemCount)
                    if (itemCount <= 0) {
                        showNoSelectTip()
                    } else {
                        hideNoSelectTip()
                    }
                }
            })
            mDragFlowLayout.setDragAdapter(mDragAdapter)
            mDragFlowLayout.beginDrag()

            mRecyclerFirst.layoutManager = LinearLayoutManager(this@ExamFragment.context)
            mFirstAdapter = ProfessionFirstAdapter(requireContext())
            mRecyclerFirst.adapter = mFirstAdapter
            // Reuses the tapped group position as a position in the second list, which works
            // because setData gives both adapters the same list. For example, tapping row 3 brings
            // second-list item 3 to the top.
            mFirstAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<AllProfessionResp> {
                override fun onItemClick(item: AllProfessionResp, position: Int) {
                    mFirstAdapter.setCurrentIndex(position)
                    val layoutManager = mRecyclerSecond.layoutManager as LinearLayoutManager
                    layoutManager.scrollToPositionWithOffset(position,0)
                }
            })

            mRecyclerSecond.layoutManager = LinearLayoutManager(this@ExamFragment.context)
            mSecondAdapter = ProfessionSecondAdapter(requireContext())
            mRecyclerSecond.adapter = mSecondAdapter
            mRecyclerSecond.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // When scrolling settles, the group at the top of the second list becomes the
                    // highlighted first-level row. For example, if it settles with item 2 on top,
                    // row 2 is highlighted.
                    if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager = mRecyclerSecond.layoutManager as LinearLayoutManager
                        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                        mFirstAdapter.setCurrentIndex(firstVisibleItem)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    LogUtil.e(TAG,"onScrolled：dy=$dy")
                    val layoutManager = mRecyclerSecond.layoutManager as LinearLayoutManager
                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    // Only real vertical movement moves the highlight, so callbacks with zero dy
                    // leave the row chosen by a tap as it is.
                    if (0 != dy) {
                        mFirstAdapter.setCurrentIndex(firstVisibleItem)
                    }
                }
            })
            mSecondAdapter.setOnSelectProfessionListener(object : ProfessionSecondAdapter.OnSelectProfessionListener {
                override fun onSelected(data : ProfessionBean) {
                    // Passing the current count as the index appends the new tag after the
                    // existing ones.
                    mDragFlowLayout.dragItemManager.addItem(mDragFlowLayout.dragItemManager.itemCount,data)
                    mSecondAdapter.setHasSelectCount(mDragFlowLayout.dragItemManager.itemCount)
                    hideNoSelectTip()
                }

                override fun onUnSelected(professionBean: ProfessionBean) {

                }
            })
        }
    }

    /**
     * 完成选择，未登录时跳转登录，否则保存选中的专业列表
     */
    private fun selectComplete() {
        // A user who is not logged in is sent to login, and nothing is saved.
        if (!ZlpxApplication.isLogin) {
            RouterPath.commonToLoginDispatchActivity(requireContext())
        } else {
            if (mExamPresenter == null) {
                mExamPresenter = ExamPresenter(this, ExamRepository())
            }
            // The ids are collected in the tags' current order, which dragging can change.
            mAllSelectProfessionList  = mDragFlowLayout.dragItemManager.getItems()
            val ids = mutableListOf<Int>()
            mAllSelectProfessionList!!.forEach {
                ids.add(it.id)
            }
            mExamPresenter?.saveSelectedProfessionList(ids)
        }
    }

    /**
     * 保存选中的专业列表成功，更新首页标签数据
     */
    override fun saveSelectedProfessionListSuccess(resp: String) {
        // Does nothing if no snapshot was taken before the save.
        mAllSelectProfessionList?.run {
            (activity as MainActivity).updateHomeTabData(this)
        }
    }

    /**
     * Must follow initMember because the adapters are lateinit, and must come before setSelectData
     * so that positions can be resolved.
     */
    fun setData(list: List<AllProfessionResp>) {
        allProfessionResp = list
        mFirstAdapter.setData(list)
        mSecondAdapter.setData(list)
    }

    fun setSelectData(list: List<ProfessionBean>) {
        // Cleared first so that a new selection replaces the old tags instead of adding to them.
        mDragFlowLayout.dragItemManager.clearItems()
        if (list.size > 0) {
            hideNoSelectTip()
            list.forEach { item ->
                for (i in 0 until allProfessionResp.size) {
                    for (j in 0 until allProfessionResp[i].professionResplist.size) {
                        if (item.id == allProfessionResp[i].professionResplist[j].id) {
                            item.firstPosition = i
                            item.secondPosition = j
                            mSecondAdapter.setSelectIndex(i,j)
                        }
                    }
                }
            }
            // Tags are added only after their positions are filled in, so a later delete can clear
            // the correct cell.
            mDragFlowLayout.dragItemManager.addItems(list)
            mDragFlowLayout.beginDrag()
            mSecondAdapter.setHasSelectCount(list.size)
        } else {
            // An empty list leaves no tags and shows the tip instead of the flow layout.
            showNoSelectTip()
        }
    }

    /**
     * The tip and the tag layout are never visible at the same time.
     */
    private fun showNoSelectTip() {
        Log.d(TAG, "showNoSelectTip")
        mNoSelectLayout.visibility = View.VISIBLE
        mDragFlowLayout.visibility = View.GONE
    }

    private fun hideNoSelectTip() {
        Log.d(TAG, "hideNoSelectTip")
        mNoSelectLayout.visibility = View.GONE
        mDragFlowLayout.visibility = View.VISIBLE
    }

    /**
     * Takes a snapshot of the tags before clearing them, so each cell can still be unselected from
     * the stored positions. The view then ends in the empty-tip state.
     */
    fun handleLogout() {
        mAllSelectProfessionList = mDragFlowLayout.dragItemManager.getItems()
        mDragFlowLayout.dragItemManager.clearItems()
        mAllSelectProfessionList!!.forEach {
            mSecondAdapter.setUnSelectIndex(it.firstPosition,it.secondPosition)
        }
        showNoSelectTip()
    }
}

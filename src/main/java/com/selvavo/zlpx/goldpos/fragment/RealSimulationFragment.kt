/*
 * Shows a list of exam practice papers of type SUBJECT_PAPER_TYPE_REAL_SIMULATION for one subject
 * and province, and opens ExamDetailsActivity when an item is tapped. initMember binds the views,
 * bizLogic reads the subject and province, sets up the refresh layout and creates the presenter,
 * and onVisibleDo makes the first request. findExamPracticeListSuccess merges each page according
 * to loading_type and then hands the list to the adapter. Pull-to-refresh and load-more start
 * disabled and are turned on only after the first load returns at least one item. A refresh never
 * changes the empty hint.
 */
package com.selvavo.zlpx.goldpos.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.mvp.BaseMvpFragment
import com.selvavo.zlpx.R
import com.selvavo.zlpx.goldpos.adapter.RealSimulationAdapter
import com.selvavo.zlpx.goldpos.common.GoldPosConstant
import com.selvavo.zlpx.goldpos.data.protocol.resp.ExamPracticeBean
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindExamPracticeListResp
import com.selvavo.zlpx.goldpos.data.respository.GoldPosRepository
import com.selvavo.zlpx.goldpos.presenter.FindExamPracticeListPresenter
import com.selvavo.zlpx.goldpos.presenter.view.FindExamPracticeListView
import com.selvavo.zlpx.goldpos.ui.ExamDetailsActivity

class RealSimulationFragment : BaseMvpFragment<FindExamPracticeListPresenter>(), FindExamPracticeListView {

    private lateinit var refreshLayout: RefreshLayout
    private lateinit var mRecycleView: RecyclerView
    private lateinit var mPresenter: FindExamPracticeListPresenter
    private lateinit var mAdapter: RealSimulationAdapter
    private lateinit var mTextEmpty: TextView
    private var mSubjectId: Int = 0
    private var mProvinceId: Int = 0
    /**
     * Backing list handed to the adapter: it is replaced on the first load and on refresh, and
     * appended to on load-more.
     */
    var mExamPracticeBeanList: MutableList<ExamPracticeBean> = ArrayList()
    /**
     * 1-based page for the next request: it is reset to 1 on refresh and incremented before each
     * load-more.
     */
    var pageNum = 1
    var pageSize = 10
    /**
     * Stays 0 until a gesture fires, so the first-load branch handles the initial request.
     * Afterwards it keeps the last gesture's value.
     */
    var loading_type = 0
    var loading_type_refresh = 1
    var loading_type_more = 2

    override fun getLayoutId(): Int {
        // Reuses the fragment_real_questions layout, so that layout must contain the
        // refreshLayout, recyclerview and tv_empty ids.
        return R.layout.fragment_real_questions
    }

    override fun initMember(rootView: View?) {
        // If rootView is null, all setup is skipped, the lateinit fields stay unset and later
        // access throws.
        rootView?.let {
            refreshLayout = rootView.findViewById(R.id.refreshLayout)
            mRecycleView = rootView.findViewById(R.id.recyclerview)
            mTextEmpty = rootView.findViewById(R.id.tv_empty)
            mRecycleView.layoutManager = LinearLayoutManager(context)
            mAdapter = RealSimulationAdapter(requireContext())
            mRecycleView.adapter = mAdapter
            mAdapter.setOnItemClickListener(object :
                BaseRecyclerViewAdapter.OnItemClickListener<ExamPracticeBean> {
                // The tapped item's examId and paperId are passed as extras under those same keys.
                override fun onItemClick(item: ExamPracticeBean, position: Int) {
                    val intent = Intent(context, ExamDetailsActivity::class.java)
                    intent.putExtra("examId", item.examId)
                    intent.putExtra("paperId", item.paperId)
                    startActivity(intent)
                }
            })
        }

    }

    private fun initRefreshLayout() {
        refreshLayout.setRefreshHeader(MaterialHeader(context))
        refreshLayout.setRefreshFooter(ClassicsFooter(context))
        // Both gestures start disabled, so an empty first result offers no pull actions.
        // findExamPracticeListSuccess enables them once data arrives.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false)
        // The listeners are registered now, while disabled, so they work as soon as the gestures
        // are enabled.
        refreshLayout.setOnRefreshListener {
            loading_type = loading_type_refresh
            pageNum = 1
            getExamPracticeList()

        }
        refreshLayout.setOnLoadMoreListener {
            loading_type = loading_type_more
            // The page number is raised before the request: after pages 1 and 2, the next pull
            // requests page 3 with pageSize 10.
            pageNum++
            getExamPracticeList()
        }
    }

    override fun bizLogic(savedInstanceState: Bundle?) {
        super.bizLogic(savedInstanceState)
        // requireArguments throws if no argument bundle was set; a missing subjectId key yields 0.
        mSubjectId = requireArguments().getInt("subjectId")
        // Read only once here, so a later change to the application's province is not seen by this
        // fragment.
        mProvinceId = ZlpxApplication.provinceId
        initRefreshLayout()
        mPresenter = FindExamPracticeListPresenter(this, GoldPosRepository())
    }

    override fun onVisibleDo(isFirstLoad: Boolean) {
        // Only the first visibility loads data, and mPresenter must already have been created in
        // bizLogic.
        if (isFirstLoad) {
            getExamPracticeList()
        }
    }

    private fun getExamPracticeList() {
        mPresenter.findExamPracticeList(GoldPosConstant.SUBJECT_PAPER_TYPE_REAL_SIMULATION, mSubjectId, mProvinceId, pageNum, pageSize)
    }

    override fun findExamPracticeListSuccess(resp: FindExamPracticeListResp) {
        // A refresh replaces the list but leaves the empty hint alone. A refresh can only happen
        // after a non-empty first load, which already hid the hint.
        if (loading_type == loading_type_refresh) {
            refreshLayout.finishRefresh(true)
            mExamPracticeBeanList = resp.list
        } else if (loading_type == loading_type_more) {
            // An empty page ends paging: the footer shows that there is no more data and the list
            // stays unchanged.
            if (resp.list.isEmpty()) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                refreshLayout.finishLoadMore(true)
                mExamPracticeBeanList.addAll(resp.list)
            }
        } else {
            // first load: paging is only enabled once there is data
            mExamPracticeBeanList = resp.list
            // If the first load is empty, both gestures stay disabled, so no pull can start
            // another request and the empty hint remains.
            if (mExamPracticeBeanList.isEmpty()) {
                mTextEmpty.visibility = View.VISIBLE
            } else {
                mTextEmpty.visibility = View.GONE
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true)
            }
        }
        // Runs after every branch, so the adapter always receives the current list, even when a
        // load-more page was empty.
        mAdapter.setData(mExamPracticeBeanList)
    }

}

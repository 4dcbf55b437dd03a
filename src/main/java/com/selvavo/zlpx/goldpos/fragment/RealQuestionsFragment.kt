/*
 * Shows a paged, pull-to-refresh list of exam practice papers of type
 * SUBJECT_PAPER_TYPE_REAL_QUESTIONS for one subject and province, and opens ExamDetailsActivity
 * when an item is tapped. initMember binds the views and adapter, bizLogic reads the subject and
 * province, wires the refresh layout and creates the presenter, and onVisibleDo makes the first
 * request when the fragment first becomes visible. Every request goes through getExamPracticeList
 * with the current pageNum. Each page comes back through findExamPracticeListSuccess, which uses
 * loading_type to replace or extend the list before handing it to the adapter.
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
import com.selvavo.zlpx.goldpos.adapter.RealQuestionsAdapter
import com.selvavo.zlpx.goldpos.common.GoldPosConstant
import com.selvavo.zlpx.goldpos.data.protocol.resp.ExamPracticeBean
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindExamPracticeListResp
import com.selvavo.zlpx.goldpos.data.respository.GoldPosRepository
import com.selvavo.zlpx.goldpos.presenter.FindExamPracticeListPresenter
import com.selvavo.zlpx.goldpos.presenter.view.FindExamPracticeListView
import com.selvavo.zlpx.goldpos.ui.ExamDetailsActivity

class RealQuestionsFragment : BaseMvpFragment<FindExamPracticeListPresenter>(), FindExamPracticeListView {

    private lateinit var refreshLayout: RefreshLayout
    private lateinit var mRecycleView: RecyclerView
    private lateinit var mPresenter: FindExamPracticeListPresenter
    private lateinit var mAdapter: RealQuestionsAdapter
    private lateinit var mTextEmpty:TextView
    private var mSubjectId: Int = 0
    private var mProvinceId: Int = 0
    /**
     * Backing list handed to the adapter: it is replaced on refresh and on the first load, and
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
     * Tells which request the next success belongs to: 0 until the user first pulls, then
     * loading_type_refresh (1) or loading_type_more (2). It keeps the last gesture's value, so the
     * first-load branch applies only before any gesture.
     */
    var loading_type = 0
    var loading_type_refresh = 1
    var loading_type_more = 2

    override fun getLayoutId(): Int {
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
            mAdapter = RealQuestionsAdapter(requireContext())
            mRecycleView.adapter = mAdapter
            mAdapter.setOnItemClickListener(object :
                BaseRecyclerViewAdapter.OnItemClickListener<ExamPracticeBean>{
                // The tapped item's examId and paperId are passed as extras under those same keys.
                override fun onItemClick(item: ExamPracticeBean, position: Int) {
                    val intent = Intent(context, ExamDetailsActivity::class.java)
                    intent.putExtra("examId",item.examId)
                    intent.putExtra("paperId",item.paperId)
                    startActivity(intent)
                }
            })
        }

    }

    /**
     * Needs refreshLayout assigned by initMember first. Each listener sets loading_type before
     * requesting, so findExamPracticeListSuccess knows how to merge the page.
     */
    private fun initRefreshLayout() {
        refreshLayout.setRefreshHeader(MaterialHeader(context))
        refreshLayout.setRefreshFooter(ClassicsFooter(context))
        refreshLayout.setOnRefreshListener {
            loading_type = loading_type_refresh
            pageNum = 1
            getExamPracticeList()

        }
        refreshLayout.setOnLoadMoreListener {
            loading_type = loading_type_more
            // The page number is raised before the request: with pages 1 and 2 loaded, the next
            // pull asks for page 3 with pageSize 10.
            pageNum++
            getExamPracticeList()
        }
    }

    override fun bizLogic(savedInstanceState: Bundle?) {
        super.bizLogic(savedInstanceState)
        // requireArguments throws if no argument bundle was set; a missing subjectId key yields 0.
        mSubjectId = requireArguments().getInt("subjectId")
        // Read only once here, so a later change to the application's province is not picked up by
        // this fragment.
        mProvinceId = ZlpxApplication.provinceId
        initRefreshLayout()
        mPresenter = FindExamPracticeListPresenter(this, GoldPosRepository())
    }

    override fun onVisibleDo(isFirstLoad: Boolean) {
        if (isFirstLoad) {
            // Only the first visibility loads data, and mPresenter must already have been created
            // in bizLogic.
            getExamPracticeList()
        }
    }

    private fun getExamPracticeList(){
        mPresenter.findExamPracticeList(GoldPosConstant.SUBJECT_PAPER_TYPE_REAL_QUESTIONS,mSubjectId,mProvinceId,pageNum,pageSize)
    }

    override fun findExamPracticeListSuccess(resp: FindExamPracticeListResp) {
        // A refresh replaces the list and shows or hides the empty hint to match.
        if (loading_type == loading_type_refresh) {
            refreshLayout.finishRefresh(true)
            mExamPracticeBeanList = resp.list
            mTextEmpty.visibility = if (mExamPracticeBeanList.isEmpty()) View.VISIBLE else View.GONE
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
            // first load: toggle the empty hint
            mExamPracticeBeanList = resp.list
            if (mExamPracticeBeanList.isEmpty()) {
                mTextEmpty.visibility = View.VISIBLE
            } else {
                mTextEmpty.visibility = View.GONE
            }
        }
        // Runs after every branch, so the adapter always receives the current list, even after an
        // empty load-more page.
        mAdapter.setData(mExamPracticeBeanList)
    }

}

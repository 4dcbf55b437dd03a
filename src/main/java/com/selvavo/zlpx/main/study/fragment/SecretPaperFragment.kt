/*
 * Shows a paged list of test papers for the product, subject and paper type passed in the fragment
 * arguments, and opens ExamDetailsActivity when a paper is tapped. bizLogic reads the arguments,
 * maps the subject type to a dictionary code, sets up the refresh layout and creates the
 * presenter. Each time the fragment becomes visible, onVisibleDo requests page 1. The presenter
 * answers through getTestPapersSuccess, which uses loading_type to decide whether to replace the
 * list, append to it, or show the empty text. mPresenter and typeDic are lateinit and set in
 * bizLogic, so bizLogic must run before any request.
 */
package com.selvavo.zlpx.main.study.fragment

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
import com.selvavo.zlpx.goldpos.ui.ExamDetailsActivity
import com.selvavo.zlpx.main.study.adapter.SecretPaperAdapter
import com.selvavo.zlpx.main.study.common.ExamType
import com.selvavo.zlpx.main.study.data.protocol.resp.FindTestPapersResp
import com.selvavo.zlpx.main.study.data.protocol.resp.TestPaperBean
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.presenter.FindTestPapersPresenter
import com.selvavo.zlpx.main.study.presenter.view.FindTestPaperView

/**
 * 试卷列表，按科目类型加载对应的试卷
 */
class SecretPaperFragment : BaseMvpFragment<FindTestPapersPresenter>(), FindTestPaperView {

    private lateinit var mPresenter: FindTestPapersPresenter


    private lateinit var mAdapter: SecretPaperAdapter


    private lateinit var refreshLayout: RefreshLayout

    private var mProvinceId: Int = 0
    private var mSubjectId: Int = 0
    private var mSubjectTypeId:Int = 0
    private var mProductId: Int = 0

    /**
     * Set in bizLogic only when the subject type matches one of the three ExamType cases, and sent
     * with every request.
     */
    private lateinit var typeDic: String

    var mTestPaperBeanList: MutableList<TestPaperBean> = mutableListOf()
    var pageNum = 1
    var pageSize = 10

    private lateinit var mRecycleView: RecyclerView
    private lateinit var mTextEmpty: TextView
    /**
     * Holds 0 for the load started by onVisibleDo, loading_type_refresh for pull-to-refresh and
     * loading_type_more for load-more; getTestPapersSuccess branches on it.
     */
    var loading_type: Int = 0
    var loading_type_refresh = 1
    var loading_type_more = 2


    override fun getLayoutId(): Int = R.layout.fragment_real_questions

    override fun initMember(rootView: View?) {
        rootView?.let {
            refreshLayout = it.findViewById(R.id.refreshLayout)
            mRecycleView = it.findViewById(R.id.recyclerview)
            mTextEmpty = it.findViewById(R.id.tv_empty)
            mRecycleView.layoutManager = LinearLayoutManager(context)
            mAdapter = SecretPaperAdapter(requireContext())
            mRecycleView.adapter = mAdapter
            //设置item点击事件
            mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<TestPaperBean> {
                override fun onItemClick(item: TestPaperBean, position: Int) {
                    val intent = Intent(context, ExamDetailsActivity::class.java)
                    intent.putExtra("paperId", item.id)
                    intent.putExtra("productId",mProductId)
                    startActivity(intent)
                }
            })
        }
    }

    private fun initRefreshLayout() {
        refreshLayout.setRefreshHeader(MaterialHeader(context))//设置 Header 为 Material样式
        refreshLayout.setRefreshFooter(ClassicsFooter(context))//指定为经典Footer
        // Both gestures start disabled, and only an initial load that returns at least one paper
        // turns them on, so an empty list shows the empty text with no gestures.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            loading_type = loading_type_refresh
            pageNum = 1
            getExamPracticeList()
        }
        refreshLayout.setOnLoadMoreListener {
            loading_type = loading_type_more
            // The page number is raised before the request, so after pages 1 and 2 have loaded the
            // next load-more asks for page 3.
            pageNum++
            getExamPracticeList()
        }
    }


    override fun bizLogic(savedInstanceState: Bundle?) {
        super.bizLogic(savedInstanceState)

        // getInt returns 0 when a key is absent, and requireArguments throws if the fragment has
        // no arguments bundle.
        mProductId = requireArguments().getInt("productId")
        mSubjectTypeId  =  requireArguments().getInt("subjectTypeId")
        mSubjectId  =  requireArguments().getInt("subjectId")
        mProvinceId = ZlpxApplication.provinceId

        when(mSubjectTypeId){
            ExamType.TYPE_REAL_QUESTIONS-> typeDic = "lnzt"
            ExamType.TYPE_REAL_SIMULATION-> typeDic = "qzmn"//全真模拟
            ExamType.TYPE_SECRET_PAPER-> typeDic = "ytmj"
        }

        initRefreshLayout()


        mPresenter = FindTestPapersPresenter(this, StudyRepository())


    }


    /**
     * Resets to page 1 and loading type 0, so the response replaces the list instead of appending
     * to it, whether or not this is the first load.
     */
    override fun onVisibleDo(isFirstLoad: Boolean) {
        pageNum = 1
        loading_type = 0
        getExamPracticeList()
    }

    override fun onResume() {
        super.onResume()

    }

    private fun getExamPracticeList() {
        mPresenter.findTestPapers(mProductId,mSubjectId,typeDic,pageNum,pageSize)
    }

    override fun getTestPapersSuccess(resp: FindTestPapersResp) {

        // A pull-to-refresh replaces everything with the first page, dropping any pages loaded by
        // load-more.
        if (loading_type == loading_type_refresh) {
            refreshLayout.finishRefresh(true)
            mTestPaperBeanList = resp.list.toMutableList()
        } else if (loading_type == loading_type_more) {
            // An empty page counts as the end of the data: the footer switches to its no-more-data
            // state and the current list is kept.
            if (resp.list.size == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                refreshLayout.finishLoadMore(true)
                mTestPaperBeanList.addAll(resp.list)
            }
        } else {
            // Only this initial-load branch updates the empty text, so a refresh that returns
            // nothing leaves it hidden.
            mTestPaperBeanList = resp.list.toMutableList()
            if (mTestPaperBeanList.size == 0) {
                mTextEmpty.visibility = View.VISIBLE
            } else {
                mTextEmpty.visibility = View.GONE
                refreshLayout.setEnableRefresh(true)
                refreshLayout.setEnableLoadMore(true)
            }

        }
        // Runs on every branch, including an empty load-more, so the adapter always receives the
        // current list object.
        mAdapter.setData(mTestPaperBeanList)
    }
}

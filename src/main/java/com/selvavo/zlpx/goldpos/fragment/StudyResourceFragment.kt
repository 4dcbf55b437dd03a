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
import com.selvavo.zlpx.goldpos.adapter.StudyResourceAdapter
import com.selvavo.zlpx.goldpos.data.protocol.resp.QueryStudyResourceResp
import com.selvavo.zlpx.goldpos.data.respository.GoldPosRepository
import com.selvavo.zlpx.goldpos.presenter.QueryStudyResourcePresenter
import com.selvavo.zlpx.goldpos.presenter.view.QueryStudyResourceView
import com.selvavo.zlpx.goldpos.ui.PdfActivity

/**
 * Shows a paged list of study resources for the profession and subject given in its arguments,
 * fetched through the presenter and handed back via queryStudyResourceSuccess; tapping a row opens
 * PdfActivity.
 */
class StudyResourceFragment : BaseMvpFragment<QueryStudyResourcePresenter>(), QueryStudyResourceView {
    private lateinit var mPresenter: QueryStudyResourcePresenter
    private lateinit var refreshLayout: RefreshLayout

    override fun getLayoutId(): Int = R.layout.fragment_study_resource

    private var mProfessionId: Int = 0
    private var mSubjectId: Int = 0
    private var mProvinceId: Int = 0

    private lateinit var mRecycleView: RecyclerView
    private lateinit var mTextEmpty: TextView
    var mResourceList: MutableList<QueryStudyResourceResp> = mutableListOf()
    private lateinit var mAdapter: StudyResourceAdapter

    /**
     * Page index sent with each query, starting at 1; refresh resets it to 1 and each load-more
     * increments it before the request goes out.
     */
    var pageNum: Int = 1

    var pageSize: Int = 10
    /**
     * Decides how queryStudyResourceSuccess merges results; it stays 0 for the first load and is
     * only changed by the refresh layout listeners, which set it to refresh or more with no step
     * that sets it back to 0.
     */
    var loading_type: Int = 0//0:其他，1：refresh，2：load more
    var loading_type_refresh: Int = 1
    var loading_type_more: Int = 2
    /**
     * Finds the views and wires the adapter; if rootView is null it returns early and the lateinit
     * views stay unset, so later access to them would throw.
     */
    override fun initMember(rootView: View?) {
        if (rootView == null) return
        refreshLayout = rootView.findViewById(R.id.refreshLayout)
        mRecycleView = rootView.findViewById(R.id.recyclerview)
        mTextEmpty = rootView.findViewById(R.id.tv_empty)
        mRecycleView.layoutManager = LinearLayoutManager(context)
        mAdapter = StudyResourceAdapter(this.requireContext())
        mRecycleView.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<QueryStudyResourceResp> {
            override fun onItemClick(item: QueryStudyResourceResp, position: Int) {
                // A row click passes the item's name and newAttaUrl to PdfActivity under the keys
                // "title" and "pdfurl".
                val intent = Intent(context, PdfActivity::class.java)
                intent.putExtra("title", item.name)
                intent.putExtra("pdfurl", item.newAttaUrl)
                startActivity(intent)
            }
        })

    }

    private fun initRefreshLayout() {
        refreshLayout.setRefreshHeader(MaterialHeader(context))
        refreshLayout.setRefreshFooter(ClassicsFooter(context))
        refreshLayout.setOnRefreshListener {
            loading_type = loading_type_refresh
            pageNum = 1
            getResourceList()
        }
        refreshLayout.setOnLoadMoreListener {
            loading_type = loading_type_more
            pageNum++
            getResourceList()

        }
    }

    /**
     * Reads professionId and subjectId from the arguments (requireArguments throws if none were
     * set) and the province from the application-wide value; the presenter is created here, so
     * getResourceList must not run before this method.
     */
    override fun bizLogic(savedInstanceState: Bundle?) {
        super.bizLogic(savedInstanceState)
        mProfessionId = requireArguments().getInt("professionId")
        mSubjectId = requireArguments().getInt("subjectId")
        mProvinceId = ZlpxApplication.provinceId
        initRefreshLayout()
        mPresenter = QueryStudyResourcePresenter(this, GoldPosRepository())
    }

    /**
     * Only the first time the fragment becomes visible triggers a load, with loading_type still 0,
     * so its result goes through the else branch below.
     */
    override fun onVisibleDo(isFirstLoad: Boolean) {
        if (isFirstLoad) {
            getResourceList()
        }
    }

    private fun getResourceList() {
        mPresenter.queryStudyResource(
            mProfessionId,
            mSubjectId,
            mProvinceId,
            pageNum,
            pageSize
        )
    }

    /**
     * Example: with pageSize 10, a load-more returning 0 items ends paging with no-more-data,
     * while one returning 3 items appends them to the existing list.
     */
    override fun queryStudyResourceSuccess(list: List<QueryStudyResourceResp>) {
        when (loading_type) {
            loading_type_refresh -> {
                refreshLayout.finishRefresh(true)
                mResourceList = list.toMutableList()
            }
            loading_type_more -> {
                if (list.size == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    refreshLayout.finishLoadMore(true)
                    mResourceList.addAll(list)
                }
            }
            else -> {
                // The first load replaces the list; if it is empty the empty text is shown and
                // both refresh and load-more are disabled, so the user cannot pull to retry.
                mResourceList = list.toMutableList()
                if (mResourceList.size == 0) {
                    mTextEmpty.visibility = View.VISIBLE
                    refreshLayout.setEnableRefresh(false)
                    refreshLayout.setEnableLoadMore(false)
                } else {
                    mTextEmpty.visibility = View.GONE
                    refreshLayout.setEnableRefresh(true)
                    refreshLayout.setEnableLoadMore(true)
                }
            }
        }
        // The adapter always receives the whole accumulated list, whichever branch ran.
        mAdapter.setData(mResourceList)
    }
}

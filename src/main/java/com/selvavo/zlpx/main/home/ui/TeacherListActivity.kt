/*
 * Lists the teachers of one profession page by page and opens TeacherDetailActivity for a tapped
 * row. onCreate builds the views, reads "professionId", creates the presenter and requests page 1.
 * Pull-to-refresh resets to page 1 and load-more advances the page, and each first sets
 * loading_type. The presenter answers through getHomeTeacherListSuccess, which uses loading_type
 * to pick between replacing and appending mTeacherList and to choose the matching finish call,
 * then gives the whole list to the adapter.
 */
package com.selvavo.zlpx.main.home.ui

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.adapter.TeacherListAdapter
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeTeacherResp
import com.selvavo.zlpx.main.home.data.respository.HomeMultiFeedItemRepository
import com.selvavo.zlpx.main.home.presenter.HomeFeedItemTeacherPresenter
import com.selvavo.zlpx.main.home.presenter.view.HomeFeedItemTeacherView

/**
 * 老师列表
 */
class TeacherListActivity : BaseMvpActivity<HomeFeedItemTeacherPresenter> (),
    HomeFeedItemTeacherView {

    //老师列表
    lateinit var recyclerView: RecyclerView
    //适配器
    lateinit var mAdapter: TeacherListAdapter
    /**
     * Every row shown so far: replaced on the first load and on refresh, appended to on load-more.
     */
    var mTeacherList: MutableList<HomeTeacherResp> = ArrayList()
    //行业id
    var mProfessionId = 0
    /**
     * 1-based page number sent with pageSize. Refresh sets it back to 1 and each load-more adds 1,
     * so after two load-mores it is 3.
     */
    var pageNum = 1
    var pageSize = 10
    //刷新控件
    private lateinit var refreshLayout: RefreshLayout
    /**
     * Stays 0 for the request made from onCreate, since neither listener has run yet. The next two
     * values tag refresh and load-more requests.
     */
    var loading_type = 0
    var loading_type_refresh = 1
    var loading_type_more = 2

    private lateinit var mPresenter: HomeFeedItemTeacherPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_list)
        initView()
        mProfessionId = intent.getIntExtra("professionId", 0)
        // Created after mProfessionId is read and before the first request, because getTeacherList
        // uses both.
        mPresenter = HomeFeedItemTeacherPresenter(this, HomeMultiFeedItemRepository())
        getTeacherList()
    }

    fun initView() {
        refreshLayout = findViewById(R.id.refreshLayout)
        recyclerView = findViewById(R.id.recyclerview_teacher)
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = TeacherListAdapter(this)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<HomeTeacherResp> {
            override fun onItemClick(item: HomeTeacherResp, position: Int) {
                val intent = Intent(baseContext, TeacherDetailActivity::class.java)
                // Put under "teacherBean", the key that TeacherDetailActivity reads with
                // getParcelableExtra.
                intent.putExtra("teacherBean", item)
                startActivity(intent)
            }
        })

        //刷新/加载更多控件的初始化
        refreshLayout.setRefreshHeader(MaterialHeader(this))
        refreshLayout.setRefreshFooter(ClassicsFooter(this))
        refreshLayout.setOnRefreshListener {
            loading_type = loading_type_refresh
            pageNum = 1
            getTeacherList()
        }
        refreshLayout.setOnLoadMoreListener {
            loading_type = loading_type_more
            pageNum++
            getTeacherList()
        }
    }

    private fun getTeacherList() {
        mPresenter.getHomeTeacherList(mProfessionId, pageNum, pageSize)
    }

    override fun getHomeTeacherListSuccess(list: List<HomeTeacherResp>) {
        if (loading_type == loading_type_refresh) {
            refreshLayout.finishRefresh(true)
            mTeacherList = list.toMutableList()
        } else if (loading_type == loading_type_more) {
            // An empty page ends paging. The footer switches to no-more-data and the list is left
            // as it was.
            if (list.size == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                refreshLayout.finishLoadMore(true)
                mTeacherList.addAll(list)
            }
        } else {
            // Initial load: the list is replaced, and no refresh or load-more animation is
            // finished.
            mTeacherList = list.toMutableList()
        }
        // The adapter always receives the full accumulated list, not only the new page.
        mAdapter.setData(mTeacherList)
    }

}

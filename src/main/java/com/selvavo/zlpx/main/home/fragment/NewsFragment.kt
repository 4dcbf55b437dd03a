/*
 * Shows a paged news list for one profession and news type, both read from the fragment arguments.
 * initMember binds the views and the adapter. bizLogic then builds the presenter, reads the
 * arguments, tints the header, and wires pull-to-refresh and load-more only when the canRefresh
 * argument is set. onVisibleDo starts a request, and results come back through getNewsListSuccess,
 * which merges them into mNewsList and hands that list to the adapter. pageNum and loading_type
 * are state shared between the refresh listeners and that callback.
 */
package com.selvavo.zlpx.main.home.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.mvp.BaseMvpFragment
import com.selvavo.library.base.router.RouterPath
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.adapter.FeedItemNewsAdapter
import com.selvavo.zlpx.main.home.data.protocol.resp.NewsResp
import com.selvavo.zlpx.main.home.data.respository.HomeMultiFeedItemRepository
import com.selvavo.zlpx.main.home.presenter.HomeFeedItemNewsPresenter
import com.selvavo.zlpx.main.home.presenter.view.HomeFeedItemNewsView

/**
 * <pre>
 *     desc  : 资讯 - 列表
 * </pre>
 */
class NewsFragment : BaseMvpFragment<HomeFeedItemNewsPresenter>(), HomeFeedItemNewsView {

    /**
     * Assigned in bizLogic, so onVisibleDo depends on bizLogic having run first.
     */
    private lateinit var mPresenter: HomeFeedItemNewsPresenter
    private var mProfessionId: Int = 0
    private var mNewsType: Int = 0
    private var isCanRefresh = false
    /**
     * Holds every item shown. It is replaced on a refresh or plain load, appended to on load-more,
     * and always passed whole to the adapter.
     */
    var mNewsList: MutableList<NewsResp> = ArrayList<NewsResp>()

    var loading_type: Int = 0

    private lateinit var refreshLayout: RefreshLayout
    private lateinit var mRecycleView: RecyclerView
    private lateinit var mTextEmpty: TextView

    private lateinit var ll_news_head: LinearLayout
    private lateinit var tv_news_type: TextView
    private lateinit var iv_news_type: ImageView

    private var mCurrentPosition: Int = 0
    private var newsTypeName = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_news_home
    }

    override fun initMember(rootView: View?) {
        rootView?.let {
            refreshLayout = it.findViewById(R.id.refreshLayout) as RefreshLayout
            mRecycleView = it.findViewById(R.id.recyclerview_news)
            mTextEmpty = it.findViewById(R.id.tv_empty)

            ll_news_head = it.findViewById(R.id.ll_news_head)
            tv_news_type = it.findViewById(R.id.tv_news_type)
            iv_news_type = it.findViewById(R.id.iv_news_type)

            mRecycleView.layoutManager = LinearLayoutManager(context)

            mAdapter = FeedItemNewsAdapter(requireContext())
            mRecycleView.adapter = mAdapter

            mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<NewsResp> {
                override fun onItemClick(item: NewsResp, position: Int) {
                    // 打开资讯详情网页
                    val params = mapOf("id" to item.id)
                    // Opens the web detail page, passing the clicked item's id as the id parameter
                    // along with a screen title.
                    RouterPath.toGoWebViewActivity(requireContext(),"https://h5.app.example/#/pages/apptoh5/apptoh5?page=/pages/news/newDetail",params,"资讯详情")

                }
            })
        }
    }

    private fun initRefreshLayout() {
        //设置 Header 为 Material 样式
        refreshLayout.setRefreshHeader(MaterialHeader(context))
        //设置 Footer 为 经典 样式
        refreshLayout.setRefreshFooter(ClassicsFooter(context))

        refreshLayout.setOnRefreshListener { refreshlayout ->
            loading_type = loading_type_refresh
            // A refresh restarts paging at page 1, and its result replaces the whole list.
            pageNum = 1
            getNewsList()
        }
        refreshLayout.setOnLoadMoreListener { refreshlayout ->
            loading_type = loading_type_more
            // pageNum is advanced before the request. If the returned page is empty it stays
            // advanced, and the footer is marked as having no more data.
            pageNum++
            getNewsList()
        }
    }

    var pageNum = 1
    var pageSize = 10
    /**
     * These two values pick how getNewsListSuccess merges a page. loading_type starts at 0, which
     * matches neither of them.
     */
    var loading_type_refresh = 1
    var loading_type_more = 2

    private lateinit var mAdapter: FeedItemNewsAdapter

    /**
     * Writes to tv_news_type and ll_news_head, so initMember must already have bound those views.
     */
    override fun bizLogic(savedInstanceState: Bundle?) {
        super.bizLogic(savedInstanceState)
        mPresenter = HomeFeedItemNewsPresenter(this, HomeMultiFeedItemRepository())
        mProfessionId = requireArguments().getInt("professionId")
        mNewsType = requireArguments().getInt("newsType")
        isCanRefresh = requireArguments().getBoolean("canRefresh")
        mCurrentPosition = requireArguments().getInt("position")
        newsTypeName = requireArguments().getString("newsTypeName").toString()

        tv_news_type.text = newsTypeName

        // Cycles through four header backgrounds by tab position. For example, position 5 gives 5
        // % 4 = 1 and the second drawable. A negative position matches no branch and leaves the
        // background unchanged.
        when(mCurrentPosition %4){
            0 ->  ll_news_head.setBackgroundResource(R.drawable.shape_news_signup_bg)
            1 ->  ll_news_head.setBackgroundResource(R.drawable.shape_news_signup_bg2)
            2 ->  ll_news_head.setBackgroundResource(R.drawable.shape_news_signup_bg3)
            3 ->  ll_news_head.setBackgroundResource(R.drawable.shape_news_signup_bg4)
        }

        if (isCanRefresh) {
            initRefreshLayout()
        }
    }


    /**
     * isFirstLoad is ignored, so every call reloads. In refreshable mode the current pageNum is
     * requested; otherwise the unpaged presenter overload is used.
     */
    override fun onVisibleDo(isFirstLoad: Boolean) {
        if (isCanRefresh) {
            getNewsList()
        } else {
            mPresenter.getNewsList(mProfessionId,mNewsType)
        }
    }


    private fun getNewsList() {
        mPresenter.getNewsList(mProfessionId,mNewsType,pageNum,pageSize)
    }


    override fun getNewsListSuccess(list: List<NewsResp>) {
        // loading_type is only changed by the refresh listeners, so the first load and every
        // non-paged load take the last branch. Only that branch and a refresh show or hide the
        // empty text.
        if (loading_type == loading_type_refresh) {
            refreshLayout.finishRefresh(true)
            mNewsList = list.toMutableList()
            mTextEmpty.visibility = if (list.size == 0) View.VISIBLE else View.GONE
        } else if (loading_type == loading_type_more) {
            if (list.size == 0) {
                // An empty load-more page ends paging and leaves the list unchanged.
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                refreshLayout.finishLoadMore(true)
                mNewsList.addAll(list)
            }
        } else {
            mNewsList = list.toMutableList()
            if (list.size == 0) {
                mTextEmpty.visibility = View.VISIBLE
            } else {
                mTextEmpty.visibility = View.GONE
            }
        }
        // Every branch ends here, so the adapter always gets the full accumulated list rather than
        // just the new page.
        mAdapter.setData(mNewsList)
    }


}

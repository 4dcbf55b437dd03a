/*
 * Shows a vertical list of home-feed templates for one profession id and loads them the first time
 * the fragment becomes visible. setProfessionId has to run before initMember, because the adapter
 * reads mProfessionId only once, when it is built. The presenter is built on the first visible
 * event. Its results come back through getHomeTemplateSuccess or onError. Those callbacks,
 * showLoading and showEmpty all switch the one shared status view between its loading, empty and
 * error pages, and hideLoading hides it.
 */
package com.selvavo.zlpx.main.home

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.mvp.BaseMvpFragment
import com.selvavo.library.base.widget.pagestatus.IPageStatusView
import com.selvavo.library.base.widget.pagestatus.PageStatusParams
import com.selvavo.library.base.widget.pagestatus.PageStatusView
import com.selvavo.module.account.user.data.protocol.resp.ProvinceInfoResp
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.exam.data.protocol.resp.AllProfessionResp
import com.selvavo.zlpx.main.home.adapter.HomeMultiFeedItemAdapter
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeTemplateResp
import com.selvavo.zlpx.main.home.data.respository.HomeMultiFeedItemRepository
import com.selvavo.zlpx.main.home.presenter.HomeMultiFeedItemPresenter
import com.selvavo.zlpx.main.home.presenter.view.HomeMultiFeedItemView

class MultiFeedItemFragment : BaseMvpFragment<HomeMultiFeedItemPresenter>(),
    HomeMultiFeedItemView{

    /**
     * Stays 0 if setProfessionId is never called. It is read when the adapter is built and again
     * by every template request.
     */
    private var mProfessionId = 0
    /**
     * Assigned only in onVisibleDo, so reaching getHomeTemplate before the first visible event
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: HomeMultiFeedItemPresenter
    private lateinit var mStatusView: PageStatusView
    private lateinit var mRecycleView: RecyclerView
    private lateinit var mAdapter: HomeMultiFeedItemAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_multifeed
    }

    fun setProfessionId(professionId: Int){
        mProfessionId = professionId
    }

    override fun initMember(rootView: View?) {
        // When rootView is null nothing here is assigned, and any later access to these lateinit
        // views throws.
        rootView?.let {
            mStatusView = it.findViewById(R.id.status_view)
            mRecycleView = it.findViewById(R.id.recyclerview)
            mRecycleView.layoutManager = LinearLayoutManager(context)
            // The profession id is copied into the adapter here, so a later setProfessionId call
            // changes the requests but not the adapter.
            mAdapter = HomeMultiFeedItemAdapter(
                requireContext(),
                mProfessionId
            )
            mRecycleView.adapter = mAdapter
            mAdapter.setFragmentManger(childFragmentManager)
        }
    }

    override fun bizLogic(savedInstanceState: Bundle?) {
        super.bizLogic(savedInstanceState)

    }

    override fun onVisibleDo(isFirstLoad: Boolean) {
        if (isFirstLoad){
            // Built only on the first visible event, so the request runs once per fragment
            // instance. Later visibility changes keep the list that is already loaded.
            mPresenter =
                HomeMultiFeedItemPresenter(
                    this, HomeMultiFeedItemRepository()
                )
            getHomeTemplate()
        }
    }

    private fun getHomeTemplate(){
        showLoading()
        // Sends the current profession id with a fixed second argument of 1.
        mPresenter.getHomeTemplate(mProfessionId,1)

    }

    override fun showLoading() {
        mStatusView.visibility = View.VISIBLE
        mStatusView.setPageStatusParams(PageStatusParams.Builder().pageType(IPageStatusView.TYPE_LOADING).build())
    }

    override fun hideLoading() {
        mStatusView.visibility = View.GONE
    }

    private fun showEmpty(){
        mStatusView.visibility = View.VISIBLE
        mStatusView.setPageStatusParams(PageStatusParams.Builder().pageType(IPageStatusView.TYPE_EMPTY).build())
    }

    override fun onError(text: String) {
        super.onError(text)
        mStatusView.visibility = View.VISIBLE
        // Retry runs the same request again, so the loading page replaces the error page before
        // the call is made.
        mStatusView.setPageStatusParams(PageStatusParams.Builder().pageType(IPageStatusView.TYPE_ERROR).pageRetryListener {
            getHomeTemplate()
        }.build())
    }

    override fun getHomeTemplateSuccess(homeTemplateResp: HomeTemplateResp?) {
        // A null response shows the empty page. A non-null one passes its datas through the
        // presenter's getTemplateResult before the adapter receives the result.
        if(homeTemplateResp == null){
            showEmpty()
        }else{
            mAdapter.setData(mPresenter.getTemplateResult(homeTemplateResp.datas))
        }
    }

    override fun getAllProfessionListSuccess(homeResp: List<AllProfessionResp>) {
    }

    override fun getProvinceListSuccess(resp: Map<String, List<ProvinceInfoResp>>) {
    }

}

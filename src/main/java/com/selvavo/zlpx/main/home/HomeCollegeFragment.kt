/*
 * Shows the college home feed for the stored location city by loading it through a chain of
 * presenter calls. On every visit after the first, the displayed city is compared with the stored
 * one, and the chain restarts only if they differ. The returned province map is flattened and
 * searched for that city, and only a match goes on to fetch professions. The first profession of
 * the first group then sets up the adapter and the home-template request, and the template's items
 * fill the list. A page status view covers the loading, empty and error states, and the error
 * page's retry restarts the chain from the city check.
 */
package com.selvavo.zlpx.main.home

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.constant.TYPE_APP_COLLEGE
import com.selvavo.library.base.mvp.BaseMvpFragment
import com.selvavo.library.base.utils.SharedPreferencesUtil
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

class HomeCollegeFragment : BaseMvpFragment<HomeMultiFeedItemPresenter>(), HomeMultiFeedItemView {

    /**
     * Created in initMember, so it is uninitialized until that runs.
     */
    private lateinit var mPresenter: HomeMultiFeedItemPresenter
    private lateinit var mStatusView: PageStatusView
    private lateinit var mLayoutNotSupportCity: LinearLayout
    private lateinit var tv_city: TextView
    private lateinit var mRecycleView: RecyclerView
    /**
     * City the current load was started for; set in getSupportCity and compared with province
     * names.
     */
    private var mCurrentCity: String? = null

    /**
     * Created only once professions arrive, and getHomeTemplate is called only after that, so
     * getHomeTemplateSuccess can use it.
     */
    private lateinit var mAdapter: HomeMultiFeedItemAdapter

    /**
     * Stays 0 until professions arrive; it is then passed to both the adapter and the template
     * request.
     */
    var mProfessionId = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_college
    }

    override fun initMember(rootView: View?) {
        rootView?.apply {
            mStatusView = findViewById<PageStatusView>(R.id.status_view)
            mLayoutNotSupportCity = findViewById<LinearLayout>(R.id.ll_not_support_city)
            tv_city = findViewById<TextView>(R.id.tv_city)
            mRecycleView = findViewById<RecyclerView>(R.id.recyclerview)
            mRecycleView.layoutManager = LinearLayoutManager(this@HomeCollegeFragment.context)

        }
        mPresenter = HomeMultiFeedItemPresenter(this, HomeMultiFeedItemRepository())
    }

    override fun bizLogic(savedInstanceState: Bundle?) {
        super.bizLogic(savedInstanceState)
    }


    override fun onVisibleDo(isFirstLoad: Boolean) {
        if (isFirstLoad) {
            getSupportCity()
        } else {
            // Later visits reload only on a change; for example, if the shown city is "A" and the
            // stored city is now "B", the chain reruns, but if both are "A" the current list is
            // kept.
            if (tv_city.text != SharedPreferencesUtil.locationCity) {
                getSupportCity()
            }
        }
    }

    /**
     * 获取支持的城市列表
     */
    private fun getSupportCity() {
        showLoading()
        // The city is captured before the request, so the province reply is matched against this
        // value rather than against any later stored value.
        mCurrentCity = SharedPreferencesUtil.locationCity
        tv_city.text = mCurrentCity
        mPresenter.getProvinceList(TYPE_APP_COLLEGE)
    }

    /**
     * 获取专业列表
     */
    private fun getAppProfessionList() {
        mPresenter.getAppProfessionList(TYPE_APP_COLLEGE);
    }

    /**
     * 获取首页模板
     */
    private fun getHomeTemplate() {
        mPresenter.getHomeTemplate(mProfessionId,0);
    }

    override fun getProvinceListSuccess(resp: Map<String, List<ProvinceInfoResp>>) {
        // An empty map means no supported city at all, so the not-supported layout replaces the
        // list and loading ends here.
        if (resp.isEmpty()) {
            hideLoading()
            mLayoutNotSupportCity.visibility = View.VISIBLE
            mRecycleView.visibility = View.GONE
        } else {
            // Flattens every province group into one list; null group values are skipped.
            val arrayList = ArrayList<ProvinceInfoResp>()
            for (key in resp.keys) {
                val items = resp[key]
                items?.let { arrayList.addAll(items) }

            }

            var isFind = false
            for (item in arrayList) {
                // Matching uses exact name equality, so a stored city spelled even slightly
                // differently from the province name counts as not supported.
                if (item.name == mCurrentCity) {
                    isFind = true
                    break;
                }
            }

            if (isFind) {
                mLayoutNotSupportCity.visibility = View.GONE
                mRecycleView.visibility = View.VISIBLE
                // A match continues the chain by requesting professions.
                getAppProfessionList()
            } else {
                hideLoading()
                mLayoutNotSupportCity.visibility = View.VISIBLE
                mRecycleView.visibility = View.GONE
            }
        }
    }

    override fun getAllProfessionListSuccess(homeResp: List<AllProfessionResp>) {
        // Only the first profession of the first group is used; an empty list or an empty first
        // group stops the chain here without changing the page state.
        if (homeResp.size > 0 && homeResp[0].professionResplist.size > 0) {
            mProfessionId = homeResp[0].professionResplist[0].id
            // A new adapter is built on each load, so it carries the current profession id.
            mAdapter = HomeMultiFeedItemAdapter(requireContext(), mProfessionId)
            mRecycleView.adapter = mAdapter
            mAdapter.setFragmentManger(childFragmentManager)
            getHomeTemplate()
        }
    }

    override fun getHomeTemplateSuccess(homeTemplateResp: HomeTemplateResp?) {
        // A null template shows the empty page; otherwise, the presenter converts the template's
        // datas into adapter items.
        if (homeTemplateResp == null) {
            showEmpty()
        } else {
            mAdapter.setData(mPresenter.getTemplateResult(homeTemplateResp.datas))
        }
    }

    override fun showLoading() {
        mStatusView.visibility = View.VISIBLE
        mStatusView.setPageStatusParams(PageStatusParams.Builder().pageType(IPageStatusView.TYPE_LOADING).build())
    }

    override fun hideLoading() {
        mStatusView.visibility = View.GONE
    }

    private fun showEmpty() {
        mStatusView.visibility = View.VISIBLE
        mStatusView.setPageStatusParams(PageStatusParams.Builder().pageType(IPageStatusView.TYPE_EMPTY).build())
    }

    override fun onError(text: String) {
        super.onError(text)
        mStatusView.visibility = View.VISIBLE
        // The retry restarts from the city lookup, rerunning the whole chain.
        mStatusView.setPageStatusParams(PageStatusParams.Builder().pageType(IPageStatusView.TYPE_ERROR)
            .pageRetryListener {
                getSupportCity()
            }.build())
    }

}

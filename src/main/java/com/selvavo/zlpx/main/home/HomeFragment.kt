/*
 * Shows the home page: a horizontal strip of profession tabs above a pager with one page per
 * profession, but only when the stored location city is one of the supported cities. Becoming
 * visible triggers a chain of presenter calls: the supported city list, then all professions,
 * then, for a logged-in user, the user's selected professions. Each success callback starts the
 * next request. The final tab list goes through initData into both the tab adapter and the pager
 * adapter. Tab clicks and page swipes keep those two in step. The host activity must implement
 * OnHaveProfessionListListener, and onActivityResult also expects it to be a MainActivity.
 */
package com.selvavo.zlpx.main.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.constant.TYPE_APP_CERTIFICATE
import com.selvavo.library.base.mvp.BaseMvpFragment
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.library.base.widget.TabViewpager
import com.selvavo.library.base.widget.pagestatus.IPageStatusView
import com.selvavo.library.base.widget.pagestatus.PageStatusParams
import com.selvavo.library.base.widget.pagestatus.PageStatusView
import com.selvavo.module.account.user.data.protocol.resp.ProvinceInfoResp
import com.selvavo.zlpx.R
import com.selvavo.zlpx.activity.MainActivity
import com.selvavo.zlpx.main.exam.activity.CertificateActivity
import com.selvavo.zlpx.main.exam.data.protocol.resp.AllProfessionResp
import com.selvavo.zlpx.main.exam.data.protocol.resp.ProfessionBean
import com.selvavo.zlpx.main.home.adapter.HomeTabAdapter
import com.selvavo.zlpx.main.home.adapter.StateViewPagerAdapter
import com.selvavo.zlpx.main.home.data.respository.HomeRepository
import com.selvavo.zlpx.main.home.presenter.HomePresenter
import com.selvavo.zlpx.main.home.presenter.view.HomeView

/**
 * 首页
 */
class HomeFragment : BaseMvpFragment<HomePresenter>(), HomeView, ViewPager.OnPageChangeListener {

    /**
     * The pager keeps up to four pages on each side of the current page alive.
     */
    private val COUNT_PRELOAD_NUM = 4

    private lateinit var mStatusView: PageStatusView

    // Whether the loading page shows: a request's completion then hides it, but not an empty page
    // that its result put up.
    private var mIsLoading = false

    /**
     * Shown instead of the tabs and pager when the city is not supported.
     */
    private lateinit var mLayoutNotSupportCity: LinearLayout

    private lateinit var tab_recyclerview: RecyclerView
    private lateinit var mTabViewpager: TabViewpager
    private lateinit var mIvSelectProfession: ImageView

    private lateinit var homeTabAdapter: HomeTabAdapter
    private val professionBeanList: MutableList<ProfessionBean> = ArrayList()
    /**
     * The last grouped profession list received. The tab list is rebuilt from it, and it is passed
     * to CertificateActivity.
     */
    private var allProfessionList :ArrayList<AllProfessionResp> = ArrayList()
    /**
     * The user's selected professions. They are passed to CertificateActivity so it can show the
     * current choice.
     */
    private var selectedProfessionList :ArrayList<ProfessionBean> = ArrayList()


    private lateinit var mStateViewPagerAdapter: StateViewPagerAdapter

    private lateinit var homePresenter: HomePresenter

    /**
     * The city used for the last supported-city check. onVisibleDo compares the stored city
     * against it.
     */
    private var mCurrentCity: String? = null;

    //专业列表获取回调
    private lateinit var onHaveProfessionListListener: OnHaveProfessionListListener

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initMember(rootView: View?) {
        rootView?.apply {
            mStatusView = findViewById(R.id.status_view)
            mLayoutNotSupportCity = findViewById(R.id.ll_not_support_city)
            mIvSelectProfession = findViewById(R.id.more_profession)
            tab_recyclerview = findViewById(R.id.tab_recyclerview)
            mTabViewpager = findViewById(R.id.main_viewpager)

            mIvSelectProfession.setOnClickListener { toSelectProfession() }
        }
        // The cast throws ClassCastException unless the host activity implements the listener.
        onHaveProfessionListListener = activity as OnHaveProfessionListListener
        initTab()
        initViewPager()
    }

    private fun initViewPager() {
        mTabViewpager.setScroll(true)
        mTabViewpager.setOffscreenPageLimit(COUNT_PRELOAD_NUM)
        mTabViewpager.setOnPageChangeListener(this)

        mStateViewPagerAdapter = StateViewPagerAdapter(childFragmentManager)
        mTabViewpager.adapter = mStateViewPagerAdapter
    }

    private fun initTab() {
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        tab_recyclerview.layoutManager = manager
        homeTabAdapter = HomeTabAdapter(requireContext())
        tab_recyclerview.adapter = homeTabAdapter
        homeTabAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<ProfessionBean> {
            override fun onItemClick(
                item: ProfessionBean,
                position: Int
            ) {
                // Moves the highlight and the pager to the clicked tab. The pager then also calls
                // onPageSelected.
                homeTabAdapter.setCurrentIndex(position)
                mTabViewpager.setCurrentItem(position, true)
            }

        })

    }

    /**
     * A guest is sent to login. A logged-in user opens the profession picker, whose result returns
     * through onActivityResult with request code 1001.
     */
    private fun toSelectProfession() {
        if (!ZlpxApplication.isLogin) {
            RouterPath.commonToLoginDispatchActivity(requireContext())
        } else {
            val intent = Intent(requireContext(), CertificateActivity::class.java)
            intent.putParcelableArrayListExtra("allProfessionList",allProfessionList);
            intent.putParcelableArrayListExtra("selectedProfessionList",selectedProfessionList);
            startActivityForResult(intent, 1001);
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.e(TAG, "onActivityResult: $requestCode" + " " + resultCode)
        // Only result code 100 for request 1001 is used. A missing list in the returned Intent
        // changes nothing.
        if (requestCode == 1001 && resultCode == 100) {
            val newSelectList =
                data?.getParcelableArrayListExtra<ProfessionBean>("selectedProfessionList");
            newSelectList?.let {
                updateTabData(newSelectList)
                (activity as MainActivity).updateLiveTabData(newSelectList)
            }
            LogUtil.e(TAG, "onActivityResult: $newSelectList")
        }
    }

    override fun bizLogic(savedInstanceState: Bundle?) {
        super.bizLogic(savedInstanceState)
        homePresenter = HomePresenter(this, HomeRepository())
    }

    /**
     * The first load always checks the city. Later visits recheck only if the stored city differs;
     * null and null count as equal, so there is no reload.
     */
    override fun onVisibleDo(isFirstLoad: Boolean) {
        if (isFirstLoad) {
            getSupportCity()
        } else {
            //判断定位城市是否变化
            val currentCity: String? = SharedPreferencesUtil.locationCity
            if (mCurrentCity != currentCity) {
                getSupportCity()
            }
        }

    }

    /**
     * 获取城市列表
     */
    private fun getSupportCity() {
        showLoading()
        // The city is saved before the request, so getProvinceListSuccess matches against the city
        // that was actually queried.
        mCurrentCity = SharedPreferencesUtil.locationCity
        homePresenter.getProvinceList(TYPE_APP_CERTIFICATE)
    }

    fun getAllProfessionList() {
        homePresenter.getAppProfessionList(TYPE_APP_CERTIFICATE)
    }

    private fun getSelectedProfessionList(){
        homePresenter.getSelectedProfessionList()
    }
    /**
     * 城市列表获取成功
     */
    override fun getProvinceListSuccess(resp: Map<String, List<ProvinceInfoResp>>) {
        // An empty map means no city is open. Loading is hidden and the not-supported layout is
        // shown.
        if (resp.isEmpty()) {//如果城市没有开通
            hideLoading()
            mLayoutNotSupportCity.visibility = View.VISIBLE
            tab_recyclerview.visibility = View.GONE;
            mTabViewpager.visibility = View.GONE
        } else {
            val cityList = ArrayList<ProvinceInfoResp>()
            // Flattens every province's cities into one list. For example {"A":[x,y], "B":[z]}
            // becomes [x,y,z]; a null value adds nothing.
            for (key in resp.keys) {
                cityList.addAll(resp[key] ?: emptyList())
            }
            // Needs an exact name match. The loading page is left up because the profession
            // request is still pending.
            if (cityList.any { it.name == mCurrentCity }) {
                //如果开通城市
                mLayoutNotSupportCity.visibility = View.GONE
                tab_recyclerview.visibility = View.VISIBLE;
                mTabViewpager.visibility = View.VISIBLE;
                getAllProfessionList();//调接口获取科目专业
            } else {
                //如果没有开通
                hideLoading()
                mLayoutNotSupportCity.visibility = View.VISIBLE
                tab_recyclerview.visibility = View.GONE;
                mTabViewpager.visibility = View.GONE
            }
        }
    }

    override fun getAllProfessionListSuccess(list: List<AllProfessionResp>) {
        // The cast holds only when the list passed in is an ArrayList.
        allProfessionList = list as ArrayList<AllProfessionResp>
        onHaveProfessionListListener.haveProfessionList(list)
        professionBeanList.clear()
        // Flattens the groups into one tab list in server order.
        for (allProfessionResp in allProfessionList) {
            professionBeanList.addAll(allProfessionResp.professionResplist)
        }

        // A logged-in user's tabs wait for the selected list and are built in
        // getSelectedProfessionListSuccess. A guest sees every profession right away.
        if (ZlpxApplication.isLogin) { //当已经登录
            getSelectedProfessionList()
        } else { //没有登录
            initData(professionBeanList)
        }


    }

    override fun getSelectedProfessionListSuccess(list: List<ProfessionBean>) {
        onHaveProfessionListListener.haveSelectedProfessionList(list)
        updateTabData(list)
    }

    /**
     * Rebuilds the full list and moves the selected professions to the front, matched by id. For
     * example, full [A,B,C,D] and selected [C,A] removes A and C, leaving [B,D], then inserts the
     * selection to give [C,A,B,D].
     */
    fun updateTabData(selectedList:List<ProfessionBean>) {
        //选中的专业pro列表
        selectedProfessionList = selectedList as ArrayList<ProfessionBean>
        professionBeanList.clear()
        for (allProfessionResp in allProfessionList) {
            professionBeanList.addAll(allProfessionResp.professionResplist)
        }

        // An empty selection leaves every profession in server order.
        if (selectedList.isNotEmpty()) {
            val professionBeanList1 = ArrayList<ProfessionBean>()
            for (selectedProfession in selectedList) {
                for (allProfession in professionBeanList) {
                    if (selectedProfession.id == allProfession.id) {
                        professionBeanList1.add(allProfession) //添加选中的对象
                    }
                }
            }
            // The removed items are the same instances gathered from professionBeanList, so each
            // match is removed.
            professionBeanList.removeAll(professionBeanList1) //从全部列表中移除已选中的对象
            // The selected objects themselves go in front, in the order they were selected.
            professionBeanList.addAll(0, selectedList) //将选中的对象添加到前面

        }
        initData(professionBeanList)
    }

    /**
     * An empty list shows the empty page and leaves the adapters as they were. Otherwise both
     * adapters get the same list, so tab i matches page i, and both reset to the first tab.
     */
    private fun initData(tabList: List<ProfessionBean>) {
        if(tabList.isEmpty()){
            showEmpty();
        }else{
            homeTabAdapter.setData(tabList)
            mStateViewPagerAdapter.setData(tabList)
            tab_recyclerview.layoutManager?.scrollToPosition(0)
            homeTabAdapter.setCurrentIndex(0)
            mTabViewpager.setCurrentItem(0, true)
        }
    }

    /**
     * After logout the tabs go back to every profession in server order, built from the cached
     * grouped list without a new request.
     */
    fun handleLogout(){
        professionBeanList.clear()
        for (allProfessionResp in allProfessionList) {
            professionBeanList.addAll(allProfessionResp.professionResplist)
        }
        initData(professionBeanList)
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Swiping keeps the tab highlight and the tab strip scroll in line with the page.
     */
    override fun onPageSelected(position: Int) {
        homeTabAdapter.setCurrentIndex(position)
        tab_recyclerview.scrollToPosition(position)
    }

    override fun showLoading() {
        mIsLoading = true
        mStatusView.visibility = View.VISIBLE
        val pageStatusParams =
            PageStatusParams.Builder().pageType(IPageStatusView.TYPE_LOADING).build()
        mStatusView.setPageStatusParams(pageStatusParams)
    }

    override fun hideLoading() {
        // Hides the status view only while it is in loading mode. An empty page put up by
        // showEmpty stays visible.
        if (mIsLoading) mStatusView.visibility = View.GONE
        mIsLoading = false
    }

    private fun showEmpty() {
        // Clearing the flag keeps a later hideLoading from hiding the empty page.
        mIsLoading = false
        mStatusView.visibility = View.VISIBLE
        val pageStatusParams =
            PageStatusParams.Builder().pageType(IPageStatusView.TYPE_EMPTY).build()
        mStatusView.setPageStatusParams(pageStatusParams)
    }


    override fun onError(text: String) {
        super.onError(text)
        mStatusView.visibility = View.VISIBLE
        // Retry restarts the whole chain from the supported-city check.
        val pageStatusParams = PageStatusParams.Builder()
            .pageType(IPageStatusView.TYPE_ERROR)
            .pageRetryListener { getSupportCity() }
            .build()
        mStatusView.setPageStatusParams(pageStatusParams)
    }

    /**
     * Lets the host activity receive the grouped profession list each time it loads, and the
     * selected list when a logged-in user's selection arrives.
     */
    interface OnHaveProfessionListListener{
        fun haveProfessionList(list: List<AllProfessionResp>);
        fun haveSelectedProfessionList(list: List<ProfessionBean>)
    }
}

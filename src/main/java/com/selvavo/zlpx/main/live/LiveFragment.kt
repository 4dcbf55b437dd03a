/*
 * Shows a horizontal strip of profession tabs with a right-side drawer and a button that opens the
 * certificate picker. The host pushes data in through setAllProfessionList and
 * setSelectedProfessionList. Each refresh rebuilds professionBeanList by flattening every group in
 * allProfessionList, moves any selected professions to the front, and hands the result to
 * HomeTabAdapter. initMember must run before those setters, because the views and the adapter are
 * lateinit. The picker's result comes back through onActivityResult and is forwarded both to these
 * tabs and to MainActivity's home tabs.
 */
package com.selvavo.zlpx.main.live

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.fragment.BaseFragment
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.library.base.widget.pagestatus.PageStatusView
import com.selvavo.zlpx.R
import com.selvavo.zlpx.activity.MainActivity
import com.selvavo.zlpx.main.exam.activity.CertificateActivity
import com.selvavo.zlpx.main.exam.data.protocol.resp.AllProfessionResp
import com.selvavo.zlpx.main.exam.data.protocol.resp.ProfessionBean
import com.selvavo.zlpx.main.home.adapter.HomeTabAdapter

class LiveFragment : BaseFragment() {

    private val COUNT_PRELOAD_NUM = 4
    private val REQUEST_CODE = 1001

    /**
     * These views and homeTabAdapter are bound in initMember and initTab; touching them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mLayoutNotSupportCity: LinearLayout
    private lateinit var mStatusView: PageStatusView
    private lateinit var mIvSelectProfession: ImageView
    private lateinit var mLayoutMoreLive: FrameLayout
    private lateinit var mDrawerLayout: DrawerLayout
    private lateinit var tab_recyclerview: RecyclerView

    /**
     * Flattened list that the tabs display; every refresh clears it and rebuilds it from
     * allProfessionList.
     */
    private var professionBeanList: MutableList<ProfessionBean> = mutableListOf()
    private var allProfessionList = ArrayList<AllProfessionResp>()
    private var selectedProfessionList = ArrayList<ProfessionBean>()
    private var mCurrentCity: String? = null
    private lateinit var homeTabAdapter: HomeTabAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_live
    }

    override fun initMember(rootView: View?) {
        rootView?.apply {
            mStatusView = findViewById(R.id.status_view)
            mLayoutNotSupportCity = findViewById(R.id.ll_not_support_city)
            mIvSelectProfession = findViewById(R.id.more_profession)
            mLayoutMoreLive = findViewById(R.id.layout_more_live)
            mDrawerLayout = findViewById(R.id.drawerLayout)
            tab_recyclerview = findViewById(R.id.tab_recyclerview)
            findViewById<TextView>(R.id.tv_close).setOnClickListener {
                mDrawerLayout.closeDrawer(Gravity.RIGHT)
            }
            mIvSelectProfession.setOnClickListener {
                toSelectProfession()
            }
            mLayoutMoreLive.setOnClickListener {
                // 打开抽屉
                mDrawerLayout.openDrawer(Gravity.RIGHT)
            }

        }
        initTab()
    }

    private fun initTab() {
        // 创建一个LinearLayoutManager实例，并设置为水平方向
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // 设置布局管理器
        tab_recyclerview.layoutManager = layoutManager
        homeTabAdapter = HomeTabAdapter(requireContext(), 1)
        tab_recyclerview.adapter = homeTabAdapter
        homeTabAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<ProfessionBean>{
            override fun onItemClick(item: ProfessionBean, position: Int) {
                // A tap only moves the highlighted index; it does not reload the tab list.
                homeTabAdapter.setCurrentIndex(position)
            }

        })
    }

    private fun toSelectProfession() {
        // Guests are sent to login, so the picker opens only for logged-in users.
        if (!ZlpxApplication.isLogin) {

            RouterPath.commonToLoginDispatchActivity(requireContext())
        } else {
            val intent = Intent(requireContext(), CertificateActivity::class.java)
            // Both lists go to the picker so it can show every profession with the current ones
            // already chosen.
            intent.putParcelableArrayListExtra("allProfessionList", allProfessionList)
            intent.putParcelableArrayListExtra("selectedProfessionList", selectedProfessionList)
            startActivityForResult(intent, REQUEST_CODE)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.e(TAG, "onActivityResult: $requestCode $resultCode")
        // Only result code 100 for this request is handled, so any other result, including a
        // cancel, leaves the tabs as they were.
        if (requestCode == REQUEST_CODE && resultCode == 100) {
            val selectedList = data?.getParcelableArrayListExtra<ProfessionBean>("selectedProfessionList")
            selectedList?.let {
                updateTabData(it)
                // The host is cast to MainActivity so its home tabs receive the same selection as
                // these tabs.
                val mainPage = activity as MainActivity
                mainPage.updateHomeTabData(it)
            }
            LogUtil.e(TAG, "onActivityResult: $selectedList")
        }
    }

    override fun bizLogic(savedInstanceState: Bundle?) {
        super.bizLogic(savedInstanceState)
    }



    override fun onVisibleDo(isFirstLoad: Boolean) {


    }


    private fun getSupportCity() {
        mCurrentCity = SharedPreferencesUtil.locationCity
    }

    fun setAllProfessionList(list: List<AllProfessionResp>) {
        // Each group contributes its professionResplist in group order, giving one flat list
        // across all groups.
        allProfessionList = list as ArrayList<AllProfessionResp>
        professionBeanList.clear()
        allProfessionList.forEach {
            professionBeanList.addAll(it.professionResplist)
        }
        // Logged-in users get no refresh here; their tabs wait for a selection through
        // updateTabData.
        if(!ZlpxApplication.isLogin) {
            initData(professionBeanList)
        }
    }

    fun setSelectedProfessionList(list: List<ProfessionBean>) {
        // The picker button stays hidden until a selection arrives this way.
        mIvSelectProfession.visibility = View.VISIBLE
        updateTabData(list)
    }

    fun updateTabData(selectedList: List<ProfessionBean>) {
        selectedProfessionList = selectedList as ArrayList<ProfessionBean>
        professionBeanList.clear()
        allProfessionList.forEach {
            professionBeanList.addAll(it.professionResplist)
        }
        // Example: with all = [A, B, C, D] and selected = [C, A], C and A are removed by id to
        // give [B, D], and the selection is then inserted at index 0 to give [C, A, B, D].
        // Matching is by id, so the selected objects replace their copies in the list. A selected
        // id that is missing from the groups is still added at the front.
        if (selectedList.isNotEmpty()) {
            val deleteList = mutableListOf<ProfessionBean>()
            for (selectedBean in selectedList) {
                for (bean in professionBeanList) {
                    if (selectedBean.id == bean.id) {
                        deleteList.add(bean)
                    }
                }
            }
            professionBeanList.removeAll(deleteList)
            professionBeanList.addAll(0, selectedList)
        }
        initData(professionBeanList)
    }

    private fun initData(list: List<ProfessionBean>) {
        // An empty list returns early, so the adapter keeps whatever tabs it last showed, for
        // example when logout happens before any groups have arrived.
        if (list.isEmpty()) {
            return
        }

        homeTabAdapter.setData(list)
    }

    fun handleLogout() {
        // Rebuilds the plain group-order list, which drops the front-of-list ordering for selected
        // professions.
        professionBeanList.clear()
        allProfessionList.forEach {
            professionBeanList.addAll(it.professionResplist)
        }
        initData(professionBeanList)
    }

}

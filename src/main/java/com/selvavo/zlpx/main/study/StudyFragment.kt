/*
 * Drives the study tab: each time it becomes visible it checks the login flag and either shows the
 * logged-out layout with recommended products or asks StudyPresenter for page 1 of the purchased
 * courses. StudyPresenter reports back through queryStudyListSuccess, which picks between the
 * empty-course layout and the course list, and enables pull-to-refresh only once the list has
 * items. A refresh reuses the same query with loading_type set to 1, so the layout switching is
 * skipped. Tapping a course's teacher goes through a lazily created TeacherPresenter, whose reply
 * fills a reused TeacherDialog. The dialog's WeChat button asks for a mini-app scheme and opens it
 * with an ACTION_VIEW intent.
 */
package com.selvavo.zlpx.main.study

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.mvp.BaseMvpFragment
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.library.base.widget.pagestatus.IPageStatusView
import com.selvavo.library.base.widget.pagestatus.PageStatusParams
import com.selvavo.library.base.widget.pagestatus.PageStatusView
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.user.data.protocol.resp.MyClassTeacherResp
import com.selvavo.module.account.user.presenter.TeacherPresenter
import com.selvavo.module.account.user.presenter.view.TeacherView
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.activity.StudyCourseNewActivity
import com.selvavo.zlpx.main.study.adapter.FeedItemProductPayAdapter
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryStudyListResp
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.presenter.StudyPresenter
import com.selvavo.zlpx.main.study.presenter.view.StudyView
import com.selvavo.zlpx.main.study.widget.ItemProductRecommendLayout
import com.selvavo.zlpx.main.study.widget.TeacherDialog

/**
 * Acts as the view for both StudyPresenter and TeacherPresenter, so the callbacks of both arrive
 * on the override methods below.
 */
class StudyFragment : BaseMvpFragment<StudyPresenter>(), StudyView
    , TeacherView
{

    override fun getLayoutId(): Int = R.layout.fragment_study
    // Assigned in bizLogic; because it is lateinit, a course query that runs before that
    // assignment throws UninitializedPropertyAccessException.
    lateinit var mPresenter: StudyPresenter
    lateinit var mBtnLogin: Button

    private lateinit var mStatusView: PageStatusView
    private lateinit var mIvCoupon: ImageView
    private lateinit var mNoLoginLayout: LinearLayout
    private lateinit var mNoCourseLayout: LinearLayout
    private lateinit var mCouponLayout: LinearLayout
    private lateinit var mRecommendLayout: ItemProductRecommendLayout

    private lateinit var mCourseListLayout: LinearLayout

    private lateinit var refreshLayout: SmartRefreshLayout//刷新布局
    private lateinit var recyclerview_order_pay: RecyclerView//订单列表
    private lateinit var orderAdapter: FeedItemProductPayAdapter
    // Replaced as a whole on each successful query, never appended to, so the adapter always shows
    // exactly the last page received.
    private var mOrderList: List<QueryStudyListResp> = ArrayList()// 购买课程列表
    // With 0, queryStudyListSuccess chooses between the empty layout and the list layout; with
    // loading_type_refresh (1), it only ends the refresh animation and swaps the data.
    var loading_type: Int = 0// 0 初始化本地,1下拉,2滚动加载
    // Reset to 1 by both updateUserStatus and the refresh listener, and never incremented in this
    // class, so each query asks for the first pageSize (10) items.
    var pageNum = 1
    var pageSize = 10


    override fun initMember(rootView: View?) {
        rootView?.apply {
            mStatusView = findViewById(R.id.status_view)
            mNoLoginLayout = findViewById(R.id.layout_no_login)
            mNoCourseLayout = findViewById(R.id.layout_no_course)
            mCouponLayout = findViewById(R.id.layout_coupon)
            mRecommendLayout = findViewById(R.id.layout_recommend)
            mCourseListLayout = findViewById(R.id.layout_course)

            mBtnLogin = findViewById(R.id.btn_login)
            mIvCoupon = findViewById(R.id.iv_coupon)

            //多课程代码
            refreshLayout = this.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            recyclerview_order_pay = findViewById(R.id.recyclerview_order_pay)
            recyclerview_order_pay.layoutManager = LinearLayoutManager(this@StudyFragment.context)
            orderAdapter = FeedItemProductPayAdapter(requireContext())
            recyclerview_order_pay.adapter = orderAdapter
            // Must run after refreshLayout is found above, since it configures that view.
            initRefreshLayout()

           // Opens the course screen with four fields of the tapped item's orderProduct passed as
           // intent extras.
           orderAdapter.setOnItemClickListener(object: BaseRecyclerViewAdapter.OnItemClickListener<QueryStudyListResp>{
                override fun onItemClick(item: QueryStudyListResp, position: Int) {
                    val intent = Intent(activity, StudyCourseNewActivity::class.java)
                    intent.putExtra("productId",item.orderProduct.productId)
                    intent.putExtra("title",item.orderProduct.productName)
                    intent.putExtra("isHavePlan",item.orderProduct.isHavePlan)
                    intent.putExtra("professionId",item.orderProduct.professionId)
                    startActivity(intent)
                }
            })
            // APP_TYPE 0 fetches the account's class teacher and ignores productId, 1 fetches the
            // teacher for that product, and any other value does nothing.
            orderAdapter.setOnTeacherClickListener(object : FeedItemProductPayAdapter.OnTeacherClickListener{
                override fun onTeacherClick(productId: Int) {
                    if(ZlpxApplication.APP_TYPE==0){
                        getMyClassTeacher()
                    }else if(ZlpxApplication.APP_TYPE==1){
                        getMyClassTeacherByProductId(productId)
                    }
                }
            })
            /** 登录 */
            mBtnLogin.setOnClickListener {
                RouterPath.commonToLoginDispatchActivity(requireContext())
            }

            /** 优惠券 */
            mIvCoupon.setOnClickListener {
                // Routes by full class-name string, so this text must match the target activity's
                // class name exactly.
                RouterPath.commonToActivity(
                    requireContext(),
                    "com.selvavo.module.account.user.ui.MyClassTeacherActivity"
                )
            }
        }
    }

    override fun bizLogic(savedInstanceState: Bundle?) {
        super.bizLogic(savedInstanceState)
        mPresenter = StudyPresenter(this, StudyRepository())
    }

    override fun onVisibleDo(isFirstLoad: Boolean) {
        // Runs on every visibility, not only the first, so returning to the tab reloads page 1 and
        // reflects a login or logout made elsewhere.
        updateUserStatus()
    }

    private fun initRefreshLayout() {

        // Header and footer are attached but both start disabled; refresh is enabled only after a
        // non-empty first load, and load-more is never enabled here.
        refreshLayout.setRefreshHeader(MaterialHeader(context))
        refreshLayout.setRefreshFooter(ClassicsFooter(context))
        // 设置刷新头启用与禁用
        refreshLayout.setEnableRefresh(false)
        // 设置上啦加载更多启用与禁用
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            loading_type = loading_type_refresh
            pageNum = 1
            getStudyCourseList()
        }
    }

    //加载推荐课程列表
    private fun getRecommendCourseList() {
        mRecommendLayout.getRecommendProductList()
    }

    //获取学习计划中的课程列表
    private fun getStudyCourseList() {
        mPresenter.queryStudyList(pageNum,pageSize)
    }
    var loading_type_refresh = 1//刷新
    var loading_type_more = 2//加载更多

    /**
     * 更新用户状态
     */
    fun updateUserStatus() {
        // When logged in under APP_TYPE 0, the recommend and coupon views keep their current state
        // until queryStudyListSuccess decides whether the course list is empty.
        if (ZlpxApplication.isLogin) {
            mNoLoginLayout.visibility = View.GONE
            if (ZlpxApplication.APP_TYPE == 1) {
                mRecommendLayout.visibility = View.GONE
                mCouponLayout.visibility = View.GONE
            }
            pageNum = 1
            loading_type = 0

            getStudyCourseList()
        } else {
            // Logged out: every course-related layout is hidden, and recommendations are fetched
            // only for APP_TYPE 0.
            mNoLoginLayout.visibility = View.VISIBLE
            mNoCourseLayout.visibility = View.GONE
            mCourseListLayout.visibility = View.GONE
            mCouponLayout.visibility = View.GONE
            if (ZlpxApplication.APP_TYPE == 1) {
                mRecommendLayout.visibility = View.GONE
            } else if (ZlpxApplication.APP_TYPE == 0) {
                mRecommendLayout.visibility = View.VISIBLE
                getRecommendCourseList()
            }

        }

    }

    private fun showStatusLoading() {
        mStatusView.visibility = View.VISIBLE
        mStatusView.setPageStatusParams(
            PageStatusParams.Builder()
                .pageType(IPageStatusView.TYPE_LOADING)
                .build()
        )
    }

    // Also hides the status view, so an error page shown earlier is cleared together with the
    // loading state.
    override fun hideLoading() {
        super.hideLoading()
        mStatusView.visibility = View.GONE
    }

    override fun onError(text: String) {
        super.onError(text)
        // Ends the refresh header with a failure state, so a failed pull-to-refresh does not keep
        // spinning.
        refreshLayout.finishRefresh(false)

        mStatusView.visibility = View.VISIBLE
        mStatusView.setPageStatusParams(
            PageStatusParams.Builder()
                .pageType(IPageStatusView.TYPE_ERROR)
                .pageRetryListener {
                    // Retry restarts from the login check, so it re-reads the login flag and
                    // requests page 1 with loading_type 0.
                    updateUserStatus()
                }
                .build()
        )
    }

    override fun queryStudyListSuccess(list: List<QueryStudyListResp>) {

        // Layouts switch only outside the refresh branch: a refresh that returns 0 items leaves
        // the list layout visible with an empty adapter rather than showing the empty-course
        // layout.
        if (loading_type == loading_type_refresh) {
            //加载完成
            refreshLayout.finishRefresh(true)
            mOrderList = list
        } else {
            mOrderList = list
            if (mOrderList.size == 0) {
                mNoCourseLayout.visibility = View.VISIBLE
                mCourseListLayout.visibility = View.GONE
                if (ZlpxApplication.APP_TYPE == 0) {
                    mCouponLayout.visibility = View.VISIBLE
                    mRecommendLayout.visibility = View.VISIBLE
                    getRecommendCourseList()
                }
            } else {
                //存在课程
                mNoCourseLayout.visibility = View.GONE
                mCouponLayout.visibility = View.GONE
                mRecommendLayout.visibility = View.GONE
                mCourseListLayout.visibility = View.VISIBLE
                // Refresh is turned on here and never turned off again in this class, even if the
                // user later logs out.
                refreshLayout.setEnableRefresh(true)
            }
        }
        orderAdapter.setData(mOrderList)
    }
    // Created on the first teacher request, with this fragment as its view.
    private val mTeacherPresenter by lazy { TeacherPresenter(this,UserRepository()) }
    private var mDialogTeacher: TeacherDialog? = null
    // Holds the argument for the mini-app scheme request, e.g. qrcodeUrl "a.png" and sex 1 give
    // "img=a.png1"; it is set only when a teacher response carries a QR code URL.
    private var mImgQrcodeUrlSex: String? = null
    private fun getMyClassTeacher() {
        showLoading()
        mTeacherPresenter.obtainMyClassTeacher()
    }
    private fun getMyClassTeacherByProductId(productId: Int) {
        showLoading()
        mTeacherPresenter.getMyClassTeacherByProductId(productId)
    }

    private fun getMiniAppScheme() {
        // Does nothing if no teacher reply with a QR code URL has been received yet.
        if (TextUtils.isEmpty(mImgQrcodeUrlSex)) {
            return
        }
        showLoading()
        mTeacherPresenter.getMiniAppScheme(mImgQrcodeUrlSex!!)
    }

    private fun toMiniApp(path: String) {
        val uri = Uri.parse(path)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK lets the target app start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Thrown when no installed app handles the scheme URI; the user gets a toast instead
            // of a crash.
            ToastUtil.showShort(requireContext(), "未安装微信")
        }
    }

    override fun obtainMyClassTeacherSuccess(resp: MyClassTeacherResp) {
        // An empty QR code URL shows no dialog and leaves any earlier stored value in place.
        if (!TextUtils.isEmpty(resp.qrcodeUrl)) {
            mImgQrcodeUrlSex = "img=" + resp.qrcodeUrl + resp.sex
            showTeacherDialog(resp.sex, resp.qrcodeUrl, resp.wechatNo)
        }
    }

    override fun getMiniAppSchemeSuccess(resp: String) {
        toMiniApp(resp)
    }

    private fun showTeacherDialog(sex: Int, qrCodeUrl: String?, wechatNo: String?) {
        // The dialog and its button listener are created once; later calls only update its content
        // and show it again.
        if (mDialogTeacher == null) {
            mDialogTeacher = TeacherDialog(requireContext(), com.selvavo.library.base.R.style.PayDialogTheme)
            mDialogTeacher!!.wechatButton?.setOnClickListener {
                getMiniAppScheme()
                // Dismisses right after sending the scheme request; the mini-app opens later, when
                // getMiniAppSchemeSuccess is called.
                mDialogTeacher?.dismiss()
            }
        }
        mDialogTeacher?.setSexAndQrCodeUrl(sex, qrCodeUrl, wechatNo)
        mDialogTeacher?.show()
    }
}

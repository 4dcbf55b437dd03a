/*
 * Shows a product's subjects as tabs over a pager, with an optional study-plan header above them.
 * onCreate reads the plan flag, profession id, product id and title from the intent, builds the
 * views, then creates the presenter and requests the subjects. When subjects arrive, they go to
 * the pager adapter together with those intent values, and only then is the tab strip linked to
 * the pager. The plan header is shown, filled and refreshed on each resume only when the plan flag
 * equals 1.
 */
package com.selvavo.zlpx.main.study.activity

import android.os.Bundle
import android.view.View

import com.google.android.material.tabs.TabLayout
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.widget.HeaderBar
import com.selvavo.library.base.widget.TabViewpager
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.adapter.StudyCourseVpAdapter
import com.selvavo.zlpx.main.study.data.protocol.resp.ProductCourseResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryUserStudyStaResp
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.presenter.ProductCoursePresenter
import com.selvavo.zlpx.main.study.presenter.view.ProductCourseView
import com.selvavo.zlpx.main.study.widget.StudyPlanHeadLayout
import com.selvavo.zlpx.order.data.protocol.resp.SubjectInfo

class StudyCourseNewActivity: BaseMvpActivity<ProductCoursePresenter>(), ProductCourseView {

    lateinit var mStudyPlanLayout: StudyPlanHeadLayout  //学习计划
    lateinit var mTabSubject: TabLayout
    lateinit var mViewPager: TabViewpager
    lateinit var mHeaderBar: HeaderBar

    lateinit var mPresenter: ProductCoursePresenter
    lateinit var mVpAdapter: StudyCourseVpAdapter

    /**
     * A value of 1 means a study plan is shown. Any other value hides the plan header, including
     * the default 0 used when the extra is missing.
     */
    private var mIsHavePlan: Int = 0
    private var mProductId: Int = 0
    private var mProfessionId: Int = 0
    private var mTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_course_new)
        mIsHavePlan = intent.getIntExtra("isHavePlan", 0)
        mProfessionId = intent.getIntExtra("professionId", -1)
        mProductId = intent.getIntExtra("productId", -1)
        mTitle = intent.getStringExtra("title")
        initView()
        mPresenter = ProductCoursePresenter(this, StudyRepository())
        getSubjects()
    }

    fun initView() {
        mStudyPlanLayout = findViewById(R.id.layout_study_plan)
        mTabSubject = findViewById(R.id.tab_subject)
        mViewPager = findViewById(R.id.vp_subject)
        mHeaderBar = findViewById(R.id.head_bar)
        mHeaderBar.setHeaderTitle(mTitle)
        mVpAdapter = StudyCourseVpAdapter(supportFragmentManager, this)
        mViewPager.adapter = mVpAdapter
        if (mIsHavePlan == 1) {
            mStudyPlanLayout.visibility = View.VISIBLE
            // The header gets its title and ids only once, here. onResume then only asks it to
            // refresh.
            mStudyPlanLayout.setData(mTitle, mProfessionId, mProductId)
        } else {
            mStudyPlanLayout.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs every time the screen comes to the foreground, including right after onCreate, so
        // the plan details are reloaded on each return. It is skipped while the header is hidden.
        if (mIsHavePlan == 1) {
            mStudyPlanLayout.updateStudyPlanDetail()
        }
    }

    /**
     * 获取课程科目列表
     */
    private fun getSubjects() {
        mPresenter.getSubjects(mProductId)
    }

    override fun getSubjectsSuccess(list: List<SubjectInfo>) {
        // With no subjects, the pager stays empty and the tabs are never linked to it.
        if (list.size == 0) {
            return
        }
        // toMutableList hands the adapter its own copy of the subject list, together with the
        // intent values each page needs.
        mVpAdapter.setData(mProductId, mProfessionId, mIsHavePlan, mTitle, list.toMutableList())
        // Linking after setData lets the tab strip build its tabs from the already filled adapter.
        mTabSubject.setupWithViewPager(mViewPager)
    }

    override fun getCourseListSuccess(list: List<ProductCourseResp>) {

    }

    override fun getUserStudyStaSuccess(resp: QueryUserStudyStaResp) {

    }
}

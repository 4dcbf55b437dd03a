/*
 * Shows a product's subjects as a horizontal tab strip above the selected subject's course list,
 * with entries to a question bank and a help web page. onCreate reads the product id and title
 * from the launching intent, builds the views, creates the presenter and asks it for the subject
 * list. When getSubjectsSuccess delivers subjects, the first one is selected and its course list
 * and study stats are requested. Tapping another tab repeats those two requests for that subject.
 * mProductId, mSubjectId and mCurrentTab are the shared state that every request and every
 * launched screen reads.
 */
package com.selvavo.zlpx.main.study.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.widget.HeaderBar
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.adapter.ProductCourseAdapter
import com.selvavo.zlpx.main.study.adapter.SubjectTabAdapter
import com.selvavo.zlpx.main.study.data.protocol.resp.ProductCourseResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryUserStudyStaResp
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.presenter.ProductCoursePresenter
import com.selvavo.zlpx.main.study.presenter.view.ProductCourseView
import com.selvavo.zlpx.order.data.protocol.resp.SubjectInfo

class StudyCourseActivity: BaseMvpActivity<ProductCoursePresenter>(), ProductCourseView {

    lateinit var mHeaderBar: HeaderBar  //标题栏
    lateinit var mRecyclerviewTab: RecyclerView //科目tab
    lateinit var mTodayTime: TextView   //今日学习时长
    lateinit var mTotalTime: TextView   //累计学习时长
    lateinit var mProgressTime: ProgressBar //进度条
    lateinit var mQuestionLayout: LinearLayout
    lateinit var mHandoutLayout: LinearLayout
    lateinit var mAnswerQuestionLayout: LinearLayout    //答疑
    lateinit var mRecyclerviewCourse: RecyclerView  //课程列表

    lateinit var mTabAdapter: SubjectTabAdapter

    lateinit var mPresenter: ProductCoursePresenter

    /**
     * Index of the highlighted subject tab. It starts at 0 to match the first tab that
     * getSubjectsSuccess highlights, so tapping that first tab again does not reload anything.
     */
    private var mCurrentTab = 0
    private var mProductId: Int = 0
    /**
     * Subject id of the selected tab, sent with every course-list and stats request and passed on
     * to the video screen. It stays 0 until subjects arrive.
     */
    private var mSubjectId: Int = 0
    private var mTitle: String? = null

    lateinit var mCourseAdapter: ProductCourseAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_course)
        // Falls back to -1 when the intent carries no productId, and that value is then used in
        // every request and forwarded to the launched screens.
        mProductId = intent.getIntExtra("productId", -1)
        mTitle = intent.getStringExtra("title")
        initView()
        // The presenter has to be created before getSubjects runs, because mPresenter is lateinit
        // and reading it any earlier would throw.
        mPresenter = ProductCoursePresenter(this, StudyRepository())
        getSubjects()
    }

    fun initView() {
        mHeaderBar = findViewById(R.id.head_bar)
        mRecyclerviewTab = findViewById(R.id.tab_subject)
        mTodayTime = findViewById(R.id.tv_today_total_time)
        mTotalTime = findViewById(R.id.tv_total_time)
        mProgressTime = findViewById(R.id.progress_time)
        mQuestionLayout = findViewById(R.id.ll_question_bank)
        mHandoutLayout = findViewById(R.id.ll_handout)
        mAnswerQuestionLayout = findViewById(R.id.ll_answer_question)
        mRecyclerviewCourse = findViewById(R.id.recyclerview_course)
        // Opens the question bank for the same product, passing along the title and product id
        // this screen received.
        mQuestionLayout.setOnClickListener {
            val intent = Intent(baseContext, QuestionBankActivity::class.java)
            intent.putExtra("title", mTitle)
            intent.putExtra("productId", mProductId)
            startActivity(intent)
        }
        mAnswerQuestionLayout.setOnClickListener {
            // The single type entry is the only parameter handed to the web page call below.
            val params : Map<String, String> = mapOf(
                "type" to "学习"
            )
            RouterPath.toGoWebViewActivity(this,"https://h5.course.example/#/pages/apptoh5/apptoh5?page=/pages/aiChat/aiChat", params,"在线客服")
        }

        mHeaderBar.setHeaderTitle(mTitle)
        // Lays the subject tabs out in one horizontal row.
        mRecyclerviewTab.layoutManager = LinearLayoutManager(this).apply {
            this.orientation = RecyclerView.HORIZONTAL
        }
        mTabAdapter = SubjectTabAdapter(this)
        mRecyclerviewTab.adapter = mTabAdapter
        mTabAdapter.setOnItemClickListener(object: BaseRecyclerViewAdapter.OnItemClickListener<SubjectInfo> {
            override fun onItemClick(item: SubjectInfo, position: Int) {
                // Tapping the tab that is already selected is ignored, so no duplicate requests
                // are sent. For example, tapping position 2 while 0 is selected sets mCurrentTab
                // to 2, moves the highlight, and reloads courses and stats for item 2's subjectId.
                if (mCurrentTab != position) {
                    mCurrentTab = position
                    mTabAdapter.setCurrentIndex(mCurrentTab)
                    mSubjectId = item.subjectId
                    getCourseList()
                    queryUserStudySta()
                }
            }
        })
        mRecyclerviewCourse.layoutManager = LinearLayoutManager(this)
        mCourseAdapter = ProductCourseAdapter(this)
        mRecyclerviewCourse.adapter = mCourseAdapter
        mCourseAdapter.setOnItemClickListener(object: BaseRecyclerViewAdapter.OnItemClickListener<ProductCourseResp> {
            override fun onItemClick(item: ProductCourseResp, position: Int) {
                // Each course opens the video screen with one Bundle under the data key. The
                // Bundle holds the course id and name plus the current product and subject ids.
                val intent = Intent(baseContext, StudyVideoActivity::class.java)
                val data = Bundle()
                data.putInt("courseId", item.courseId)
                data.putString("courseName", item.courseName)
                data.putInt("productId", mProductId)
                data.putInt("subjectId", mSubjectId)
                intent.putExtra("data", data)
                startActivity(intent)
            }
        })
    }

    /**
     * 获取课程科目列表
     */
    private fun getSubjects() {
        mPresenter.getSubjects(mProductId)
    }

    /**
     * 课程列表
     */
    private fun getCourseList() {
        mPresenter.getCourseList(mProductId, mSubjectId)
    }

    /**
     * 学习情况
     */
    private fun queryUserStudySta() {
        mPresenter.queryUserStudySta(mProductId, mSubjectId)
    }

    override fun getSubjectsSuccess(list: List<SubjectInfo>) {
        mTabAdapter.setData(list)
        // An empty list leaves the tab strip empty and sends no course or stats request. Otherwise
        // the first subject becomes the selection, matching mCurrentTab's starting value of 0.
        if (list.size != 0) {
            mTabAdapter.setCurrentIndex(0)
            mSubjectId = list[0].subjectId
            getCourseList()
            queryUserStudySta()
        }
    }

    override fun getCourseListSuccess(list: List<ProductCourseResp>) {
        // Replaces whatever the list showed with the courses returned for the current subject.
        mCourseAdapter.setData(list)
    }

    override fun getUserStudyStaSuccess(resp: QueryUserStudyStaResp) {

    }
}

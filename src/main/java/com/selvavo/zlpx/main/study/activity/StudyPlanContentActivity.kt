/*
 * Shows a product's study plan one calendar day at a time: the calendar picks a date, and the list
 * shows that day's subjects, course sections and papers. onResume asks StudyPlanPresenter for the
 * plan and for the plan detail. The plan callback stores the subject ids, plan id and plan date
 * range, then starts the course-count and weak-item queries. The detail callback keeps the
 * date-keyed map and redraws the selected day through setData, which calendar taps also call.
 * mCurrentDate is the shared selected day that both setData and the weak-item query read.
 */
package com.selvavo.zlpx.main.study.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.utils.DateUtils
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.adapter.RecyclerAdapter
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryProductCourseAndQuestionCountResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryStudyPlanDetailResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryStudyPlanResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QuestionsRecommendResp
import com.selvavo.zlpx.main.study.data.respository.IStudyPlanDataType
import com.selvavo.zlpx.main.study.data.respository.PaperItem
import com.selvavo.zlpx.main.study.data.respository.Section
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.data.respository.SubSection
import com.selvavo.zlpx.main.study.data.respository.SubjectName
import com.selvavo.zlpx.main.study.presenter.StudyPlanPresenter
import com.selvavo.zlpx.main.study.presenter.view.StudyPlanView

class StudyPlanContentActivity : BaseMvpActivity<StudyPlanPresenter>(), StudyPlanView {
    /**
     * Both ids come from the launching intent and are -1 when the extra is missing; they are
     * forwarded unchanged to the edit screen, the presenter and list items.
     */
    private var mProfessionId: Int = 0
    private var mProductId: Int = 0
    private lateinit var ivClose: ImageView
    private lateinit var mEdit: View
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mCalendarView: CalendarView
    private lateinit var tvMonthNumber: TextView
    private lateinit var tvYearNumber: TextView

    private lateinit var tvLearnedTitle: TextView
    private lateinit var tvLearnedNumber: TextView
    private lateinit var tvLearnedTotal: TextView
    private lateinit var tvPhase: TextView
    private lateinit var tvEmpty: TextView
    private lateinit var ll_no_content: LinearLayout
    private lateinit var ll_plan_weak: LinearLayout
    private lateinit var btn_practice: Button
    /**
     * Selected day as a year-month-day string with zero-padded month and day; it is the key looked
     * up in dateSectionMap, so its format must match the server's keys.
     */
    private lateinit var mCurrentDate: String
    private lateinit var mAdapter: RecyclerAdapter
    private var mTitle: String? = null
    /**
     * Stays null until queryStudyPlanDetailSuccess runs; while null, setData treats every day as
     * having no content.
     */
    private var mQueryStudyPlanDetailResp: QueryStudyPlanDetailResp? = null
    /**
     * Plan start and end converted by DateUtils.stringToLong; both stay 0 until
     * queryStudyPlanSuccess, so an early setData finds any real date outside 0..0 and shows the
     * out-of-plan message.
     */
    private var mStudyStartTime: Long = 0
    private var mStudyEndTime: Long = 0
    private var mStudyPlanId: Int = 0
    private lateinit var dataBeanList: MutableList<IStudyPlanDataType>
    /**
     * Filled from the plan response and sent to the course-count query, the weak-item query and
     * the practice page; it is empty before the plan loads.
     */
    private var subjectIdList: List<Int> = arrayListOf()
    private lateinit var mPresenter: StudyPlanPresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_plan_content)
        mProfessionId = intent.getIntExtra("professionId", -1)
        mProductId = intent.getIntExtra("productId", -1)
        mTitle = intent.getStringExtra("title")
        mPresenter = StudyPlanPresenter(this, StudyRepository())
        // findView must run first because initView and initCurrentData touch the lateinit views;
        // initCurrentData sets mCurrentDate before onResume's callbacks can read it.
        findView()
        initView()
        initCurrentData()
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

    }

    override fun onResume() {
        super.onResume()
        // The two queries are issued back to back, and their callbacks may arrive in either order;
        // the detail callback redraws the current day with whatever plan range is stored at that
        // moment.
        queryStudyPlan()
        queryStudyPlanDetail()
    }

    /**
     * Seeds the header with the calendar's current year and month and selects today, so the first
     * detail response draws today's plan.
     */
    private fun initCurrentData() {
        tvYearNumber.text = mCalendarView.curYear.toString()
        tvMonthNumber.text = mCalendarView.curMonth.toString()
        mCurrentDate = DateUtils.getNow(DateUtils.FORMAT_SHORT)
    }

    private fun findView() {
        ivClose = findViewById(R.id.iv_close)
        mEdit = findViewById(R.id.view_edit_bg)
        mRecyclerView = findViewById(R.id.recyclerView)
        mCalendarView = findViewById(R.id.calendarView)
        tvMonthNumber = findViewById(R.id.tv_month_number)
        tvYearNumber = findViewById(R.id.tv_year_number)
        tvLearnedTitle = findViewById(R.id.tvLearnedTitle)
        tvLearnedNumber = findViewById(R.id.tvLearnedNumber)
        tvLearnedTotal = findViewById(R.id.tvLearnedTotal)
        tvPhase = findViewById(R.id.tv_phase)
        tvEmpty = findViewById(R.id.page_empty_content_view)
        ll_no_content = findViewById(R.id.ll_no_content)
        ll_plan_weak = findViewById(R.id.ll_plan_weak)
        btn_practice = findViewById(R.id.btn_practice)
    }

    private fun initView() {
        ivClose.setOnClickListener {
            finish()
        }
        // Opens the plan editor with the same product, profession and title; on return, onResume
        // re-queries so edits show up.
        mEdit.setOnClickListener {
            val intent = Intent(this, StudyPlanMakeActivity::class.java)
            intent.putExtra("productId", mProductId)
            intent.putExtra("professionId", mProfessionId)
            intent.putExtra("title", mTitle)
            startActivity(intent)
        }
        btn_practice.setOnClickListener {
            // The practice page always receives today's date, not the day selected in the
            // calendar.
            val currentTime = DateUtils.getNow(DateUtils.FORMAT_SHORT)
            val subjectId = StringBuilder()
            // comma-separated subject ids, no trailing comma
            subjectIdList.forEachIndexed { index, id ->
                subjectId.append(id)
                // For ids [3, 8, 12] the builder yields "3,8,12"; an empty list yields an empty
                // string.
                if (index != subjectIdList.size - 1) {
                    subjectId.append(",")
                }
            }
            // The StringBuilder itself, not its String, is placed in the map, so the router sees
            // whatever toString it applies.
            val map = mapOf(
                "productId" to mProductId,
                "currentDate" to currentTime,
                "subjectIdList" to subjectId,
                "studyPlanId" to mStudyPlanId,//学习计划ID
                "answerScene" to 7
            )
            // 学习计划
            RouterPath.toGoWebViewActivity(this, "https://h5.app.example/#/pages/apptoh5/apptoh5?page=/questions/brushQuestion/point", map)

        }
        mCalendarView.setSelectSingleMode()
        // Only the header text follows month swipes; mCurrentDate changes only when a day is
        // selected.
        mCalendarView.setOnMonthChangeListener { year, month ->
            tvYearNumber.text = year.toString()
            tvMonthNumber.text = month.toString()
        }
        mCalendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar) {

            }

            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                LogUtil.e(TAG, "onCalendarSelect: $calendar")
                // Pads to two digits so the key matches dateSectionMap: month 3 and day 7 become
                // 03 and 07, while month 11 stays 11.
                val month = if (calendar.month < 10) "0${calendar.month}" else calendar.month
                val day = if (calendar.day < 10) "0${calendar.day}" else calendar.day
                mCurrentDate = "${calendar.year}-${month}-${day}"
                setData(mCurrentDate)
                // Builds today's date from the calendar so the selected day can be compared by
                // year, month and day.
                val currentCalendar = Calendar().apply {
                    year = mCalendarView.curYear
                    this.month = mCalendarView.curMonth
                    this.day = mCalendarView.curDay
                }
                // Today or earlier refreshes the weak-item panel for the new mCurrentDate; a
                // future day just hides it, because there is nothing to recommend yet.
                if (calendar.compareTo(currentCalendar) <= 0) {
                    questionsRecommend()
                } else {
                    ll_plan_weak.visibility = View.GONE
                }
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = RecyclerAdapter(this)
        mRecyclerView.adapter = mAdapter
        // Lets the adapter ask the activity to scroll, since the adapter does not hold the
        // RecyclerView.
        mAdapter.setOnScrollListener(object : RecyclerAdapter.OnScrollListener {
            override fun scrollTo(pos: Int) {
                mRecyclerView.scrollToPosition(pos)
            }

        })
    }

    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color
        calendar.scheme = text
        return calendar
    }

    /**
     * 学习计划信息
     */
    private fun queryStudyPlan() {
        mPresenter.queryStudyPlan(mProductId)
    }

    /**
     * 课程数量 已学课程量
     */
    private fun queryProductCourseAndQuestionCount() {
        mPresenter.queryProductCourseAndQuestionCount(mProductId, subjectIdList)
    }

    /**
     * 学习计划详情信息
     */
    private fun queryStudyPlanDetail() {
        mPresenter.queryStudyPlanDetail(mProductId)
    }

    /**
     * 判断是否有适合弱项推荐
     */
    private fun questionsRecommend() {
        // Reads mStudyPlanId, subjectIdList and mCurrentDate at call time, so before the plan
        // loads it sends 0 and an empty list.
        mPresenter.questionsRecommend(mStudyPlanId, subjectIdList, ZlpxApplication.userId, mCurrentDate)
    }

    /**
     * The two follow-up queries are started only here because both need the subject ids from this
     * response.
     */
    override fun queryStudyPlanSuccess(resp: QueryStudyPlanResp) {
        subjectIdList = resp.subjectIdList
        mStudyPlanId = resp.id
        mStudyStartTime = DateUtils.stringToLong(resp.studyStartTime, DateUtils.FORMAT_SHORT)
        mStudyEndTime = DateUtils.stringToLong(resp.studyEndTime, DateUtils.FORMAT_SHORT)
        queryProductCourseAndQuestionCount()
        questionsRecommend()
    }

    override fun queryProductCourseAndQuestionCountSuccess(resp: QueryProductCourseAndQuestionCountResp) {
        tvLearnedTitle.visibility = View.VISIBLE
        tvLearnedNumber.visibility = View.VISIBLE
        tvLearnedTotal.visibility = View.VISIBLE
        tvLearnedNumber.text = resp.alreadyStudyCount.toString()
        // The total is shown as "/N" next to the learned count, e.g. 4 learned of 20 reads "4" and
        // "/20".
        tvLearnedTotal.text = "/${resp.totalCourseCount}"
    }

    override fun queryStudyPlanDetailSuccess(resp: QueryStudyPlanDetailResp) {
        mQueryStudyPlanDetailResp = resp
        setData(mCurrentDate)
    }

    override fun questionsRecommendSuccess(resp: List<QuestionsRecommendResp>) {
        // Any non-empty recommendation list shows the weak-item panel; its contents are not used
        // here.
        if (resp.size > 0) {
            ll_plan_weak.visibility = View.VISIBLE
        } else {
            ll_plan_weak.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the list for one day from the cached detail map, or shows an empty state that
     * depends on where the day falls relative to the plan range and today.
     */
    private fun setData(date: String) {
        val planDays = mQueryStudyPlanDetailResp?.dateSectionMap?.get(date)
        if (planDays == null || planDays.size == 0) {
            ll_no_content.visibility = View.VISIBLE
            mRecyclerView.visibility = View.GONE
            tvPhase.visibility = View.GONE

            val dateLong = DateUtils.stringToLong(date, DateUtils.FORMAT_SHORT)
            val nowLong = DateUtils.stringToLong(DateUtils.getNow(DateUtils.FORMAT_SHORT), DateUtils.FORMAT_SHORT)
            // The range check is inclusive at both ends; inside it, a past day gets the
            // rescheduled message and today or later gets the no-task message.
            if (dateLong in mStudyStartTime..mStudyEndTime) {
                if (dateLong < nowLong) {
                    tvEmpty.text = "当日未完成学习计划，已重新安排～"
                } else {
                    tvEmpty.text = "今天没有学习任务哦～"
                }
            } else {
                tvEmpty.text = "当前时间不在计划内～"
            }

        } else {
            ll_no_content.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE
            // A new list is built on every call and handed whole to the adapter, so earlier expand
            // states are not carried over.
            dataBeanList = arrayListOf<IStudyPlanDataType>()
            // This local list shadows the field of the same name; it only tracks which subject
            // headers were already added for this day.
            val subjectIdList = arrayListOf<Int>()
            val parentIdList = arrayListOf<Int>()
            // For beans A(subject 1, parent 10, id 100), B(subject 1, parent 10, id 101) and paper
            // C(subject 2, paper 5), the rows become subjectId1, parentId10, subSectionId100,
            // subSectionId101, subjectId2, paperItemId5, and the parentId10 section holds both sub
            // sections as children.
            for (bean in planDays) {
                if (!subjectIdList.contains(bean.subjectId)) {
                    subjectIdList.add(bean.subjectId)
                    dataBeanList.add(
                        SubjectName(
                            name = bean.subjectName,
                            subjectId = bean.subjectId,
                            id = "subjectId${bean.subjectId}"
                        )
                    )
                }
                // Each bean resets tvPhase, so after the loop its visibility follows the last bean
                // in the day: a paper leaves it visible and a course section hides it.
                if (bean.isStudyPhase) {
                    tvPhase.visibility = View.GONE
                    // parentIdList spans the whole day, not each subject, so a parent id met again
                    // under a later subject attaches to the section created first.
                    if (!parentIdList.contains(bean.courseSectionsResp.parentId)) {
                        parentIdList.add(bean.courseSectionsResp.parentId)
                        // the same sub section is both a child of the section and a list row
                        val subSection = SubSection().apply {
                            id = "subSectionId${bean.courseSectionsResp.id}"
                            productId = mProductId
                            productName = mTitle
                            planBean = bean
                        }
                        dataBeanList.add(
                            Section().apply {
                                isExpand = true
                                id = "parentId${bean.courseSectionsResp.parentId}"
                                parentId = bean.courseSectionsResp.parentId
                                sectionNumberText = bean.courseSectionsResp.parentName
                                childBean = mutableListOf<IStudyPlanDataType>()
                                childBean!!.add(subSection)
                            }
                        )
                        dataBeanList.add(subSection)
                    } else {
                        // The existing section is found by its built id string, so the "parentId"
                        // prefix here must match the one used when the section was created.
                        val parentSection = dataBeanList.firstOrNull {
                            it.id == "parentId${bean.courseSectionsResp.parentId}"
                        }
                        // If no matching section is found, the bean is skipped and no row is added
                        // for it.
                        if (parentSection != null) {
                            val subSection = SubSection().apply {
                                id = "subSectionId${bean.courseSectionsResp.id}"
                                productId = mProductId
                                productName = mTitle
                                planBean = bean
                            }
                            parentSection.childBean!!.add(subSection)
                            dataBeanList.add(subSection)
                        }

                    }
                } else {
                    tvPhase.visibility = View.VISIBLE
                    // Paper beans get no section header; they sit directly under their subject
                    // row, keyed by the paper answer id.
                    val paperItem = PaperItem().apply {
                        id = "paperItemId${bean.testpaperAnswerResp.id}"
                        productId = mProductId
                        productName = mTitle
                        planBean = bean
                    }
                    dataBeanList.add(paperItem)
                }
            }
            mAdapter.setData(dataBeanList)

        }
    }
}

/*
 * Activity screen that builds a study plan from the profession id, product id and title passed in
 * its intent. It runs its presenter requests as a chain: plan config first, then subjects, then
 * course and question counts, each started from the previous success callback. Selection changes
 * in the subject tag list re-run the count query, and the date picker replaces the exam date that
 * came from the config. The make-plan button sends the selected subject ids and the exam date; on
 * success it opens the plan content screen with the same extras and closes itself. Any error shows
 * a status page whose retry restarts the chain from the config query.
 */
package com.selvavo.zlpx.main.study.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.utils.DateUtils
import com.selvavo.library.base.widget.DatePickerFragment
import com.selvavo.library.base.widget.pagestatus.IPageStatusView
import com.selvavo.library.base.widget.pagestatus.PageStatusParams
import com.selvavo.library.base.widget.pagestatus.PageStatusView
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.adapter.StudyPlanMakeTagAdapter
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryPlanConfigResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryProductCourseAndQuestionCountResp
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.presenter.MakePlanPresenter
import com.selvavo.zlpx.main.study.presenter.view.MakePlanView
import com.selvavo.zlpx.order.data.protocol.resp.SubjectInfo

class StudyPlanMakeActivity : BaseMvpActivity<MakePlanPresenter>(), MakePlanView {
    private lateinit var mPresenter: MakePlanPresenter
    private var mProductId: Int = 0
    private var mProfessionId: Int = 0
    private var mTitle: String? = null
    /**
     * Rebuilt on every count query from the subjects' selection flags; makeStudyPlan sends this
     * list, so it only reflects the selection as of the last count query.
     */
    private val selectedSubjectList = arrayListOf<Int>()
    /**
     * Stays -1 until the config arrives; getSubjectsSuccess preselects all subjects for 0, only
     * the first for 1, and none for any other value.
     */
    private var examType = -1
    /**
     * Assigned only when getSubjectsSuccess gets a non-empty list;
     * queryProductCourseAndQuestionCount reads it, so running that earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSubjectInfoList: List<SubjectInfo>
    private lateinit var mStatusView: PageStatusView
    private lateinit var ivClose: ImageView
    private lateinit var tvSubjectName: TextView
    private lateinit var rvFlowSubject: RecyclerView
    private lateinit var tvTotalSubjectCount: TextView
    private lateinit var tvSubjectLearned: TextView
    private lateinit var tvTotalQuestionCount: TextView
    private lateinit var tvQuestionsDone: TextView
    lateinit var tvExamTime: TextView
    private lateinit var viewExamTime: View
    private lateinit var tvMakePlan: TextView
    private lateinit var subjectAdapter: StudyPlanMakeTagAdapter
    /**
     * Kept as a year-month-day string for the plan request, while tvExamTime shows only year and
     * month; while null, makeStudyPlan refuses to send.
     */
    var examTime: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_plan_make)
        // Missing extras fall back to -1 and are still sent to the presenter as they are.
        mProfessionId = intent.getIntExtra("professionId", -1)
        mProductId = intent.getIntExtra("productId", -1)
        mTitle = intent.getStringExtra("title")
        findView()
        initView()
        // Must be created before queryPlanConfig, which uses mPresenter straight away.
        mPresenter = MakePlanPresenter(this, StudyRepository())
        queryPlanConfig()
    }

    private fun findView() {
        mStatusView = findViewById(R.id.status_view)
        ivClose = findViewById(R.id.iv_close)
        tvSubjectName = findViewById(R.id.tv_subject_name)
        rvFlowSubject = findViewById(R.id.rv_flow_subject)
        tvTotalSubjectCount = findViewById(R.id.tv_total_subject_count)
        tvSubjectLearned = findViewById(R.id.tv_subject_learned)
        tvTotalQuestionCount = findViewById(R.id.tv_total_question_count)
        tvQuestionsDone = findViewById(R.id.tv_questions_done)
        tvExamTime = findViewById(R.id.tv_exam_time)
        viewExamTime = findViewById(R.id.view_exam_time)
        tvMakePlan = findViewById(R.id.tv_make_plan)
    }

    private fun initView() {
        ivClose.setOnClickListener {
            finish()
        }
        tvSubjectName.text = mTitle
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START
        rvFlowSubject.setLayoutManager(layoutManager)
        // Each time the adapter invokes this callback, the selected ids are collected again from
        // mSubjectInfoList and the counts are queried for them.
        subjectAdapter = StudyPlanMakeTagAdapter(this) {
            queryProductCourseAndQuestionCount()
        }
        rvFlowSubject.adapter = subjectAdapter
        viewExamTime.setOnClickListener {
            val datePickerFragment = DatePickerFragment()
            datePickerFragment.setPickerListener { year, month, day ->
                val monthStr = if (month < 10) "0$month" else month.toString()
                val dayStr = if (day < 10) "0$day" else day.toString()
                tvExamTime.text = "$year/$monthStr"
                examTime = "$year-$monthStr-$dayStr"
            }
            datePickerFragment.show(supportFragmentManager, "datePicker")
        }
        tvMakePlan.setOnClickListener { makeStudyPlan() }
    }

    private fun queryPlanConfig() {
        showLoading()
        mPresenter.queryPlanConfig(mProfessionId)
    }

    private fun getSubjects() {
        mPresenter.getSubjects(mProductId)
    }

    private fun queryProductCourseAndQuestionCount() {
        // Cleared first so that a subject deselected since the last query is not sent again.
        selectedSubjectList.clear()
        for (subjectInfo in mSubjectInfoList) {
            if (subjectInfo.isSelected) {
                selectedSubjectList.add(subjectInfo.subjectId)
            }
        }
        mPresenter.queryProductCourseAndQuestionCount(mProductId, selectedSubjectList)
    }

    private fun makeStudyPlan() {
        // Both checks show a toast and return before the loading indicator is shown and before any
        // request is sent.
        if (selectedSubjectList.size == 0) {
            ToastUtils.showShort("请选择科目")
            return
        }
        if (examTime == null) {
            ToastUtils.showShort("请设置计划的考试时间")
            return
        }
        showLoading()
        // The non-null assertion is needed because examTime is a mutable property, which Kotlin
        // does not smart-cast after the null check above.
        mPresenter.makeStudyPlan(mProfessionId, mProductId, selectedSubjectList, examTime!!)
    }

    override fun queryPlanConfigRespSuccess(resp: QueryPlanConfigResp) {
        examType = resp.examType
        // The config date is parsed as yyyy-MM-dd and shown as yyyy/MM, while examTime keeps the
        // unparsed string until the picker replaces it.
        tvExamTime.text =
            DateUtils.format(
                DateUtils.stringToDate(resp.examDate, "yyyy-MM-dd"), "yyyy/MM"
            )
        examTime = resp.examDate
        showLoading()
        getSubjects()
    }

    /**
     * With an empty list nothing is assigned and the chain stops here, so the counts are never
     * requested.
     */
    override fun getSubjectsSuccess(list: MutableList<SubjectInfo>) {
        if (list.size > 0) {
            mSubjectInfoList = list
            if (examType == 0) {  //默认选中所有科目
                for (subjectInfo in list) {
                    subjectInfo.isSelected = true
                }
            } else if (examType == 1) { //默认选中第一个科目
                // Only the first subject is preselected; the flag change is made on the list
                // before the adapter receives it.
                list[0].isSelected = true
            }
            // examType is passed along with the list, so the adapter gets the same mode that chose
            // the preselection above.
            subjectAdapter.setData(list, examType)
            showLoading()
            queryProductCourseAndQuestionCount()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun queryProductCourseAndQuestionCountSuccess(resp: QueryProductCourseAndQuestionCountResp) {
        // Each text view gets a fixed label followed by the matching count from the response.
        tvTotalSubjectCount.text = "总课程数：${resp.totalCourseCount}"
        tvSubjectLearned.text = "已学习：${resp.alreadyStudyCount}"
        tvTotalQuestionCount.text = "总题目数：${resp.totalQuestionCount}"
        tvQuestionsDone.text = "已做：${resp.doneQuestionCount}"
    }

    override fun makeStudyPlanSuccess(resp: String) {
        val intent = Intent(this, StudyPlanContentActivity::class.java)
        intent.putExtra("productId", mProductId)
        intent.putExtra("professionId", mProfessionId)
        intent.putExtra("title", mTitle)
        startActivity(intent)
        // Finishing removes this screen, so going back from the content screen skips it.
        finish()
    }

    override fun onError(text: String) {
        mStatusView.visibility = View.VISIBLE
        mStatusView.setPageStatusParams(PageStatusParams.Builder()
                .pageType(IPageStatusView.TYPE_ERROR).pageContent(text)
                .pageRetryListener {
                    // Retry restarts from the config query, which also reloads the subjects and
                    // counts and resets the exam date to the configured one.
                    queryPlanConfig()
                    mStatusView.visibility = View.GONE
                }
                .build())
    }

}

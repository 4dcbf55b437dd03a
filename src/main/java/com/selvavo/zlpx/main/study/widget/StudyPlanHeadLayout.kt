/*
 * A study-plan header that switches between a "no plan" panel and a "have plan" panel using two
 * repository queries. Both queries run on an IO thread and deliver results on the main thread. The
 * host first calls setData to store a title, a profession id and a product id. The two buttons
 * pass these to the screens they open, and the queries use the product id. updateStudyPlanDetail
 * either checks whether the user has formulated a plan or, once that check has succeeded, loads
 * the plan detail directly. The detail is looked up by today's date, and the panel shows how many
 * of today's sections are unfinished or finished.
 */
package com.selvavo.zlpx.main.study.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.utils.DateUtils
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.activity.StudyPlanContentActivity
import com.selvavo.zlpx.main.study.activity.StudyPlanMakeActivity
import com.selvavo.zlpx.main.study.data.protocol.resp.PlanDayBean
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryStudyPlanDetailResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryUserStudyPlanResp
import com.selvavo.zlpx.main.study.data.respository.StudyRepository

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class StudyPlanHeadLayout : FrameLayout {

    private val TAG = "StudyPlanHeadLayout"

    private lateinit var fl_no_plan: FrameLayout
    private lateinit var rl_have_plan: RelativeLayout

    private lateinit var tv_people: TextView
    private lateinit var btn_make: Button

    private lateinit var tv_plan_count: TextView
    private lateinit var btn_to_complete: Button
    private lateinit var ll_plan_not_complete: LinearLayout
    private lateinit var ll_plan_complete: LinearLayout
    private lateinit var tv_plan_count_complete: TextView
    private lateinit var tv_plan_no_task: TextView

    /**
     * Created lazily by whichever query runs first and reused by both queries afterwards.
     */
    private var studyRepository: StudyRepository? = null

    /**
     * Set to true once the check reports a formulated plan; after that, updateStudyPlanDetail
     * skips the check. Nothing in this class sets it back to false.
     */
    private var mIsFormulate = false

    private var mTitle: String? = null
    /**
     * Both ids stay 0 until setData is called, and the queries and intents then use 0.
     */
    private var mProfessionId: Int = 0
    private var mProductId: Int = 0

    /**
     * Holds the most recent non-null detail response.
     */
    private var mQueryStudyPlanDetailResp: QueryStudyPlanDetailResp? = null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr) {
        initView()
    }

    private fun initView() {
        val view = View.inflate(context, R.layout.layout_study_plan_head, this)
        fl_no_plan = view.findViewById(R.id.fl_no_plan)
        tv_people = view.findViewById(R.id.tv_people)
        btn_make = view.findViewById(R.id.btn_make)

        rl_have_plan = view.findViewById(R.id.rl_have_plan)
        tv_plan_count = view.findViewById(R.id.tv_plan_count)
        btn_to_complete = view.findViewById(R.id.btn_to_complete)
        ll_plan_not_complete = view.findViewById(R.id.ll_plan_not_complete)
        ll_plan_complete = view.findViewById(R.id.ll_plan_complete)
        tv_plan_count_complete = view.findViewById(R.id.tv_plan_count_complete)
        tv_plan_no_task = view.findViewById(R.id.tv_plan_no_task)

        // The extras are read when the button is clicked, so a later setData call changes what the
        // next click sends.
        btn_make.setOnClickListener {
            val intent = Intent(context, StudyPlanMakeActivity::class.java)
            intent.putExtra("productId", mProductId)
            intent.putExtra("professionId", mProfessionId)
            intent.putExtra("title", mTitle)
            context.startActivity(intent)
        }

        btn_to_complete.setOnClickListener {
            val intent = Intent(context, StudyPlanContentActivity::class.java)
            intent.putExtra("productId", mProductId)
            intent.putExtra("professionId", mProfessionId)
            intent.putExtra("title", mTitle)
            context.startActivity(intent)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LogUtil.e(TAG, "onAttachedToWindow")

    }

    /**
     * Only stores the values and starts no query, so it should be called before
     * updateStudyPlanDetail.
     */
    fun setData(title: String?, professionId: Int, productId: Int) {
        mTitle = title
        mProfessionId = professionId
        mProductId = productId
    }

    /**
     * 更新学习计划
     */
    fun updateStudyPlanDetail() {
        // For example, the first call runs getStudyPlan; if that reports a formulated plan, the
        // flag is set and later calls go straight to queryStudyPlanDetail.
        if (mIsFormulate) {
            //学习计划已定制
            queryStudyPlanDetail()
        } else {
            //学习计划未定制
            getStudyPlan()
        }
    }

    /**
     * 查询学习计划是否已定制
     */
    private fun getStudyPlan() {
        if (studyRepository == null) {
            studyRepository = StudyRepository()
        }
        studyRepository!!.queryUserStudyPlan(mProductId)
                .convert()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<QueryUserStudyPlanResp>() {
                    override fun onNext(resp: QueryUserStudyPlanResp?) {
                        // A null response is handled the same way as an unformulated plan.
                        if (resp == null || !resp.isFormulate) {
                            //学习计划未定制
                            fl_no_plan.visibility = View.VISIBLE
                            rl_have_plan.visibility = View.GONE

                            // With formulateCount 12, the label becomes visible and shows "12"
                            // followed by a suffix text. With 0 or a null response it is made
                            // INVISIBLE, so it still keeps its space in the layout.
                            if (resp == null || resp.formulateCount == 0) {
                                tv_people.visibility = View.INVISIBLE
                            } else {
                                tv_people.visibility = View.VISIBLE
                                tv_people.text = resp.formulateCount.toString() + "人已定制"
                            }
                        } else {
                            //学习计划已定制
                            mIsFormulate = true
                            // The detail is loaded immediately in the same callback, so the "have
                            // plan" panel replaces the "no plan" panel without another update
                            // call.
                            queryStudyPlanDetail()
                        }
                    }

                    override fun onError(e: Throwable?) {

                    }

                    override fun onCompleted() {

                    }
                })
    }

    /**
     * 获取学习计划详情
     */
    private fun queryStudyPlanDetail() {
        if (studyRepository == null) {
            studyRepository = StudyRepository()
        }
        studyRepository!!.queryStudyPlanDetail(mProductId)
                .convert()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<QueryStudyPlanDetailResp>() {
                    override fun onNext(resp: QueryStudyPlanDetailResp?) {
                        // With a null response, no views change and the stored response is kept.
                        if (resp == null) return
                        mQueryStudyPlanDetailResp = resp
                        // Today's date, formatted as DateUtils.FORMAT_SHORT, must match the map's
                        // keys exactly. If the map only has keys for other days, the no-task label
                        // is shown and the button gets the same label used when every task is
                        // done.
                        val now = DateUtils.getNow(DateUtils.FORMAT_SHORT)
                        if (!resp.dateSectionMap.keys.contains(now)) {
                            fl_no_plan.visibility = View.GONE
                            rl_have_plan.visibility = View.VISIBLE
                            tv_plan_no_task.visibility = View.VISIBLE

                            btn_to_complete.text = "去查看"
                            return
                        }
                        fl_no_plan.visibility = View.GONE
                        rl_have_plan.visibility = View.VISIBLE

                        // If today's key maps to null, the method returns after only switching
                        // panels, so the no-task label and the button text keep their previous
                        // values.
                        val list: List<PlanDayBean> = resp.dateSectionMap[now] ?: return
                        if (list.size == 0) {
                            tv_plan_no_task.visibility = View.VISIBLE
                            btn_to_complete.text = "去查看"
                            return
                        }

                        tv_plan_no_task.visibility = View.GONE
                        // Counts today's sections whose courseSectionsResp is not ended. For
                        // example, three entries with isEnd false, true, false give 2, which shows
                        // the unfinished panel with "2". If all three are ended, the finished
                        // panel shows the list size, 3.
                        var notEndCount = 0
                        for (planDayBean in list) {
                            if (!planDayBean.courseSectionsResp.isEnd) {
                                notEndCount++
                            }
                        }
                        if (notEndCount > 0) {
                            ll_plan_not_complete.visibility = View.VISIBLE
                            ll_plan_complete.visibility = View.GONE

                            tv_plan_count.text = notEndCount.toString()
                            btn_to_complete.text = "去完成"
                        } else {
                            ll_plan_not_complete.visibility = View.GONE
                            ll_plan_complete.visibility = View.VISIBLE

                            tv_plan_count_complete.text = list.size.toString()
                            btn_to_complete.text = "去查看"
                        }
                    }

                    override fun onError(e: Throwable?) {

                    }

                    override fun onCompleted() {

                    }
                })
    }

}

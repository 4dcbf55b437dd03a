/*
 * Shows one exam's details and its action button, and opens a web page to start or resume
 * answering. onCreate reads examId, paperId and productId from the intent, builds the presenter
 * and asks for the details. onResume asks for the button state each time the screen comes to the
 * front. The presenter answers through the ExamDetailsView callbacks: getExamDetailsSuccess fills
 * the header and question-type list and stores totalTime, and findButtonStatusSuccess switches
 * between the button and the appointment panel. The two action callbacks either refresh the button
 * or open the paper page, and startAnswerSuccess may replace examId for every later request.
 */
package com.selvavo.zlpx.goldpos.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.image.ImageHelper
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.router.RouterPath
import com.selvavo.zlpx.R
import com.selvavo.zlpx.goldpos.adapter.ExamQuestionTypeAdapter
import com.selvavo.zlpx.goldpos.common.ExamButtonStatus
import com.selvavo.zlpx.goldpos.common.GoldPosConstant
import com.selvavo.zlpx.goldpos.data.protocol.resp.ExamButtonStatusResp
import com.selvavo.zlpx.goldpos.data.protocol.resp.ExamDetailsResp
import com.selvavo.zlpx.goldpos.data.protocol.resp.StartAnswerResp
import com.selvavo.zlpx.goldpos.data.respository.GoldPosRepository
import com.selvavo.zlpx.goldpos.presenter.ExamDetailsPresenter
import com.selvavo.zlpx.goldpos.presenter.view.ExamDetailsView

class ExamDetailsActivity : BaseMvpActivity<ExamDetailsPresenter>(), ExamDetailsView {


    /**
     * Assigned in onCreate, which the lifecycle always runs before onResume, so findButtonStatus
     * never reaches it uninitialized.
     */
    lateinit var mPresenter: ExamDetailsPresenter
    lateinit var mAdapter: ExamQuestionTypeAdapter

    lateinit var iv_pic: ImageView
    lateinit var tv_name: TextView
    lateinit var tv_time: TextView
    lateinit var tv_time_tip: TextView
    lateinit var tv_time_unit: TextView
    lateinit var tv_score: TextView
    lateinit var ll_history: LinearLayout
    lateinit var ll_rank: LinearLayout
    lateinit var recyclerview_paper_type: RecyclerView
    lateinit var btn_go: Button
    lateinit var ll_appointment: LinearLayout
    lateinit var tv_appointment_people: TextView

    /**
     * All three ids are 0 when the intent lacks the extra; examId can later be filled from the
     * start-answer response.
     */
    var examId = 0
    var paperId = 0
    var productId = 0
    /**
     * Stays 0 until getExamDetailsSuccess runs; startAnswerSuccess multiplies it by 60 to build
     * the totaltime value it sends.
     */
    private var totalTime = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_details)

        examId = intent.getIntExtra("examId", 0)
        paperId = intent.getIntExtra("paperId", 0)
        productId = intent.getIntExtra("productId", 0)

        initView()

        mPresenter = ExamDetailsPresenter(this, GoldPosRepository())
        mPresenter.getExamDetails(examId, paperId)
    }

    override fun onResume() {
        super.onResume()
        // Asked again on every resume rather than once, so the button reflects changes made while
        // another screen was in front, such as after returning from the paper page.
        mPresenter.findButtonStatus(examId, paperId)
    }

    fun initView() {
        iv_pic = findViewById(R.id.iv_pic)
        tv_name = findViewById(R.id.tv_name)
        tv_time = findViewById(R.id.tv_time)
        tv_time_tip = findViewById(R.id.tv_time_tip)
        tv_time_unit = findViewById(R.id.tv_time_unit)
        tv_score = findViewById(R.id.tv_score)
        ll_history = findViewById(R.id.ll_history)
        ll_rank = findViewById(R.id.ll_rank)
        recyclerview_paper_type = findViewById(R.id.recyclerview_paper_type)
        btn_go = findViewById(R.id.btn_go)
        ll_appointment = findViewById(R.id.ll_appointment)
        tv_appointment_people = findViewById(R.id.tv_appointment_people)

        recyclerview_paper_type.layoutManager = LinearLayoutManager(baseContext)
        mAdapter = ExamQuestionTypeAdapter(this)
        recyclerview_paper_type.adapter = mAdapter

        // The record screen gets all three ids because it queries with them and reuses productId
        // in the report links it opens.
        ll_history.setOnClickListener {
            var intent = Intent(this, ExamRecordActivity::class.java)
            intent.putExtra("examId", examId)
            intent.putExtra("paperId", paperId)
            intent.putExtra("productId", productId)
            startActivity(intent)
        }

        // Only examId is passed to the ranking page; this row is made visible only for
        // real-simulation papers in getExamDetailsSuccess.
        ll_rank.setOnClickListener {
            val param = mapOf("examId" to examId)
            RouterPath.toGoWebViewActivity(
                baseContext,
                "https://h5.app.example/#/pages/apptoh5/apptoh5?page=/questions/aExamRelated/rankingList",
                param,
                "排行榜"
            )
        }
    }


    override fun getExamDetailsSuccess(resp: ExamDetailsResp) {
        totalTime = resp.totaltime
        // A null or empty picUrl falls back to the fixed default image; both branches pass 30 as
        // the last argument.
        if (TextUtils.isEmpty(resp.picUrl)) {
            ImageHelper.loadRoundImage(
                this,
                iv_pic,
                "https://oss.app.example//files/20230815/7D7E7512-1692060798955.jpg",
                30
            )
        } else {
            resp.picUrl?.let { ImageHelper.loadRoundImage(this, iv_pic, it, 30) }
        }

        tv_name.text = resp.examName
        // A totaltime of 0 or less is shown as untimed: the number and its unit are hidden with
        // INVISIBLE, which keeps their space, and the tip text is replaced.
        if (resp.totaltime > 0) {
            tv_time.text = resp.totaltime.toString()
        } else {
            tv_time.visibility = View.INVISIBLE
            tv_time_unit.visibility = View.INVISIBLE
            tv_time_tip.text = "不限时答题"
        }
        tv_score.text = resp.totalscore.toString()

        // ll_rank is only ever made visible here and never hidden, so other paper types keep the
        // layout's own visibility.
        if (resp.subjectpaperType == GoldPosConstant.SUBJECT_PAPER_TYPE_REAL_SIMULATION) {
            ll_rank.visibility = View.VISIBLE
        }

        mAdapter.setData(resp.paperStructList)
    }

    override fun findButtonStatusSuccess(resp: ExamButtonStatusResp) {
        if (resp.buttonStatus == ExamButtonStatus.hadAppoint) { // 我的预约
            btn_go.visibility = View.GONE
            ll_appointment.visibility = View.VISIBLE
            tv_appointment_people.text = resp.reservationCount.toString()
        } else {
            ll_appointment.visibility = View.GONE
            btn_go.visibility = View.VISIBLE
            btn_go.text = ExamButtonStatus.getDesc(resp.buttonStatus)
        }

        // The listener is replaced on each status refresh and captures that resp, so a click acts
        // on the latest status; start and continue both call startAnswer, availableAppoint books,
        // and any other status does nothing.
        btn_go.setOnClickListener {
            if (resp.buttonStatus == ExamButtonStatus.startAnswer || resp.buttonStatus == ExamButtonStatus.continueAnswer) {
                mPresenter.startAnswer(productId, paperId)
            } else if (resp.buttonStatus == ExamButtonStatus.availableAppoint) {
                mPresenter.makeAppointment(examId)//预约
            }
        }
    }

    override fun makeAppointmentSuccess(resp: String) {
        // Fetch the status again so the screen can switch to the appointment panel and show the
        // new reservation count.
        mPresenter.findButtonStatus(examId, paperId)
    }

    override fun startAnswerSuccess(resp: StartAnswerResp) {
        // A missing examId (0) is replaced by the one in the start response, and the new value is
        // kept for later clicks.
        if (examId <= 0) {
            examId = resp.examId
        }
        // totaltime is totalTime * 60 minus resp.useTime, e.g. totalTime 90 gives 5400, and with
        // useTime 600 the value sent is 4800; with totalTime 0 it is -useTime.
        val param = mutableMapOf(
            "answerPaperId" to resp.id,
            "paperId" to resp.paperId,
            "id" to resp.productId,
            "answerScene" to 4,
            "examId" to examId,
            "isStartTest" to 1,
            "totaltime" to totalTime * 60 - resp.useTime
        )
        // lastQuestionId is added only when positive, so a response with 0 sends no such key.
        if (resp.lastQuestionId > 0) {
            param["lastQuestionId"] = resp.lastQuestionId
        }
        RouterPath.toGoWebViewActivity(
            this,
            "https://h5.app.example/#/pages/apptoh5/apptoh5?page=/questions/brushQuestion/paper",
            param,
            "试卷"
        )
    }

}

/*
 * Lists the exam records returned for one paper and opens a report page for a tapped record.
 * onCreate reads examId, paperId and productId from the intent, each 0 when absent. It then builds
 * the presenter and requests the list with those three ids, and the presenter replies through
 * findExamRecordListSuccess. Each row click combines this activity's productId with the examId,
 * paperId and answerPaperId of that row.
 */
package com.selvavo.zlpx.goldpos.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.router.RouterPath
import com.selvavo.zlpx.R
import com.selvavo.zlpx.goldpos.adapter.ExamRecordAdapter
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindExamRecordListResp
import com.selvavo.zlpx.goldpos.data.respository.GoldPosRepository
import com.selvavo.zlpx.goldpos.presenter.FindExamRecordListPresenter
import com.selvavo.zlpx.goldpos.presenter.view.FindExamRecordListView

class ExamRecordActivity : BaseMvpActivity<FindExamRecordListPresenter>(), FindExamRecordListView {

    lateinit var recyclerview: RecyclerView
    lateinit var tv_empty: TextView

    lateinit var mPresenter: FindExamRecordListPresenter
    lateinit var mAdapter: ExamRecordAdapter

    var examId = 0
    var paperId = 0
    var productId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_record)

        examId = intent.getIntExtra("examId", 0)
        paperId = intent.getIntExtra("paperId", 0)
        productId = intent.getIntExtra("productId", 0)

        initView()

        mPresenter = FindExamRecordListPresenter(this, GoldPosRepository())
        mPresenter.findExamRecordList(productId, examId, paperId)
    }

    fun initView() {
        tv_empty = findViewById(R.id.tv_empty)
        recyclerview = findViewById(R.id.recyclerview)

        recyclerview.layoutManager = LinearLayoutManager(this)
        mAdapter = ExamRecordAdapter(this)
        recyclerview.adapter = mAdapter
        // examId and paperId come from the tapped item rather than this activity's fields, and
        // answerPaperId exists only on the item.
        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<FindExamRecordListResp>{
            override fun onItemClick(item: FindExamRecordListResp, position: Int) {
                val param = mapOf(
                    "id" to productId,
                    "examId" to item.examId,
                    "paperId" to item.paperId,
                    "answerPaperId" to item.answerPaperId
                )
                RouterPath.toGoWebViewActivity(
                    baseContext,
                    "https://h5.app.example/#/pages/apptoh5/apptoh5?page=/questions/aExamRelated/examReport",
                    param,
                    "交卷"
                )
            }

        })
    }

    override fun findExamRecordListSuccess(resp: List<FindExamRecordListResp>) {
        // An empty list only shows tv_empty and leaves the adapter without data; a non-empty list
        // sets the data but never hides tv_empty, so it relies on the layout's starting
        // visibility.
        if (resp.size > 0) {
            mAdapter.setData(resp)
        } else {
            tv_empty.visibility = View.VISIBLE
        }
    }

}

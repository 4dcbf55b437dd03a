/*
 * Shows one product's subjects as a horizontal tab strip, answered-question counts for today and
 * in total, and a three-column grid of question types, taking the product id and header title from
 * the launching intent. onCreate binds the views and adapters, then asks the presenter for
 * subjects. getSubjectsSuccess selects the first subject and calls getData, which requests counts
 * and question types for the current product and subject. The presenter reports back through the
 * MistakesCollectionView callbacks, and the grid click reads the shared mSubjectId, so the paper
 * it opens uses the subject last selected.
 */
package com.selvavo.zlpx.main.study.activity

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.widget.HeaderBar
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.adapter.QuestionTypeAdapter
import com.selvavo.zlpx.main.study.adapter.SubjectTabAdapter
import com.selvavo.zlpx.main.study.data.protocol.resp.FindAnswerQuestionCountResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryProductAttachModuleResp
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.presenter.MistakesCollectionPresenter
import com.selvavo.zlpx.main.study.presenter.view.MistakesCollectionView
import com.selvavo.zlpx.order.data.protocol.resp.SubjectInfo

/**
 * 题库
 */
class QuestionBankActivity: BaseMvpActivity<MistakesCollectionPresenter>(), MistakesCollectionView {
    lateinit var mHeaderBar: HeaderBar
    lateinit var mRecyclerviewTab: RecyclerView
    lateinit var mTodayCount: TextView
    lateinit var mTotalCount: TextView
    lateinit var mMistakesCollectionLayout: FrameLayout
    lateinit var mRecyclerviewQuestionType: RecyclerView

    lateinit var mPresenter: MistakesCollectionPresenter

    private var mTitle: String? = null
    private var mProductId: Int = 0
    private var mSubjectId = 0

    lateinit var mTabAdapter: SubjectTabAdapter
    lateinit var mQuestionTypeAdapter: QuestionTypeAdapter
    /**
     * Starts at 0 to match the first tab that getSubjectsSuccess selects, so tapping that tab
     * again does not reload.
     */
    private var mCurrentTab: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_bank)

        // Falls back to -1 when the extra is absent, and that value is still sent to the
        // presenter.
        mProductId = intent.getIntExtra("productId", -1)
        mTitle = intent.getStringExtra("title")
        // mTitle must be read before initView, because initView hands it to the header bar.
        initView()
        // Built after initView because getSubjects leads to getSubjectsSuccess, which fills
        // mTabAdapter.
        mPresenter = MistakesCollectionPresenter(this, StudyRepository())
        mPresenter.getSubjects(mProductId)
    }

    fun initView() {
        mHeaderBar = findViewById(R.id.head_bar)
        mRecyclerviewTab = findViewById(R.id.tab_subject)
        mTodayCount = findViewById(R.id.tv_today_count)
        mTotalCount = findViewById(R.id.tv_total_count)

        mMistakesCollectionLayout = findViewById(R.id.fl_mistakes_collection)
        mRecyclerviewQuestionType = findViewById(R.id.recyclerview_question_type)
        mMistakesCollectionLayout.setOnClickListener {  }

        mHeaderBar.setHeaderTitle(mTitle)
        mRecyclerviewTab.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        mTabAdapter = SubjectTabAdapter(this)
        mRecyclerviewTab.adapter = mTabAdapter
        mTabAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<SubjectInfo> {
            override fun onItemClick(item: SubjectInfo, position: Int) {
                // Tapping the already selected tab is ignored, so no duplicate requests are made.
                if (mCurrentTab != position) {
                    mCurrentTab = position
                    mTabAdapter.setCurrentIndex(position)
                    mSubjectId = item.subjectId
                    getData()
                }
            }
        })

        mRecyclerviewQuestionType.layoutManager = GridLayoutManager(this, 3)
        mQuestionTypeAdapter = QuestionTypeAdapter(this)
        mRecyclerviewQuestionType.adapter = mQuestionTypeAdapter
        mQuestionTypeAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<QueryProductAttachModuleResp> {
            override fun onItemClick(item: QueryProductAttachModuleResp, position: Int) {
                // Hands PaperActivity the product, the current subject, and the tapped question
                // type's id and name.
                val intent = Intent(baseContext,PaperActivity::class.java)
                intent.putExtra("productId", mProductId)
                intent.putExtra("subjectId", mSubjectId)
                intent.putExtra("subjectTypeId", item.subjectTypeId)
                intent.putExtra("subjectTypeName", item.subjectTypeName)
                startActivity(intent)
            }
        })
    }

    /**
     * Fires two independent requests, and each success callback updates only its own part of the
     * screen.
     */
    private fun getData() {
        mPresenter.findAnswerQuestionCount(mProductId, mSubjectId)
        mPresenter.queryProductAttachModule(mProductId, mSubjectId)
    }

    override fun getSubjectsSuccess(list: List<SubjectInfo>) {
        mTabAdapter.setData(list)
        // An empty list leaves mSubjectId unchanged and fetches nothing, so the counts and grid
        // stay as they were.
        if (list.size != 0) {
            mTabAdapter.setCurrentIndex(0)
            mSubjectId = list[0].subjectId
            getData()
        }
    }

    override fun findAnswerQuestionCountSuccess(resp: FindAnswerQuestionCountResp) {
        mTotalCount.text = resp.totalCount.toString()
        mTodayCount.text = resp.todayCount.toString()
    }

    override fun queryProductAttachModuleSuccess(list: List<QueryProductAttachModuleResp>) {
        // Works on a copy so items can be removed while the original list is being iterated.
        val tmp = mutableListOf<QueryProductAttachModuleResp>()
        tmp.addAll(list)
        list.forEach {
            // Types 2 and 3 are left out of the grid, so received ids [1, 2, 3, 4] show only 1 and
            // 4.
            if (it.subjectTypeId == 2 || it.subjectTypeId == 3) {
                tmp.remove(it)
            }
        }
        mQuestionTypeAdapter.setData(tmp)

    }

}

/*
 * Lets the user pick professions from a two-level list passed in through the intent, then saves
 * the chosen ids through a presenter and hands the selection back to the caller. onCreate reads
 * both lists, builds the two RecyclerViews and then marks the already-selected entries. The left
 * list indexes categories; the right list shows every category with its professions, and scrolling
 * or tapping either one moves the other. The chosen beans live in selectedProfessionList, which
 * the second adapter's listener edits in place; it supplies the saved ids and is also the list
 * returned as the result.
 */
package com.selvavo.zlpx.main.exam.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.exam.adapter.ProfessionFirstAdapter
import com.selvavo.zlpx.main.exam.adapter.ProfessionSecondAdapter
import com.selvavo.zlpx.main.exam.data.protocol.resp.AllProfessionResp
import com.selvavo.zlpx.main.exam.data.protocol.resp.ProfessionBean
import com.selvavo.zlpx.main.exam.data.respository.ExamRepository
import com.selvavo.zlpx.main.exam.presenter.ExamPresenter
import com.selvavo.zlpx.main.exam.presenter.view.ExamView

/**
 * 证书专业选择
 */
class CertificateActivity : BaseMvpActivity<ExamPresenter>(), ExamView {

    private lateinit var mRecyclerFirst: RecyclerView

    private lateinit var mRecyclerSecond: RecyclerView

    private lateinit var mFirstAdapter: ProfessionFirstAdapter

    private lateinit var mSecondAdapter: ProfessionSecondAdapter

    private lateinit var mBtnOk: Button

    private var mExamPresenter: ExamPresenter? = null

    /**
     * Null when the intent has no such extra; then selections and removals are skipped and the OK
     * button returns at once without saving.
     */
    private var selectedProfessionList: ArrayList<ProfessionBean>? = null

    private var allProfessionList: ArrayList<AllProfessionResp>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_certificate)

        allProfessionList = intent.getParcelableArrayListExtra<AllProfessionResp>("allProfessionList")
        selectedProfessionList = intent.getParcelableArrayListExtra<ProfessionBean>("selectedProfessionList")
        // initView must run before setData, because setData writes to the adapters and button that
        // initView assigns to lateinit fields.
        initView()
        setData()
    }

    private fun initView() {
        mRecyclerFirst = findViewById(R.id.recyclerview_first)
        mRecyclerSecond = findViewById(R.id.recyclerview_second)
        mBtnOk = findViewById(R.id.btn_ok)
        mBtnOk.setOnClickListener {
            selectComplete()
        }

        mRecyclerFirst.layoutManager = LinearLayoutManager(this)
        mFirstAdapter = ProfessionFirstAdapter(this)
        mRecyclerFirst.adapter = mFirstAdapter
        mFirstAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<AllProfessionResp> {
            override fun onItemClick(item: AllProfessionResp, position: Int) {
                // The tapped category's position is reused as a row position in the second list,
                // so both adapters must have one row per category. For example, tapping the third
                // category scrolls row 2 to the top with no offset.
                mFirstAdapter.setCurrentIndex(position)
                val layoutManager = mRecyclerSecond.layoutManager as LinearLayoutManager
                layoutManager.scrollToPositionWithOffset(position, 0)
            }
        })

        mRecyclerSecond.layoutManager = LinearLayoutManager(this)
        //禁止RecyclerView点击局部刷新的闪屏
        val simpleItemAnimator: SimpleItemAnimator =
            mRecyclerSecond.itemAnimator as SimpleItemAnimator
        simpleItemAnimator.supportsChangeAnimations = false
        mSecondAdapter = ProfessionSecondAdapter(this)
        mRecyclerSecond.adapter = mSecondAdapter
        // 滑动监听
        mRecyclerSecond.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // 滑动状态变化
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling stops, the topmost visible category row picks which first-list
                // entry is highlighted.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = mRecyclerSecond.layoutManager as LinearLayoutManager
                    val firstPos = layoutManager.findFirstVisibleItemPosition()
                    mFirstAdapter.setCurrentIndex(firstPos)
                }
            }

            // 滑动中
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = mRecyclerSecond.layoutManager as LinearLayoutManager
                val firstPos = layoutManager.findFirstVisibleItemPosition()
                // Only vertical movement updates the highlight, so the first list follows the
                // second list while it moves.
                if (dy != 0) {
                    mFirstAdapter.setCurrentIndex(firstPos)
                }
            }
        })

        mSecondAdapter.setOnSelectProfessionListener(object : ProfessionSecondAdapter.OnSelectProfessionListener {
            override fun onSelected(professionBean: ProfessionBean) {
                // No duplicate check here; whether onSelected fires again for a chosen item is up
                // to the adapter.
                selectedProfessionList?.add(professionBean)
            }

            override fun onUnSelected(professionBean: ProfessionBean) {
                selectedProfessionList?.apply {
                    val size = size
                    // Matches by id rather than by object, since the stored beans may be different
                    // instances from the adapter's. Only the first match is removed; if none is
                    // found the index stays -1 and the list is unchanged.
                    var index = -1
                    for (i in 0 until size) {
                        if (this[i].id == professionBean.id) {
                            index = i
                            break
                        }
                    }
                    if (index >= 0) {
                        this.removeAt(index)
                    }
                }
            }
        })
    }

    fun setData() {
        allProfessionList?.apply {
            mFirstAdapter.data = this
            mSecondAdapter.data = this
            // The button is enabled only when the full list was supplied.
            mBtnOk.isEnabled = true
        }
        //更新已选数据的 一级二级Tab位置
        selectedProfessionList?.apply {
            for (selected in this) {
                // Each selected id is searched across every category i and its professions j. A
                // hit stores (i, j) on the bean and marks that cell in the second adapter. For
                // example, an id found at category 1, profession 3 gets firstPosition 1 and
                // secondPosition 3.
                for (i in allProfessionList!!.indices) {
                    for (j in allProfessionList!![i].professionResplist.indices) {
                        if (selected.id == allProfessionList!![i].professionResplist[j].id) {
                            selected.firstPosition = i
                            selected.secondPosition = j
                            mSecondAdapter.setSelectIndex(i,j)
                        }
                    }
                }
            }
        }
    }

    private fun selectComplete() {
        selectedProfessionList ?: return
        // The presenter is created on the first confirm, with this activity as the view that
        // receives its callbacks.
        if (mExamPresenter == null) {
            mExamPresenter = ExamPresenter(
                this,
                ExamRepository()
            )
        }
        val ids: MutableList<Int> = ArrayList()
        for (bean in selectedProfessionList!!) {
                ids.add(bean.id)
        }
        // The screen closes only when the presenter calls saveSelectedProfessionListSuccess.
        mExamPresenter?.saveSelectedProfessionList(ids)

    }

    override fun saveSelectedProfessionListSuccess(resp: String) {
        val intent = Intent()
        intent.putParcelableArrayListExtra("selectedProfessionList", selectedProfessionList)
        // The selected beans go back under result code 100, which the caller has to check. The
        // response string is not used.
        setResult(100, intent)
        finish()
    }
}

/*
 * Shows a subject's chapter exercise tree in a RecyclerView through TreeAdapter, with data loaded
 * by FindChapterExercisePresenter. Each time the fragment becomes visible, it first asks for the
 * point answers. Only after those arrive, and only if no tree is held yet, does it request the
 * tree. This order gives the adapter its answer list before it receives tree data. subjectId and
 * productId come from the fragment arguments in bizLogic, and the presenter is also created there.
 */
package com.selvavo.zlpx.goldpos.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.mvp.BaseMvpFragment
import com.selvavo.zlpx.R
import com.selvavo.zlpx.goldpos.adapter.tree.TreeAdapter
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindChapterExerciseTreeResp
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindPointAnswerResp
import com.selvavo.zlpx.goldpos.data.respository.GoldPosRepository
import com.selvavo.zlpx.goldpos.presenter.FindChapterExercisePresenter
import com.selvavo.zlpx.goldpos.presenter.view.FindChapterExerciseView

class ChapterExerciseFragment: BaseMvpFragment<FindChapterExercisePresenter>(),FindChapterExerciseView {

    private var mSubjectId = 0
    private var mProductId = 0
    private var mProvinceId = 0

    private lateinit var mRecycleView: RecyclerView
    private lateinit var mTextEmpty: TextView
    private lateinit var mAdapter: TreeAdapter
    private lateinit var mPresenter: FindChapterExercisePresenter

    private var mChapterExerciseTreeList: MutableList<FindChapterExerciseTreeResp> = ArrayList()// 章节实体类
    private var mPointAnswerList : MutableList<FindPointAnswerResp> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_chapter_exercise
    }

    /**
     * The views are bound only when rootView is non-null. If it is null, the lateinit fields stay
     * unset, and later calls to mAdapter or mTextEmpty throw UninitializedPropertyAccessException.
     */
    override fun initMember(rootView: View?) {
        if (rootView != null) {
            mRecycleView = rootView.findViewById(R.id.recyclerview)
            mTextEmpty = rootView.findViewById(R.id.tv_empty)
            mRecycleView.layoutManager = LinearLayoutManager(context)
            mAdapter = TreeAdapter(requireContext())
            mRecycleView.adapter = mAdapter
        }
    }

    override fun bizLogic(savedInstanceState: Bundle?) {
        super.bizLogic(savedInstanceState)
        // requireArguments throws if the fragment has no bundle. A missing key makes getInt return
        // 0, which is then sent to the server as the id.
        mSubjectId = requireArguments().getInt("subjectId")
        mProductId = requireArguments().getInt("productId")
        mProvinceId = ZlpxApplication.provinceId
        mPresenter = FindChapterExercisePresenter(this, GoldPosRepository())
    }

    /**
     * This runs on every visibility change, whatever isFirstLoad is, so the point answers are
     * fetched again each time.
     */
    override fun onVisibleDo(isFirstLoad: Boolean) {
        findPointAnswer()
    }

    private fun findPointAnswer(){
        mPresenter.findPointAnswer(mProductId,mSubjectId)
    }

    private fun findChapterExerciseTree(){
        mPresenter.findChapterExerciseTree(mSubjectId)
    }

    override fun findChapterExerciseTreeSuccess(list: List<FindChapterExerciseTreeResp>) {
        // If the server returns an empty tree, this list stays empty. The next
        // findPointAnswerSuccess will then request the tree again.
        mChapterExerciseTreeList = list.toMutableList()
        if (list.size == 0) {
            mTextEmpty.visibility = View.VISIBLE
        } else {
            mTextEmpty.visibility = View.GONE
        }
        mAdapter.setData(mChapterExerciseTreeList, mProductId)
    }

    override fun findPointAnswerSuccess(list: List<FindPointAnswerResp>) {
        mPointAnswerList = list.toMutableList()
        mAdapter.setPointAnswerList(mPointAnswerList)
        //在这里需要先得到 答案 然后才能去展开控件
        if (mChapterExerciseTreeList.size == 0) {
            findChapterExerciseTree()
        }
    }
}

/*
 * Shows a horizontal list of teachers as one section of the home feed. The host calls
 * getHomeTeacherList with the feed adapter and a profession id, and the presenter answers through
 * getHomeTeacherListSuccess. An empty answer removes this section's own row from the feed adapter;
 * any other answer fills the inner adapter. Tapping an item opens TeacherDetailActivity with that
 * item, and the "more" view opens TeacherListActivity with the profession id.
 */
package com.selvavo.zlpx.main.home.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.home.adapter.FeedItemTeacherAdapter
import com.selvavo.zlpx.main.home.adapter.HomeMultiFeedItemAdapter
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeTeacherResp
import com.selvavo.zlpx.main.home.data.respository.HomeMultiFeedItemRepository
import com.selvavo.zlpx.main.home.presenter.HomeFeedItemTeacherPresenter
import com.selvavo.zlpx.main.home.presenter.view.HomeFeedItemTeacherView
import com.selvavo.zlpx.main.home.ui.TeacherDetailActivity
import com.selvavo.zlpx.main.home.ui.TeacherListActivity

/**
 * 名师
 */
class FeedItemTeacherLayout : FrameLayout, HomeFeedItemTeacherView {
    private val mPresenter: HomeFeedItemTeacherPresenter
    private lateinit var mHomeMultiFeedItemAdapter: HomeMultiFeedItemAdapter
    lateinit var mAdapter: FeedItemTeacherAdapter
    lateinit var recyclerView: RecyclerView
    /**
     * Holds 0 until getHomeTeacherList sets it, and the "more" intent sends whatever value is
     * current.
     */
    var mProfessionId = 0
    lateinit var iv_more: TextView

    init {
        initView()
        mPresenter = HomeFeedItemTeacherPresenter(this, HomeMultiFeedItemRepository())
    }

    @JvmOverloads
    constructor(
        context: Context,
        set : AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, set, defStyleAttr)

    private fun initView() {
        val view = View.inflate(context, R.layout.layout_home_feed_teacher, this)

        iv_more = view.findViewById(R.id.iv_more_teachers)
        iv_more.setOnClickListener {
            val intent = Intent(context, TeacherListActivity::class.java)
            intent.putExtra("professionId", mProfessionId)
            context.startActivity(intent)
        }

        recyclerView = view.findViewById(R.id.recyclerview_teacher)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = manager

        mAdapter = FeedItemTeacherAdapter(context)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<HomeTeacherResp> {
            override fun onItemClick(item: HomeTeacherResp, pos: Int) {
                val intent = Intent(context, TeacherDetailActivity::class.java)
                // This putExtra overload compiles only if HomeTeacherResp is Serializable or
                // Parcelable.
                intent.putExtra("teacherBean", item)
                context.startActivity(intent)
            }
        })
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onError(text: String) {
    }

    /**
     * Must be called before a result can arrive, since the success callback reads the lateinit
     * feed adapter stored here.
     */
    fun getHomeTeacherList(adapter: HomeMultiFeedItemAdapter, professionId:Int) {
        this.mHomeMultiFeedItemAdapter = adapter
        this.mProfessionId = professionId
        // Only one page is requested, so at most 100 teachers are shown.
        mPresenter.getHomeTeacherList(professionId, pageSize = 100)
    }

    override fun getHomeTeacherListSuccess(list: List<HomeTeacherResp>) {
        if(list.size == 0) {
            // No teachers: drop the teacher section from the home feed
            var i = 0
            for (bean in mHomeMultiFeedItemAdapter.dataList) {
                if(bean.type == MultiContentItemBean.TYPE_TEACHER_ITEM_STR) {
                    // Returning right after the removal stops the loop from iterating over the
                    // changed list, removes only the first match and skips setData; e.g. for
                    // [banner, news, teacher] position 2 is removed.
                    mHomeMultiFeedItemAdapter.dataList.remove(bean)
                    mHomeMultiFeedItemAdapter.notifyItemRemoved(i)
                    return
                }
                i++
            }
        }
        // Also reached on an empty list when the feed has no teacher row, in which case the inner
        // adapter receives the empty list.
        mAdapter.setData(list)
    }
}

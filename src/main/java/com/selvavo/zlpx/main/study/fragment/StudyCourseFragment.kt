/*
 * Shows a study course page: it reads the product, subject and profession ids, the title and a
 * plan flag from its arguments, builds a presenter and two lists (tools and courses), then asks
 * the presenter for four data sets every time the page becomes visible. The presenter answers
 * through the success callbacks below, which fill the statistic text views and the adapters. A
 * tool click goes by subjectTypeId to the paper screen or a web page. A course click first settles
 * any floating video window and then opens the video screen. The views, presenter and adapters are
 * lateinit, so initMember and bizLogic must run before onVisibleDo or any callback touches them.
 */
package com.selvavo.zlpx.main.study.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.mvp.BaseMvpFragment
import com.selvavo.library.base.router.RouterPath
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.activity.PaperActivity
import com.selvavo.zlpx.main.study.activity.StudyAliyunVideoActivity
import com.selvavo.zlpx.main.study.adapter.ProductCourseAdapter
import com.selvavo.zlpx.main.study.adapter.QuestionTypeAdapter
import com.selvavo.zlpx.main.study.common.ExamType
import com.selvavo.zlpx.main.study.data.protocol.resp.FindAnswerQuestionCountResp
import com.selvavo.zlpx.main.study.data.protocol.resp.ProductCourseResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryProductAttachModuleResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryUserStudyStaResp
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.presenter.StudyCoursePresenter
import com.selvavo.zlpx.main.study.presenter.view.StudyCourseView
import com.selvavo.zlpx.main.study.videoview.VideoFloatingLayoutManager

/**
 * 学习-课程Fragment
 */
class StudyCourseFragment : BaseMvpFragment<StudyCoursePresenter>(), StudyCourseView {

    /**
     * The ids and the plan flag stay 0 until bizLogic reads them; Bundle.getInt also returns 0
     * when a key is absent.
     */
    private var mProductId: Int = 0  //产品id
    private var mSubjectId: Int = 0  //科目id
    private var mProfessionId: Int = 0  //专业id
    private var mTitle: String? = null  //标题
    /**
     * Kept as an Int and only passed unchanged to the wrong-question web page.
     */
    private var mIsHavePlan: Int = 0  //是否被设置个人计划
    /**
     * Assigned in bizLogic; any query made before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: StudyCoursePresenter
    lateinit var mToolAdapter: QuestionTypeAdapter  //工具-适配器
    lateinit var mCourseAdapter: ProductCourseAdapter  //课程-适配器

    /**
     * Bound in initMember only when rootView is non-null; otherwise they stay unset and the first
     * access throws.
     */
    private lateinit var tv_today_time: TextView
    private lateinit var tv_total_time: TextView
    private lateinit var tv_today_question: TextView
    private lateinit var tv_total_count: TextView
    private lateinit var tv_tool: TextView
    private lateinit var recyclerview_tool: RecyclerView
    private lateinit var recyclerview_course: RecyclerView

    /**
     * @desc 获取layout根布局
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_study_course
    }

    /**
     * @desc 初始化变量成员
     */
    override fun initMember(rootView: View?) {
        if (null != rootView){
            tv_today_time = rootView.findViewById(R.id.tv_today_time)
            tv_total_time = rootView.findViewById(R.id.tv_total_time)
            tv_today_question = rootView.findViewById(R.id.tv_today_question)
            tv_total_count = rootView.findViewById(R.id.tv_total_count)
            tv_tool = rootView.findViewById(R.id.tv_tool)
            recyclerview_tool = rootView.findViewById(R.id.recyclerview_tool)
            recyclerview_course = rootView.findViewById(R.id.recyclerview_course)
        }
    }

    /**
     * @desc 业务逻辑
     */
    override fun bizLogic(savedInstanceState: Bundle?) {
        //获取数据
        mProductId = requireArguments().getInt("productId")
        mSubjectId = requireArguments().getInt("subjectId")
        mProfessionId = requireArguments().getInt("professionId")
        mIsHavePlan = requireArguments().getInt("isHavePlan")
        mTitle = requireArguments().getString("title")
        //初始化Presenter
        mPresenter = StudyCoursePresenter(this, StudyRepository())
        //工具-RecyclerView、ToolAdapter设置
        recyclerview_tool.layoutManager = GridLayoutManager(requireContext(),4)
        mToolAdapter = QuestionTypeAdapter(requireContext())
        recyclerview_tool.adapter = mToolAdapter
        mToolAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<QueryProductAttachModuleResp> {
            override fun onItemClick(item: QueryProductAttachModuleResp, position: Int) {
                // A subjectTypeId that matches none of the listed ExamType constants falls through
                // every branch, so the click does nothing.
                when (item.subjectTypeId) {
                    //答卷-跳转答题界面
                    ExamType.TYPE_CHAPTER_EXERCISE, ExamType.TYPE_REAL_QUESTIONS, ExamType.TYPE_REAL_SIMULATION, ExamType.TYPE_SECRET_PAPER -> {
                        // Four exam types share one screen, which tells them apart by the
                        // subjectTypeId extra.
                        val paperIntent = Intent(context, PaperActivity::class.java)
                        paperIntent.putExtra("productId", mProductId)
                        paperIntent.putExtra("subjectId", mSubjectId)
                        paperIntent.putExtra("subjectTypeId", item.subjectTypeId)
                        paperIntent.putExtra("subjectTypeName", item.subjectTypeName)
                        startActivity(paperIntent)
                    }
                    //错题本-跳转H5界面
                    ExamType.TYPE_WRONG_QUESTION_BOOK -> {
                        // These values go to the router together with the page address, so the web
                        // page can receive the product and plan context.
                        val params: Map<String, Any> = mapOf(
                            "id" to mProductId,
                            "productName" to mTitle.toString(),
                            "myTeacher" to "",
                            "isHavePlan" to mIsHavePlan,
                            "professionId" to mProfessionId,
                            "subjectId" to mSubjectId
                        )
                        RouterPath.toGoWebViewActivity(requireContext(), "https://h5.study.example/#/pages/apptoh5/apptoh5?page=/questions/cuotiji/index", params, "错题本")
                    }
                    //AI助手-跳转H5界面
                    ExamType.TYPE_AI_ASSISTANT -> {
                        val params: Map<String?, Any?> = mapOf(
                            "type" to "首页", "typeCode" to "home"
                        )
                        RouterPath.toGoWebViewActivity(requireContext(), "https://h5.study.example/#/pages/apptoh5/apptoh5?page=/pages/aiChat/aiChat", null, "AI助手")
                    }
                }
            }
        })
        //课程-RecyclerView、CourseAdapter设置
        recyclerview_course.layoutManager = LinearLayoutManager(requireContext())
        mCourseAdapter = ProductCourseAdapter(requireContext())
        recyclerview_course.adapter = mCourseAdapter
        mCourseAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<ProductCourseResp>{
            override fun onItemClick(item: ProductCourseResp, position: Int) {
                //是否显示悬浮窗
                var from = "StudyCourseFragment"
                // "from" tells the video screen how to start. With no floating window it stays
                // "StudyCourseFragment". If floating course 12 is showing and course 12 is
                // clicked, the window is only hidden and from becomes
                // "VideoFloatingLayoutManager". If course 15 is clicked instead, the window is
                // hidden and released, and from stays "StudyCourseFragment".
                if (VideoFloatingLayoutManager.getInstance().isShowFloatVideoView){
                    //点击课程与悬浮窗相同则隐藏悬浮窗, 否则隐藏并释放悬浮窗
                    if(item.courseId == VideoFloatingLayoutManager.getInstance().courseId){
                        VideoFloatingLayoutManager.getInstance().hideFloatingView()
                        from = "VideoFloatingLayoutManager"
                    }else{
                        VideoFloatingLayoutManager.getInstance().hideAndReleaseFloatingView()
                        from = "StudyCourseFragment"
                    }
                }
                // Unlike the paper screen's flat extras, these values are wrapped in a Bundle
                // under the key "data", so the receiver must read that bundle.
                val intentVideo = Intent(context, StudyAliyunVideoActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("productId",mProductId)
                bundle.putInt("subjectId",mSubjectId)
                bundle.putInt("courseId",item.courseId)
                bundle.putString("courseName",item.courseName)
                bundle.putString("from",from)
                intentVideo.putExtra("data",bundle)
                startActivity(intentVideo)
            }
        })
    }

    /**
     * @desc 每次可见执行接口
     */
    override fun onVisibleDo(isFirstLoad: Boolean) {
        // All four requests are sent on every visibility, whatever isFirstLoad is, so the
        // statistics, tools and courses refresh each time the page returns.
        queryUserStudySta()
        findAnswerQuestionCount()
        queryProductAttachModule()
        getCourseList()
    }

    /**
     * @desc 查询当前用户学习统计
     */
    private fun queryUserStudySta() {
        mPresenter.queryUserStudySta(mProductId, mSubjectId)
    }

    /**
     * @desc 查询答题总量统计
     */
    private fun findAnswerQuestionCount() {
        mPresenter.findAnswerQuestionCount(mProductId, mSubjectId)
    }

    /**
     * @desc 查询产品附加模块
     */
    private fun queryProductAttachModule() {
        mPresenter.queryProductAttachModule(mProductId, mSubjectId)
    }

    /**
     * @desc 获取课程/资料列表
     */
    private fun getCourseList() {
        mPresenter.getCourseList(mProductId, mSubjectId)
    }

    /**
     * @desc 查询当前用户学习统计-成功
     */
    override fun getUserStudyStaSuccess(resp: QueryUserStudyStaResp?) {
        // Both totals are divided by 60 before display; for integer fields 125 becomes 2, because
        // the remainder is dropped.
        resp?.let {
            val dayTime = resp.dayTimes / 60
            tv_today_time.text = dayTime.toString()
            val allTime = resp.allTimes / 60
            tv_total_time.text = allTime.toString()
        }
        // A null response shows 0 for both times rather than leaving the old values.
        if (null == resp){
            tv_today_time.text = 0.toString()
            tv_total_time.text = 0.toString()
        }
    }

    /**
     * @desc 查询答题总量统计-成功
     */
    override fun findAnswerQuestionCountSuccess(resp: FindAnswerQuestionCountResp) {
        // The parameter is non-null, so both counts are written straight from the response.
        tv_total_count.text = resp.totalCount.toString()
        tv_today_question.text = resp.todayCount.toString()
    }

    /**
     * @desc 查询产品附加模块-成功
     */
    override fun queryProductAttachModuleSuccess(list: List<QueryProductAttachModuleResp>) {
        // The method works on a copy and iterates the original while removing from the copy.
        // Removing from the list being iterated would throw ConcurrentModificationException.
        // Because the loop runs once per element, repeated entries are each removed.
        val toolList = mutableListOf<QueryProductAttachModuleResp>()
        toolList.addAll(list)
        for (it in list) {
            //去除subjectTypeId为2、3、7的模块
            if (it.subjectTypeId == 2 || it.subjectTypeId == 3 || it.subjectTypeId == 7) {
                toolList.remove(it)
            }
        }
        // With an empty result, the tool heading keeps its current visibility and the adapter
        // keeps its previous data.
        if (toolList.size > 0) {
            tv_tool.visibility = View.VISIBLE
            mToolAdapter.setData(toolList)
        }
    }

    /**
     * @desc 获取课程/资料列表-成功
     */
    override fun getCourseListSuccess(list: List<ProductCourseResp>) {
        // Each refresh replaces the whole course list with the latest result.
        mCourseAdapter.setData(list)
    }


}

/*
 * Renders the home feed's grid of shortcut entries from a list of DiamondPositionBean and routes
 * each tap to an activity or web page chosen by the item's byname. setData stores the profession
 * id and hands the list to FeedItemGoldAdapter. The click listener installed in initView reads
 * that id at tap time and attaches it to most destinations. Taps from users who are not logged in
 * go to the login flow before any byname is examined.
 */
package com.selvavo.zlpx.main.home.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.zlpx.R
import com.selvavo.zlpx.goldpos.ui.ChapterExerciseActivity
import com.selvavo.zlpx.goldpos.ui.LearningResourceActivity
import com.selvavo.zlpx.goldpos.ui.RealQuestionsActivity
import com.selvavo.zlpx.goldpos.ui.RealSimulationActivity
import com.selvavo.zlpx.main.home.adapter.FeedItemGoldAdapter
import com.selvavo.zlpx.main.home.data.protocol.resp.DiamondPositionBean
import com.selvavo.zlpx.product.ui.ProductTypeListActivity

class FeedItemGoldLayout : FrameLayout {

    /**
     * Defaults to 0 until setData runs; each destination that carries a profession id reads this
     * field at click time rather than when the listener is created.
     */
    var mProfessionId:Int = 0
    lateinit var recyclerView : RecyclerView
    lateinit var feedItemGoldAdapter: FeedItemGoldAdapter

    constructor(context: Context): this(context,null)

    constructor(context: Context, attrs: AttributeSet?): this(context,attrs,0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        val view = inflate(context, R.layout.layout_home_feed_gold, this)
        recyclerView = view.findViewById(R.id.recyclerview_gold)
        // Four columns, so entries fill rows of four; for example, eight entries make two full
        // rows and nine start a third.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        feedItemGoldAdapter = FeedItemGoldAdapter(context)
        recyclerView.adapter = feedItemGoldAdapter
        feedItemGoldAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<DiamondPositionBean> {
            override fun onItemClick(item: DiamondPositionBean, position: Int) {
                //判断用户是否登录
                if (!ZlpxApplication.isLogin) {
                    RouterPath.commonToLoginDispatchActivity(context)
                    return
                }
                // Matching uses the exact byname text. A byname with no branch here does nothing,
                // and "问答" and "1V1答疑" share one branch.
                when(item.byname){
                    //历年真题
                    "历年真题"->{
                        val intent = Intent(context, RealQuestionsActivity::class.java)
                        intent.putExtra("professionId",mProfessionId)
                        context.startActivity(intent)
                    }
                    "全真模拟"->{
                        val intent = Intent(context, RealSimulationActivity::class.java)
                        intent.putExtra("professionId",mProfessionId)
                        context.startActivity(intent)
                    }
                    "每日一练"->{
                        val param = mapOf("professionId" to mProfessionId)
                        RouterPath.toGoWebViewActivity(context,"https://h5.edu-portal.example/#/pages/apptoh5/apptoh5?page=/questions/dailypractice/index",param,"学习日历")
                    }
                    "问答", "1V1答疑"->{
                        val param = mapOf("type" to "首页" , "typeCode" to "home")
                        // This page is opened with null parameters and its own title string,
                        // unlike the practice page above, which receives the profession id.
                        RouterPath.toGoWebViewActivity(context,"https://h5.edu-portal.example/#/pages/apptoh5/apptoh5?page=/pages/aiChat/aiChat" ,null,"AI助手")
                    }
                    "章节练习"->{
                        val intent = Intent(context, ChapterExerciseActivity::class.java)
                        intent.putExtra("professionId",mProfessionId)
                        context.startActivity(intent)
                    }
                    "院校查询"->{
                        RouterPath.toGoWebViewActivity(context,"https://h5.edu-portal.example/#/pages/apptoh5/apptoh5?page=/pages/collegeInquiry/collegeInquiry",null,"院校查询")
                    }

                    "学习方案"->{
                        // This entry only shows a short toast and navigates nowhere.
                        ToastUtil.showShort(context,"开发中~")
                    }
                    "精品网课"->{
                        val intent = Intent(context, ProductTypeListActivity::class.java)
                        intent.putExtra("professionId",mProfessionId)
                        intent.putExtra("currentIndex",0)
                        context.startActivity(intent)
                    }
                    "学习资料"->{
                        val intent = Intent(context, LearningResourceActivity::class.java)
                        intent.putExtra("professionId",mProfessionId)
                        context.startActivity(intent)
                    }
                }
            }

        })
    }

    /**
     * Replaces the profession id used by later taps and the entries shown by the adapter. Because
     * the listener reads mProfessionId on each click, calling this again changes where taps go
     * without reinstalling the listener.
     */
    fun setData(professionId:Int,data: List<DiamondPositionBean>) {
        mProfessionId = professionId
        feedItemGoldAdapter.setData(data)
    }
}

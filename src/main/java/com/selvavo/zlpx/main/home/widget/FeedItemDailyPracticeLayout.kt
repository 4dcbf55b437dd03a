/*
 * Shows two home feed shortcuts. The daily-practice entry opens a web page that receives the
 * current profession id, and the teacher entry opens an account activity named by class. Each tap
 * first sends users who are not logged in to the login flow instead.
 */
package com.selvavo.zlpx.main.home.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.router.RouterPath
import com.selvavo.zlpx.R

class FeedItemDailyPracticeLayout : FrameLayout {
    /**
     * Read when a tap happens, so a later setArguments changes the id sent by the next tap; it
     * stays 0 until setArguments is called.
     */
    var mProfessionId:Int = 0
    lateinit var rl_daily_clock : RelativeLayout
    lateinit var rl_my_teacher : RelativeLayout
    constructor(context: Context): this(context,null)

    constructor(context: Context, attrs: AttributeSet?): this(context,attrs,0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        val view =  inflate(context, R.layout.layout_home_feed_daily_practice_new, this)
        rl_daily_clock = view.findViewById(R.id.rl_daily_clock)
        rl_my_teacher = view.findViewById(R.id.rl_my_teacher)

        rl_daily_clock.setOnClickListener {
            //判断用户是否登录
            if (!ZlpxApplication.isLogin) {
                RouterPath.commonToLoginDispatchActivity(context)
                return@setOnClickListener
            }
            val param = mapOf("professionId" to mProfessionId)
            RouterPath.toGoWebViewActivity(context,"https://h5.edu-portal.example/#/pages/apptoh5/apptoh5?page=/questions/dailypractice/index",param)
        }
        rl_my_teacher.setOnClickListener {
            //判断用户是否登录
            if (!ZlpxApplication.isLogin) {
                RouterPath.commonToLoginDispatchActivity(context)
                return@setOnClickListener
            }
            // The target is passed to RouterPath.commonToActivity as a fully qualified class-name
            // string rather than as a class reference.
            RouterPath.commonToActivity(context,"com.selvavo.module.account.user.ui.MyClassTeacherActivity")
        }
    }

    fun setArguments(professionId: Int) {
        mProfessionId  = professionId
    }
}

/*
 * Error screen shown by DispatchActivity when a request fails. It shows a fixed message and, on
 * retry, reopens DispatchActivity through the router and closes itself; the back key is ignored,
 * so retry is the only way on.
 */
package com.selvavo.zlpx.activity

import android.os.Bundle
import android.widget.TextView

import com.selvavo.library.base.activity.BaseActivity
import com.selvavo.library.base.router.RouterPath
import com.selvavo.zlpx.R

/**
 * 请求失败的页面
 */
class FailActivity : BaseActivity() {

    /**
     * 错误的信息
     */
    private lateinit var mErrorText: TextView

    /**
     * 重试按钮
     */
    private lateinit var mRetryView: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fail)
        initView()
    }

    override fun onBackPressed() {
        // 不处理
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        mErrorText = findViewById(R.id.page_error_content_view)
        mRetryView = findViewById(R.id.page_error_retry_view)
        // The text is the same whatever the "type" extra carries.
        mErrorText.text = "服务异常"
        mRetryView.setOnClickListener { toDispatchActivity() }
    }

    /**
     * 跳转活动
     */
    private fun toDispatchActivity() {
        RouterPath.commonToActivity(this, "com.selvavo.zlpx.activity.DispatchActivity")
        finish()
    }

}

/*
 * Shows after-class practice in a bridged WebView page and answers native calls made by that page.
 * initMember binds the views, turns the stored token into JSON once, configures the WebView and
 * registers the getToken and logout handlers. setContent stores the course parameters, and
 * showContent builds the page URL from them. showContent shows a tip instead when no parameters
 * are set. It skips loading when the parameters print the same as the last loaded ones.
 */
package com.selvavo.zlpx.main.study.fragment

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import android.view.View
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.google.gson.Gson
import com.selvavo.library.base.fragment.BaseFragment
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.zlpx.R
import com.selvavo.zlpx.webview.TokenBean
import com.selvavo.zlpx.webview.params.PracticeAfterClassParams

/**
 * 课后练习fragment
 */
class PracticeAfterClassFragment : BaseFragment() {

    lateinit var mWebView: BridgeWebView

    lateinit var mProgressBar: ProgressBar

    lateinit var tv_tip: TextView

    /**
     * Built once in initMember, so a token saved later is not seen until initMember runs again.
     */
    private lateinit var mTokenStr: String

    override fun getLayoutId(): Int {
        return R.layout.fragment_practice_after_class
    }

    override fun initMember(rootView: View?) {
        rootView?.let {
            mWebView = it.findViewById(R.id.web_view)
            tv_tip = it.findViewById(R.id.tv_tip)
            mProgressBar = it.findViewById(com.selvavo.library.base.R.id.progress_bar)
        }
        mTokenStr = Gson().toJson(TokenBean(SharedPreferencesUtil.token))
        initWebView()
        registerHandlers()
    }

    private fun initWebView() {
        mWebView.settings.allowFileAccess = true
        mWebView.settings.databaseEnabled = true
        mWebView.settings.domStorageEnabled = true
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.builtInZoomControls = true
        // The page sees the default agent string followed directly by androidapp, with no
        // separator.
        mWebView.settings.userAgentString = mWebView.settings.userAgentString + "androidapp"
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress 100 hides the bar. Any lower value shows it at that value; for example,
                // 40 shows the bar at 40.
                if (newProgress == 100) {
                    mProgressBar.visibility = View.INVISIBLE
                } else {
                    mProgressBar.visibility = View.VISIBLE
                    mProgressBar.progress = newProgress
                }
            }
        }
    }

    //注册原生暴露给Js的注册函数
    private fun registerHandlers() { // 注册Token
        // getToken ignores the data the page sends and replies with the token JSON built in
        // initMember.
        mWebView.registerHandler(
            "getToken"
        ) { data, function ->
            LogUtil.e(TAG, "getToken data == $data")
            function.onCallBack(mTokenStr)
        }

        // 注册登出
        mWebView.registerHandler(
            "logout"
        ) { data, function ->
            LogUtil.e(TAG, "logout data == $data")
            // logout only shows a toast and replies with a fixed string. Nothing on the native
            // side is cleared here.
            ToastUtil.showShort(requireContext(), "h5 logout")
            function.onCallBack("android logout")
        }
    }

    override fun onVisibleDo(isFirstLoad: Boolean) {
        LogUtil.e("onVisibleDo isFirstLoad: $isFirstLoad")
    }

    // 已加载的课程参数，相同时不重复加载
    var hasLoadCourseBean: PracticeAfterClassParams? = null
    var courseBean: PracticeAfterClassParams? = null

    fun showContent() {
        if (courseBean == null) {
            tv_tip.visibility = View.VISIBLE
            mWebView.visibility = View.GONE
            return
        }
        // Compares string forms rather than references. A new object whose toString matches the
        // loaded one does not reload the page.
        if (courseBean.toString() == hasLoadCourseBean.toString()) {
            return
        }
        mWebView.visibility = View.VISIBLE
        tv_tip.visibility = View.GONE
        // For example, productId 1, subjectId 2, courseId 3 and sectionId 4 give
        // &productId=1&subjectId=2&courseId=3&sectionId=4. The values are not URL-encoded.
        val urlParams = "&productId=${courseBean?.productId}&subjectId=${courseBean?.subjectId}&courseId=${courseBean?.courseId}&sectionId=${courseBean?.sectionId}"
        mWebView.loadUrl("https://h5.example/#/pages/apptoh5/apptoh5?page=/questions/learn/childComponents/PracticeAfter${urlParams}")
        // Remembered so that the next call with matching parameters returns early.
        hasLoadCourseBean = courseBean
    }

    fun setContent(resp: PracticeAfterClassParams?) {
        // Only stores the parameters. Nothing is loaded until showContent runs.
        courseBean = resp
    }
}

/*
 * Hosts a JS-bridge web view that loads a fixed chat page and lets that page call native code
 * through four named handlers. initMember must run before anything else: it binds the views, turns
 * the stored token into JSON, fills the list of paths the page should hand over, configures the
 * view and registers the handlers. getToken answers only while the current page shares scheme,
 * host and port with the home URL. stopJumpPageCall maps a handed-over path to a native screen.
 * refresh reloads the home page, and onBackPressed walks the web history.
 */
package com.selvavo.zlpx.main.ai

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView

import com.github.lzyzsd.jsbridge.BridgeWebView
import com.google.gson.Gson
import com.selvavo.library.base.fragment.BaseFragment
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.activity.StudyAliyunVideoActivity
import com.selvavo.zlpx.main.study.videoview.VideoFloatingLayoutManager
import com.selvavo.zlpx.webview.TokenBean

import java.net.URLDecoder

import org.json.JSONException
import org.json.JSONObject

class AiAssistantFragment : BaseFragment() {


    lateinit var  mWebView: BridgeWebView
    lateinit var  tv_tip: TextView
    private lateinit var  mTokenStr: String
    /**
     * Holds the paths sent to the page by getStopJumpPages; stopJumpPageCall compares parsed paths
     * against these same two values.
     */
    private var mStopPageList = mutableListOf<String>()
    private var pages_myTeacher = "/userpages/wode/myTeacher"
    private var pages_course = "/questions/learn/index"
    private val mHomeUrl = "https://h5.app.example/#/pages/apptoh5/apptoh5?page=/pages/aiChat/aiChat"

    override fun getLayoutId(): Int {
        return R.layout.fragment_ai_assistant
    }

    override fun initMember(rootView: View?) {
        rootView?.apply {
            mWebView = this.findViewById(R.id.web_view)
            tv_tip = this.findViewById(R.id.tv_tip)
        }

        // The token JSON is built once here, so a token saved later is not sent until initMember
        // runs again.
        mTokenStr = Gson().toJson(TokenBean(SharedPreferencesUtil.token))
        mStopPageList.add(pages_myTeacher)
        mStopPageList.add(pages_course)

        initWebView()

        registerHandlers()
    }

    private fun initWebView() {
        mWebView.settings.allowFileAccess = true
        mWebView.settings.databaseEnabled = true
        mWebView.settings.domStorageEnabled = true
        mWebView.settings.javaScriptEnabled = true

        mWebView.settings.builtInZoomControls = true

        // Appends "androidapp" with no separating space, which lets the page tell it is inside the
        // app.
        mWebView.settings.userAgentString = mWebView.settings.userAgentString + "androidapp"

        // Forwards progress to the base class and adds no behaviour of its own.
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }
        }
    }

    private fun registerHandlers() {
        mWebView.registerHandler("getToken") { data, function ->
            LogUtil.e(TAG, "getToken data == $data")
            // A refused request gets no callback at all, so the page's JavaScript callback never
            // fires.
            if (isHomeOrigin(mWebView.url)) {
                function.onCallBack(mTokenStr)
            } else {
                LogUtil.e(TAG, "getToken refused for page == ${mWebView.url}")
            }

        }
        mWebView.registerHandler("logout") { data, function ->

            LogUtil.e(TAG, "logout data == $data")

            // Only shows a toast and replies to the page; no stored login state is changed here.
            ToastUtil.showShort(requireContext(), "h5 logout")

            function.onCallBack("android logout")

        }
        mWebView.registerHandler("getStopJumpPages") { data, function ->
            LogUtil.e(TAG, "getStopJumpPages data == $data")
            LogUtil.e(TAG, "getStopJumpPages onCallBack == ${Gson().toJson(mStopPageList)}")
            function.onCallBack(Gson().toJson(mStopPageList))
        }
        mWebView.registerHandler("stopJumpPageCall") { data, _ ->
            LogUtil.e(TAG, "stopJumpPageCall data == $data")
            // Decodes percent-encoded UTF-8. For example,
            // "%2Fquestions%2Flearn%2Findex%3Fquery%3D..." becomes
            // "/questions/learn/index?query=...".
            var DecodeData = URLDecoder.decode(data, "UTF-8")
            LogUtil.e(TAG, "stopJumpPageCall DecodeData == $DecodeData")
            // The page path arrives without scheme and host, so a dummy prefix lets Uri parse it
            var uri = Uri.parse("scheme://host:port" + DecodeData)
            LogUtil.e(
                TAG, "stopJumpPageCall parse == ${uri.path}  " +
                        "${uri.queryParameterNames}  ${uri.query} ${uri.getQueryParameter("query")}"
            )
            // Given "/userpages/wode/myTeacher", the prefixed Uri yields exactly that path. Paths
            // matching neither stop page do nothing.
            val path = uri.path
            if (path == pages_myTeacher) {
                RouterPath.commonToActivity(requireContext(), "com.selvavo.module.account.user.ui.MyClassTeacherActivity")
            }else if (path == pages_course) {
                //关闭悬浮窗
                if (VideoFloatingLayoutManager.getInstance().isShowFloatVideoView()) {
                    VideoFloatingLayoutManager.getInstance().hideAndReleaseFloatingView()
                }
                // The "query" parameter holds a JSON object. If it is absent or malformed, or any
                // key below is missing, nothing is launched.
                try {
                    var obj = uri.getQueryParameter("query")?.let { JSONObject(it) }
                    if (obj != null) {
                        var productId = obj.getInt("productId")
                        var courseId = obj.getInt("courseId")
                        var subjectId = obj.getInt("subjectId")
                        var productName = obj.getString("productName")
                        var courseSectionId = obj.getInt("jointId")

                        // Keys are renamed for the video screen: productName is passed as
                        // courseName, jointId as sectionId, and action is fixed at 0.
                        var bundle = Bundle()
                        bundle.putInt("productId", productId)
                        bundle.putInt("subjectId", subjectId)
                        bundle.putInt("courseId", courseId)
                        bundle.putString("courseName", productName)
                        bundle.putString("from", "StudyPlanContentActivity")
                        bundle.putInt("sectionId", courseSectionId)
                        bundle.putInt("action", 0)
                        var intent = Intent(requireContext(), StudyAliyunVideoActivity::class.java)
                        intent.putExtra("data", bundle)
                        startActivity(intent)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun isHomeOrigin(url: String?): Boolean {
        if (url == null) return false
        val current = Uri.parse(url)
        val home = Uri.parse(mHomeUrl)
        return current.scheme == home.scheme && current.host != null &&
                current.host.equals(home.host, ignoreCase = true) && current.port == home.port
    }

    override fun onVisibleDo(isFirstLoad: Boolean) {
        LogUtil.e(TAG, "onVisibleDo isFirstLoad: $isFirstLoad")
        // Loads only on the first visible event, so coming back to the fragment keeps the page's
        // current state.
        if (isFirstLoad) {
            mWebView.loadUrl(mHomeUrl)
        }

    }

    fun refresh() {
        mWebView.loadUrl(mHomeUrl)
    }

    /**
     * Returns true when web history consumed the back press; false tells the caller to handle it.
     */
    fun onBackPressed(): Boolean {
        return if (mWebView.canGoBack()) {
            mWebView.goBack()
            true
        } else {
            false
        }
    }
}

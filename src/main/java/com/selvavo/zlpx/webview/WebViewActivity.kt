/*
 * Shows a web page in a BridgeWebView, using the URL and title from the launching intent, and
 * answers the page's JavaScript bridge calls. onCreate serializes the session token once and fills
 * the list of page paths the page should hand back to native code. It then sets up the views and
 * WebView clients, registers the bridge handlers and loads the URL; onNewIntent loads a new URL in
 * the same screen. The header shows the intent title only when a load finishes on the same path it
 * started on. The back key and the header's back view step back through WebView history before
 * closing the screen.
 */
package com.selvavo.zlpx.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

import com.github.lzyzsd.jsbridge.BridgeWebView
import com.google.gson.Gson
import com.selvavo.library.base.R
import com.selvavo.library.base.activity.BaseActivity
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.library.base.widget.HeaderBar
import com.selvavo.zlpx.main.study.activity.StudyAliyunVideoActivity
import com.selvavo.zlpx.main.study.videoview.VideoFloatingLayoutManager

import java.io.Serializable
import java.net.URLDecoder

import org.json.JSONException
import org.json.JSONObject

class WebViewActivity : BaseActivity() {
    private lateinit var mURL: String
    private lateinit var mTokenStr: String
    private var mTitle: String? = null
    private lateinit var headerBar: HeaderBar
    private lateinit var mWebView: BridgeWebView
    private lateinit var mProgressBar: ProgressBar
    /**
     * Sent to the page by getStopJumpPages; stopJumpPageCall acts only when the decoded path
     * equals one of the paths added to this list in onCreate.
     */
    private var mStopPageList = mutableListOf<String>()
    /**
     * Path of the latest onPageStarted URL; onPageFinished compares against it to decide the
     * header title.
     */
    private var mPageStartPath: String? = null

    //h5控制口 跳转原生页面
    private var pages_buyingCourses = "/pages/product/buyingCourses"//课程详情
    private var pages_myTeacher = "/userpages/wode/myTeacher"//我的老师
    private var pages_course = "/questions/learn/index"//课程学习
    private var pages_ai = "/pages/aiChat/aiChat"//AI辅导


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // If the extra is missing, toString on null yields the text "null", and that text is then
        // passed to loadUrl.
        mURL = intent.getStringExtra("url").toString()
        mTitle = intent.getStringExtra("title")
        LogUtil.e(TAG, "mURL== $mURL")

        val sessionId = SharedPreferencesUtil.token
        val tokenBean = TokenBean(sessionId)
        // The token is read and serialized only here, so the getToken handler keeps returning this
        // value for as long as the activity lives.
        mTokenStr = Gson().toJson(tokenBean)

        //添加拦截路由名称
        mStopPageList.add(pages_buyingCourses)
        mStopPageList.add(pages_myTeacher)
        mStopPageList.add(pages_course)
        // Must run before initWebView and registerHandlers, because both use the lateinit
        // mWebView, and reading it earlier throws UninitializedPropertyAccessException.
        initView()
        initWebView()
        //注册Handler
        registerHandlers()

        headerBar.setHeaderTitle(mTitle)
        mWebView.loadUrl(mURL)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // Unlike onCreate, a missing url becomes "", which loads nothing and keeps the current
            // page, though the title is still replaced.
            mURL = intent.getStringExtra("url") ?: ""
            mTitle = intent.getStringExtra("title")
            headerBar.setHeaderTitle(mTitle)
            if (!TextUtils.isEmpty(mURL)) {
                mWebView.loadUrl(mURL)
            }
        }
    }


    private fun registerHandlers() {

        mWebView.registerHandler("getToken") { data, function ->
            LogUtil.e(TAG, "getToken data == $data")
            // Only a page with the same scheme, host and port as the URL this screen was opened
            // with gets the token. Other pages get no callback at all.
            val page = Uri.parse(mWebView.url ?: "")
            val home = Uri.parse(mURL)
            if (page.host != null && page.scheme == home.scheme &&
                    page.host.equals(home.host, ignoreCase = true) && page.port == home.port) {
                function.onCallBack(mTokenStr)
            }
        }

        mWebView.registerHandler("logout") { data, function ->
            LogUtil.e(TAG, "logout data == $data")
            ToastUtil.showShort(this@WebViewActivity, "h5 logout")
            // Replies with a fixed string and a toast; this handler clears no session or token.
            function.onCallBack("android logout")
        }

        mWebView.registerHandler("getStopJumpPages") { data, function ->
            LogUtil.e(TAG, "getStopJumpPages data == $data")
            LogUtil.e(TAG, "getStopJumpPages onCallBack == ${Gson().toJson(mStopPageList)}")
            // Replies with a JSON array such as
            // ["/pages/product/buyingCourses","/userpages/wode/myTeacher","/questions/learn/index"].
            function.onCallBack(Gson().toJson(mStopPageList))
        }

        mWebView.registerHandler("stopJumpPageCall") { data, function ->
            //"调用返回参病数例的(例如：商详页，需要返回对应id)"
            LogUtil.e(TAG, "stopJumpPageCall data == $data")
            //进行URLDecoder解码
            val DecodeData = URLDecoder.decode(data, "UTF-8")
            LogUtil.e(TAG, "stopJumpPageCall DecodeData == $DecodeData")
            // The dummy authority makes Uri parse the decoded text as path plus query, e.g.
            // "/pages/product/buyingCourses?query={"id":5}" gives path
            // "/pages/product/buyingCourses" and query parameter "query" = {"id":5}.
            var pageCall = Uri.parse("scheme://host:port${DecodeData}")
            //其中 pageCall 为路由路径,不可为空
            // 正确:val routerPath=Uri.parse("scheme://host:port/xx/xx")
            //错误:val routerPath=Uri.parse("xx/xx")
            //query部分,如果不需要可以传空字符串"",如:val routerPath=Uri.parse("/xx/xx?query=")
            //query中内容的格式为key1=value1&key2=value2
            LogUtil.e(
                TAG,
                "stopJumpPageCall parse == ${pageCall.path}  ${pageCall.queryParameterNames}  ${pageCall.query} ${
                    pageCall.getQueryParameter("query")
                }"
            )
            // A query that is malformed or lacks a key opens nothing.
            try {
                // Paths are compared exactly, so a trailing slash or an unknown path falls through
                // and opens nothing.
                if (pageCall.path == pages_buyingCourses) {
                    //课程详情
                    //匹配动态参数获取动态参数
                    val pagequery = pageCall.getQueryParameter("query")
                    val query = if (pagequery != null) JSONObject(pagequery) else null
                    if (query != null) {
                        // A missing "id" throws JSONException here, before any intent is built.
                        val id = query.getInt("id")
                        // Target is resolved by action string rather than by class.
                        val toIntent = Intent("com.selvavo.zlpx.product.ui.ProductDetailActivity")
                        // The cast makes putExtra store the id as a Serializable extra rather than
                        // an int extra.
                        toIntent.putExtra("productId", id as Serializable)
                        startActivity(toIntent)
                    }
                } else if (pageCall.path == pages_myTeacher) {
                    //我的老师
                    RouterPath.commonToActivity(
                        this@WebViewActivity,
                        "com.selvavo.module.account.user.ui.MyClassTeacherActivity"
                    )
                } else if (pageCall.path == pages_course) {
                    //课程学习
                    val showFloatVideoView: Boolean =
                        VideoFloatingLayoutManager.getInstance().isShowFloatVideoView
                    // The floating player is released before the full video screen opens.
                    if (showFloatVideoView) {
                        VideoFloatingLayoutManager.getInstance().hideAndReleaseFloatingView()
                    }
                    //匹配动态参数获取动态参数
                    val pagequery = pageCall.getQueryParameter("query")
                    val query = if (pagequery != null) JSONObject(pagequery) else null
                    // All five keys are required; the first missing one throws and no activity
                    // starts.
                    if (query != null) {
                        val productId = query.getInt("productId")
                        val courseId = query.getInt("courseId")
                        val subjectId = query.getInt("subjectId")
                        val productName = query.getString("productName")
                        val jointId = query.getInt("jointId")
                        val bundle = Bundle()
                        bundle.putInt("productId", productId)
                        bundle.putInt("subjectId", subjectId)
                        bundle.putInt("courseId", courseId)
                        // The page's productName is passed as "courseName", and jointId becomes
                        // "sectionId" below.
                        bundle.putString("courseName",productName)
                        bundle.putString("from", "StudyPlanContentActivity")
                        bundle.putInt("sectionId", jointId)
                        // "from" and "action" are fixed values and are not taken from the page's
                        // query.
                        bundle.putInt("action", 0)

                        val intent = Intent(this, StudyAliyunVideoActivity::class.java)
                        intent.putExtra("data", bundle)
                        startActivity(intent)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    private fun initWebView() {
        mWebView.settings.setAllowFileAccess(true)
        mWebView.settings.setDatabaseEnabled(true)
        mWebView.settings.setDomStorageEnabled(true)
        mWebView.settings.javaScriptEnabled = true
        // Appended with no separator, e.g. "...Safari/537.36" becomes
        // "...Safari/537.36androidapp".
        mWebView.settings.userAgentString = mWebView.settings.userAgentString + "androidapp"
        mWebView.webChromeClient = object : WebChromeClient() {
            //加载进度显示
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    // INVISIBLE hides the bar but keeps its layout space, so the WebView does not
                    // shift when loading ends.
                    mProgressBar.visibility = View.INVISIBLE
                } else {
                    mProgressBar.visibility = View.VISIBLE
                    mProgressBar.progress = newProgress
                }
            }
        }
        mWebView.webViewClient = object : MyWebViewClient(mWebView) {
            //覆盖shouldOverrideUrlLoading 方法
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                LogUtil.e(TAG, "shouldOverrideUrlLoading data == $url")
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Overwritten on every start, including redirects, so only the last started path
                // is compared.
                mPageStartPath = Uri.parse(url).path
                LogUtil.e(TAG, "onPageStarted data == $url")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Example: start "/a" and finish "/a" shows mTitle; start "/a", then redirect to
                // start "/b" and finish "/b" also shows mTitle; start "/a" and finish "/b" clears
                // the title.
                if (Uri.parse(url).path == mPageStartPath) {
                    headerBar.setHeaderTitle(mTitle)
                } else {
                    headerBar.setHeaderTitle("")
                }
                LogUtil.e(TAG, "onPageFinished ${view?.title} == $url")
            }

        }


    }

    private fun initView() {
        headerBar = findViewById(R.id.head_bar)
        mWebView = findViewById<View>(R.id.web_view) as BridgeWebView
        mProgressBar = findViewById<View>(R.id.progress_bar) as ProgressBar
        headerBar.leftView.setOnClickListener {
            // Mirrors the back-key handling in onKeyDown so both back routes behave the same.
            if (mWebView.canGoBack()) {
                mWebView.goBack()
            } else {
                finish()
            }
        }
    }

    /**
     * 拦截返回事件及当前view
     * @param keyCode
     * @param event
     * @return
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack()
                return true
            }
        }
        // Other keys, and back with no history left, go to the default handling.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 添加Cookie
     */
    private fun syncCookie(context: Context, url: String?, cookie: String?) {
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Every stored cookie for every site is removed first, so afterwards only the given cookie
        // exists for the url.
        cookieManager.removeSessionCookie()
        cookieManager.removeAllCookie()
        cookieManager.setCookie(url, cookie)
        val newCookie = cookieManager.getCookie(url)
        // 只记录是否写入成功，不输出Cookie内容
        LogUtil.e(TAG, "newCookie == ${newCookie != null}")
        // Flushes the cookie store to persistent storage.
        CookieSyncManager.getInstance().sync()
    }
}

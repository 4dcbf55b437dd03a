/*
 * Shows one news article in a bridge-enabled WebView, with a top and a bottom advertising banner
 * around it. onCreate reads the profession and news ids from the intent and serializes the saved
 * token to JSON. It then wires the views, configures the WebView, registers the JavaScript bridge
 * handlers, requests both ad lists, and finally loads the article page built from the news id. The
 * page calls back through the bridge to fetch the token or report a logout, and tapping an ad that
 * has a product id opens the product details screen.
 */
package com.selvavo.zlpx.main.home.ui

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.selvavo.library.base.activity.BaseActivity
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.image.ImageHelper
import com.selvavo.library.base.rx.BaseFunc2
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.zlpx.R
import com.selvavo.zlpx.ad.data.protocol.resp.AdInfoResp
import com.selvavo.zlpx.order.data.respository.AdRepository
import com.selvavo.zlpx.product.ui.ProductDetailActivity
import com.selvavo.zlpx.webview.MyWebViewClient
import com.selvavo.zlpx.webview.TokenBean
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewsDetailsActivity : BaseActivity() {

    /**
     * JSON form of the saved token, computed once in onCreate; the getToken bridge handler returns
     * exactly this string to the page.
     */
    private lateinit var mTokenStr: String
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mWebView: BridgeWebView
    /**
     * Both ids default to 0 when the intent has no such extra; the news id goes into the article
     * URL and the profession id into the ad requests.
     */
    private var mNewsId: Int = 0
    private var mProfessionId: Int = 0

    lateinit var mBannerHead: Banner<AdInfoResp, BannerImageAdapter<AdInfoResp>>
    lateinit var mBannerFoot: Banner<AdInfoResp, BannerImageAdapter<AdInfoResp>>
    private val mBannerImageList: MutableList<AdInfoResp> = mutableListOf()
    lateinit var mBannerImageAdapter: BannerImageAdapter<AdInfoResp>
    private val adRepository: AdRepository by lazy {
        AdRepository()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_details)
        mProfessionId = intent.getIntExtra("professionId", 0)
        mNewsId = intent.getIntExtra("newsId", 0)
        mTokenStr = Gson().toJson(TokenBean(SharedPreferencesUtil.token))
        // Order matters: initView assigns the lateinit views that initWebView and registerHandlers
        // use, and the handlers are registered before loadUrl so the page can find them once it
        // starts.
        initView()
        initWebView()
        registerHandlers()
        // Position 0 fills the top banner and 1 the bottom one; the two requests run independently
        // and can finish in either order.
        getNewsAdList(0)
        getNewsAdList(1)

        LogUtil.e(
            TAG,
            "https://h5.news-app.example/#/pages/apptoh5/apptoh5?page=/pages/news/newDetail&id=${
                mNewsId
            }"
        )

        // Loaded last, after the settings, clients and bridge handlers are in place; with no
        // newsId extra the URL carries id=0.
        mWebView.loadUrl(
            "https://h5.news-app.example/#/pages/apptoh5/apptoh5?page=/pages/news/newDetail&id=${
                mNewsId
            }"
        )
    }

    private fun initView() {
        mProgressBar = findViewById(R.id.progress_bar)
        mWebView = findViewById(R.id.web_view)
        // Both banners use the view id banner, so each is looked up inside its own container to
        // tell the top one from the bottom one.
        mBannerHead = findViewById<View>(R.id.layout_top).findViewById(R.id.banner)
        mBannerFoot = findViewById<View>(R.id.layout_bottom).findViewById(R.id.banner)

        mBannerImageAdapter = object : BannerImageAdapter<AdInfoResp>(mBannerImageList) {
            override fun onBindView(
                holder: BannerImageHolder,
                data: AdInfoResp,
                position: Int,
                size: Int
            ) {
                ImageHelper.loadImage(applicationContext, holder.imageView, data.picUrl)
                // Taps on ads without a product id do nothing; otherwise the id is converted with
                // toInt and passed as the productId extra to ProductDetailActivity.
                holder.imageView.setOnClickListener {
                    if (data.productId != null) {
                        val intent =
                            Intent(this@NewsDetailsActivity, ProductDetailActivity::class.java)
                        intent.putExtra("productId", data.productId.toInt())
                        startActivity(intent)
                    }
                }
            }
        }
    }

    private fun initWebView() {
        mWebView.settings.allowFileAccess = true//设置可以访问文件
        mWebView.settings.databaseEnabled = true //打开本地缓存提供JS调用
        mWebView.settings.domStorageEnabled = true
        mWebView.settings.javaScriptEnabled = true//支持js交互
        // 自定义 userAgent
        mWebView.settings.userAgentString = "${mWebView.settings.userAgentString}androidapp"
        /**设置WebChromeClient */
        mWebView.setWebChromeClient(object : WebChromeClient() {
            /**监听网页加载的进度，动态更新进度条*/
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100 the bar becomes INVISIBLE, so it keeps its layout space; any lower value,
                // e.g. 40, shows the bar and sets its progress to 40.
                if (newProgress == 100)
                    mProgressBar.visibility = View.INVISIBLE
                else {
                    mProgressBar.visibility = View.VISIBLE
                    mProgressBar.progress = newProgress
                }
            }
        })
        // Each override only logs and then defers to MyWebViewClient, so page and URL handling
        // stay whatever that class does.
        mWebView.setWebViewClient(object : MyWebViewClient(mWebView) {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                LogUtil.e(TAG, "onPageStarted data == $url")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                LogUtil.e(TAG, "onPageFinished data == $url")
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                LogUtil.e(TAG, "shouldOverrideUrlLoading data == $url")
                return super.shouldOverrideUrlLoading(view, url)
            }


        })
    }

    private fun registerHandlers() {
        mWebView.registerHandler(
            "getToken",
            object :
                BridgeHandler {
                override fun handler(
                    data: String?,
                    function: CallBackFunction?
                ) {
                    LogUtil.e(TAG, "getToken data == $data")
                    // Answers with the token JSON captured in onCreate; whatever the page sends is
                    // only logged.
                    function!!.onCallBack(mTokenStr)
                }
            })

        mWebView.registerHandler(
            "logout",
            object :
                BridgeHandler {
                override fun handler(
                    data: String?,
                    function: CallBackFunction?
                ) {
                    LogUtil.e(TAG, "logout data == $data")
                    // Only shows a toast and answers the page; no session state is cleared here.
                    ToastUtil.showShort(this@NewsDetailsActivity, "h5 logout")
                    function!!.onCallBack("android logout")
                }
            })
    }

    /**
     * Requests ads for a position using the app-wide province id and this screen's profession id,
     * and applies BaseFunc2 through flatMap before the list reaches onNext. The network work runs
     * on the io scheduler and the UI update on the main thread.
     */
    private fun getNewsAdList(adPos: Int) {
        adRepository.getAdList(adPos, ZlpxApplication.provinceId, mProfessionId)
            .flatMap(BaseFunc2())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<List<AdInfoResp>>() {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable?) {

                }

                override fun onNext(adInfoResp: List<AdInfoResp>?) {
                    // A null or empty list leaves the banner's visibility as it was; adPos 0
                    // targets the head banner and any other value the foot banner, which is made
                    // visible and given the list through setDatas.
                    if (adInfoResp != null && adInfoResp.size > 0) {
                        if (adPos == 0) {
                            mBannerHead.visibility = View.VISIBLE
                            mBannerHead.setAdapter(mBannerImageAdapter)
                                .adapter.setDatas(adInfoResp)
                        } else {
                            mBannerFoot.visibility = View.VISIBLE
                            mBannerFoot.setAdapter(mBannerImageAdapter)
                                .adapter.setDatas(adInfoResp)
                        }
                    }
                }

            })
    }
}

/*
 * Shows a PDF in a WebView by loading a bundled HTML viewer page and passing the PDF address to it
 * as a query parameter. Callers store the address with setPdfUrl and then call showPdf. showPdf
 * shows a tip view when no address is set, and skips loading when the address matches the last one
 * loaded. initMember must run first because it binds both views.
 */
package com.selvavo.zlpx.main.study.fragment

import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.selvavo.library.base.fragment.BaseFragment
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.zlpx.R

/**
 * 展示pdf的fragment
 */
class PdfFragment : BaseFragment() {

    lateinit var mWebView: WebView

    lateinit var tv_tip: TextView

    var mPdfUrl: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_pdf
    }

    override fun initMember(rootView: View?) {
        rootView?.let {
            mWebView = it.findViewById(R.id.web_view)
            tv_tip = it.findViewById(R.id.tv_tip)

            val settings = mWebView.settings
            settings.javaScriptEnabled = true
            // Allowing file URLs to read other file URLs lets the local viewer page fetch local
            // content.
            settings.allowFileAccessFromFileURLs = true
        }
    }

    override fun onVisibleDo(isFirstLoad: Boolean) {
        LogUtil.e("onVisibleDo isFirstLoad: $isFirstLoad")
    }

    // 已加载的pdf地址，相同时不重复加载
    var mHasLoadPdfUrl: String? = null

    fun showPdf() {
        if (mPdfUrl == null) {
            tv_tip.visibility = View.VISIBLE
            mWebView.visibility = View.INVISIBLE
            return
        }
        if (mPdfUrl == mHasLoadPdfUrl) {
            return
        }
        mWebView.visibility = View.VISIBLE
        tv_tip.visibility = View.GONE
        mWebView.loadUrl("file:///android_asset/pdf-website/index.html?pdf=${Uri.encode(mPdfUrl, ":/")}")
        // The address is remembered only after a load, so a null address never overwrites it.
        mHasLoadPdfUrl = mPdfUrl
    }

    fun setPdfUrl(url: String?) {
        LogUtil.e("setPdfUrl: $url")
        mPdfUrl = url
    }
}

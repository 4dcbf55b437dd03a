package com.selvavo.zlpx.webview

import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient

/**
 * The app's WebViewClient for bridge pages: the page's bridge messages still reach the handlers
 * registered on the BridgeWebView, and screens override it only to add their own page hooks.
 */
open class MyWebViewClient(webView: BridgeWebView) : BridgeWebViewClient(webView)

/*
 * Stand-in for the jsbridge library, written for this app: the WebViewClient that catches the page's
 * yy:// bridge calls (format in BridgeWebView) and defines the page side of the bridge once a page has
 * loaded. Any other URL goes to the WebViewClient default (false: the WebView loads it).
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    static final String PAGE_SIDE = "(function(){if(window.WebViewJavascriptBridge)return;var cbs={},n=0;"
            + "window.WebViewJavascriptBridge={callHandler:function(name,data,cb){var id='';"
            + "if(cb){id='cb_'+(++n)+'_'+Date.now();cbs[id]=cb;}"
            + "if(data!=null&&typeof data!=='string')data=JSON.stringify(data);"
            + "var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='yy://call/'+encodeURIComponent(name)+'?id='+encodeURIComponent(id)"
            + "+'&data='+encodeURIComponent(data==null?'':data);"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.remove();},0);},"
            + "_handleMessageFromNative:function(m){if(typeof m==='string')m=JSON.parse(m);"
            + "var c=cbs[m.responseId];if(c){delete cbs[m.responseId];c(m.responseData);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (webView.handleBridgeUrl(url)) return true;
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.loadUrl("javascript:" + PAGE_SIDE);
    }
}

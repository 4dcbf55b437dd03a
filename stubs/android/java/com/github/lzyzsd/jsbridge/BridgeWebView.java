/*
 * Stand-in for the jsbridge library (com.github.lzyzsd.jsbridge), written for this app.
 * Page -> native: the page navigates (e.g. a hidden iframe) to
 *     yy://call/<handlerName>?id=<callbackId>&data=<data>
 * with handlerName, callbackId and data URL-encoded (callbackId may be empty: no answer wanted).
 * BridgeWebViewClient.shouldOverrideUrlLoading catches it and hands the decoded data to the handler
 * registered under that name (a call to an unknown name is dropped).
 * Native -> page: the handler's CallBackFunction.onCallBack(answer) runs, on the UI thread,
 *     loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(<json>)")
 * with <json> = {"responseId":"<callbackId>","responseData":"<answer>"} ('%' written as \u0025).
 * After each page load the client defines window.WebViewJavascriptBridge (if the page has none) with
 * callHandler(name, data, callback) and _handleMessageFromNative, then fires the document event
 * "WebViewJavascriptBridgeReady".
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    public static final String SCHEME = "yy://";
    static final String CALL_PREFIX = SCHEME + "call/";
    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (handler == null) handlers.remove(name);
        else handlers.put(name, handler);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Handles one bridge URL; false when it is not a yy:// URL (other yy:// URLs are dropped). */
    boolean handleBridgeUrl(String url) {
        if (url == null || !url.startsWith(SCHEME)) return false;
        if (!url.startsWith(CALL_PREFIX)) return true;
        String rest = url.substring(CALL_PREFIX.length());
        int q = rest.indexOf('?');
        String name = decode(q < 0 ? rest : rest.substring(0, q));
        String id = "", data = "";
        if (q >= 0) {
            for (String pair : rest.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (key.equals("id")) id = value;
                else if (key.equals("data")) data = value;
            }
        }
        BridgeHandler h = handlers.get(name);
        if (h == null) return true;
        final String callbackId = id;
        h.handler(data, answer -> respond(callbackId, answer));
        return true;
    }

    private void respond(String callbackId, String answer) {
        if (callbackId.isEmpty()) return;
        String json;
        try {
            json = new JSONObject().put("responseId", callbackId)
                    .put("responseData", answer == null ? JSONObject.NULL : answer).toString();
        } catch (JSONException e) {
            return;
        }
        final String js = "javascript:WebViewJavascriptBridge._handleMessageFromNative("
                + json.replace("%", "\\u0025") + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) loadUrl(js);
        else post(() -> loadUrl(js));
    }
}

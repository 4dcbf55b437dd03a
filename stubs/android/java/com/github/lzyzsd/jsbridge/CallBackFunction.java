/*
 * Stand-in for the jsbridge library, written for this app: how a handler answers the page.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}

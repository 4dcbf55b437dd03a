/*
 * Stand-in for the carrier one-tap login SDK, written for this app: the helper's reporter, which only
 * switches its log lines (android.util.Log, tag "gatewayauth") on or off.
 */
package com.mobile.auth.gatewayauth;

import android.util.Log;

public class PnsReporter {
    private volatile boolean enabled;

    public void setLoggerEnable(boolean enable) {
        enabled = enable;
    }

    void log(String msg) {
        if (enabled) Log.d("gatewayauth", msg);
    }
}

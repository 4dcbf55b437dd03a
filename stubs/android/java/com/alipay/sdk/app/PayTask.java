/*
 * Stand-in for the Alipay billing SDK's PayTask, written for this app. payV2 never takes money: it
 * answers unpaid, {resultStatus="6001" (user cancelled), result="", memo="用户中途取消"}, or "4000"
 * (order error) for an empty order string. Only test code may make it answer paid, through the
 * TEST-ONLY hook nextResultStatus (e.g. "9000"), which is used for one payV2 call and then cleared.
 * No key, setting or system property can make it paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** TEST-ONLY: resultStatus of the next payV2 call (then reset to null). The app never sets it. */
    public static volatile String nextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocking in the real SDK (the app calls it off the main thread); answers at once here. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus;
            nextResultStatus = null;
        }
        if (status == null) status = orderInfo == null || orderInfo.isEmpty() ? "4000" : "6001";
        Map<String, String> m = new HashMap<>();
        m.put("resultStatus", status);
        m.put("result", "");
        m.put("memo", "6001".equals(status) ? "用户中途取消" : "4000".equals(status) ? "订单参数错误"
                : "9000".equals(status) ? "支付成功" : "");
        return m;
    }
}

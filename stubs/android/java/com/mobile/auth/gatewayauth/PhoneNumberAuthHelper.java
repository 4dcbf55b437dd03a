/*
 * Stand-in for the carrier one-tap login SDK (com.mobile.auth.gatewayauth), written for this app from
 * its callers. checkEnvAvailable() is true only when the Java system property gatewayauth.phoneNumber
 * names this device's number. getLoginToken(context, timeout) then answers, posted on the main looper,
 * through TokenResultListener.onTokenSuccess with the JSON text
 *   {"code":"600000","msg":"success","token":"gatewayauth:<number>"}
 * (read it with TokenRet.fromJson(s).getToken()); the server stand-in turns that token into a login.
 * Without the property it reports onTokenFailed with {"code":"600011","msg":"...","token":""}.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {
    public static final String PHONE_PROPERTY = "gatewayauth.phoneNumber";
    public static final String TOKEN_PREFIX = "gatewayauth:";
    private static PhoneNumberAuthHelper instance;

    private final PnsReporter reporter = new PnsReporter();
    private volatile TokenResultListener listener;
    private String sdkInfo;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        if (listener != null) instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    /** Keeps the app's secret; the stand-in does not check it. */
    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void setAuthListener(TokenResultListener l) {
        listener = l;
    }

    /** This device's number from the system property, or null. */
    static String phoneNumber() {
        String n = System.getProperty(PHONE_PROPERTY);
        return n == null || n.trim().isEmpty() ? null : n.trim();
    }

    public boolean checkEnvAvailable() {
        boolean ok = phoneNumber() != null;
        reporter.log("checkEnvAvailable " + ok);
        return ok;
    }

    /** Answers at once (the timeout is only an upper bound), on the main looper. */
    public void getLoginToken(Context context, int timeoutMillis) {
        final String number = phoneNumber();
        final TokenResultListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) return;
            if (number != null) {
                l.onTokenSuccess(new TokenRet(TokenRet.CODE_SUCCESS, "success", TOKEN_PREFIX + number).toJson());
            } else {
                l.onTokenFailed(new TokenRet(TokenRet.CODE_FAILED, "one-tap login unavailable on this device", "").toJson());
            }
        });
    }

    /** No login page of its own is shown, so there is nothing to close. */
    public void quitLoginPage() {
    }
}

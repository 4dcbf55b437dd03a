/*
 * Stand-in for the carrier one-tap login SDK, written for this app: the callback of
 * PhoneNumberAuthHelper.getLoginToken. Each String is the JSON text of a TokenRet (see TokenRet).
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}

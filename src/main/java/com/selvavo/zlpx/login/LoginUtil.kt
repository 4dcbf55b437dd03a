/*
 * Reads the stored login status and access-token values from shared preferences. Each getter
 * passes a default that applies when nothing is stored and casts the result to the expected type.
 */
package com.selvavo.zlpx.login

import android.content.Context

import com.selvavo.library.base.utils.SharedPreferencesUtil

object LoginUtil {

    private const val KEY_LOGIN_STATUS = "LOGIN_STATUS"
    private const val KEY_ACCESS_TOKEN = "ACCESS_TOKEN"
    private const val KEY_ACCESS_TOKEN_TIME = "ACCESS_TOKEN_TIME"
    private const val KEY_USERID = "USERID"
    private const val KEY_USER_NAME = "USER_NAME"

    const val LOGIN_OUT = 0
    const val LOGIN = 1

    /**
     * Returns LOGIN_OUT (0) when no status has been saved; LOGIN (1) marks a signed-in user.
     */
    fun getLoginStatus(context: Context): Int {
        return SharedPreferencesUtil.get(context, KEY_LOGIN_STATUS, LOGIN_OUT) as Int
    }

    /**
     * Gives an empty string when no token has been saved, so callers test for emptiness rather
     * than null.
     */
    fun getAccessToken(context: Context): String {
        return SharedPreferencesUtil.get(context, KEY_ACCESS_TOKEN, "") as String
    }

    fun getAccessTokenTime(context: Context): String {
        return SharedPreferencesUtil.get(context, KEY_ACCESS_TOKEN_TIME, "") as String
    }

}

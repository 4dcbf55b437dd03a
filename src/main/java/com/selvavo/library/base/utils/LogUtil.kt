/*
 * Error-level logging: a null tag falls back to DEFAULT_TAG, and a null message prints as "null".
 */
package com.selvavo.library.base.utils

import android.util.Log

object LogUtil {

    private const val DEFAULT_TAG = "zlpx"

    fun e(msg: String?) {
        e(DEFAULT_TAG, msg)
    }

    fun e(tag: String?, msg: String?) {
        Log.e(tag ?: DEFAULT_TAG, msg ?: "null")
    }
}

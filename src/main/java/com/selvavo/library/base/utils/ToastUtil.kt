package com.selvavo.library.base.utils

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

object ToastUtil {
    private var toast: Toast? = null
    fun showShort(context: Context, str: String) {
        if (TextUtils.isEmpty(str)) return
        // One Toast is shared, so a new message replaces the shown text instead of queuing. It
        // holds the application context, and each call sets its own duration.
        if (toast == null) {
            toast = Toast.makeText(context.applicationContext, str, Toast.LENGTH_SHORT)
        } else {
            toast!!.setText(str)
            toast!!.duration = Toast.LENGTH_SHORT
        }
        toast!!.show()
    }

    fun showLong(context: Context, str: String) {
        if (TextUtils.isEmpty(str)) return
        if (toast == null) {
            toast = Toast.makeText(context.applicationContext, str, Toast.LENGTH_LONG)
        } else {
            toast!!.setText(str)
            toast!!.duration = Toast.LENGTH_LONG
        }
        toast!!.show()
    }
}

package com.selvavo.library.base.utils

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

object ToastUtil {
    private var toast: Toast? = null
    fun showShort(context: Context, str: String) {
        if (TextUtils.isEmpty(str)) return
        // One Toast is shared, so a new message replaces the shown text instead of queuing. The
        // duration and context come from the first call that created it.
        if (toast == null) {
            toast = Toast.makeText(context, str, Toast.LENGTH_SHORT)
        } else {
            toast!!.setText(str)
        }
        toast!!.show()
    }

    fun showLong(context: Context, str: String) {
        if (TextUtils.isEmpty(str)) return
        if (toast == null) {
            toast = Toast.makeText(context, str, Toast.LENGTH_LONG)
        } else {
            toast!!.setText(str)
        }
        toast!!.show()
    }
}

package com.selvavo.library.base.utils

import android.content.Context
import android.content.res.Resources

object DisplayUtil {

    fun dp2px(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    /** Width of the screen in pixels, read from the system resources (no context needed). */
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
}

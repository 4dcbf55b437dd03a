package com.selvavo.zlpx.player.util

import android.content.Context

object DensityUtil {
    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int {
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}

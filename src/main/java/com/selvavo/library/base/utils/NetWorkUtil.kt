/*
 * Reports whether the device currently has a connected network, using the deprecated
 * activeNetworkInfo API.
 */
package com.selvavo.library.base.utils

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtil {

    /** True when the system reports an active, connected network. */
    @Suppress("DEPRECATION")
    fun isNetWorkAvailable(context: Context): Boolean {
        // A missing service, or one that is not a ConnectivityManager, counts as offline.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val info = manager.activeNetworkInfo ?: return false
        return info.isConnected
    }
}

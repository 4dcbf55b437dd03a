/*
 * Wraps a BroadcastReceiver, registered when the object is built, that forwards two reason values
 * to the listener and ignores all others. The caller must call unregister once when done.
 */
package com.selvavo.zlpx.main.study.videoview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Reports the home and recent-apps keys, which the system announces with
 * ACTION_CLOSE_SYSTEM_DIALOGS (reason "homekey" / "recentapps"). Registers on construction.
 */
class DeviceKeyMonitor(context: Context, private val listener: OnKeyListener) {

    /**
     * The receiver is registered on the application context when there is one, so the registration
     * is not tied to an Activity.
     */
    private val context: Context = context.applicationContext ?: context

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getStringExtra("reason")) {
                "homekey" -> listener.onHomeClick()
                "recentapps" -> listener.onRecentClick()
            }
        }
    }

    init {
        this.context.registerReceiver(receiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    /**
     * A second call, or a call after an earlier unregister, makes Android throw
     * IllegalArgumentException.
     */
    fun unregister() {
        context.unregisterReceiver(receiver)
    }

    interface OnKeyListener {
        fun onHomeClick()
        fun onRecentClick()
    }
}

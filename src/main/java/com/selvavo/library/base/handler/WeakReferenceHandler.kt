package com.selvavo.library.base.handler

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * Main-thread Handler that holds its owner weakly, so pending messages do not keep a finished
 * Activity alive. Messages that arrive after the owner is gone are dropped.
 */
abstract class WeakReferenceHandler<T>(reference: T) : Handler(Looper.getMainLooper()) {

    private val mReference: WeakReference<T> = WeakReference(reference)

    final override fun handleMessage(msg: Message) {
        val reference = mReference.get() ?: return
        handleMessage(reference, msg)
    }

    protected abstract fun handleMessage(reference: T, msg: Message)
}

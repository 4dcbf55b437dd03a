/*
 * Lazily builds and caches one OkHttpClient for this instance, optionally with an interceptor that
 * writes full request and response bodies to the Android log under the NETWORK tag. The logging
 * flag is read only when the client is first built, so setOpenNetworkLog must be called before the
 * first getOkHttpClient call to have any effect.
 */
package com.selvavo.library.base.net

import android.content.Context
import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class OkHttpUtil {
    private var sOkHttpClient: OkHttpClient? = null
    private var sOpenlogging = false

    val NETWORK = "OKHTTP_NETWORK"

    fun getOkHttpClient(context: Context?): OkHttpClient? {
        if (sOkHttpClient == null) {
            //okhttp初始化
            synchronized(OkHttpUtil::class.java) {
                // Checked again inside the lock so that two threads which both saw null build only
                // one client.
                if (sOkHttpClient == null) {
                    val builder = OkHttpClient.Builder()
                    if (sOpenlogging) {
                        val loggingInterceptor = HttpLoggingInterceptor(
                            HttpLoggingInterceptor.Logger { message ->
                                Log.i(
                                    NETWORK,
                                    message
                                )
                            })
                        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
                        builder.addInterceptor(loggingInterceptor)
                    }
                    sOkHttpClient = builder.build()
                }
            }
        }
        return sOkHttpClient
    }

    fun setOpenNetworkLog(bOpen: Boolean) {
        sOpenlogging = bOpen
    }
}

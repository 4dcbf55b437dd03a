/*
 * Base RxJava subscriber that hides the view's loading indicator on completion or error and
 * reports errors to the view. Subclasses override onNext to consume results.
 */
package com.selvavo.library.base.rx

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.library.base.utils.SharedPreferencesUtil
import rx.Subscriber

/**
 * 统一的Subscriber
 */
open class BaseSubscriber<T>(val baseView: BaseView) : Subscriber<T>() {
    override fun onCompleted() {
        //隐藏dialog
        baseView.hideLoading()
    }

    override fun onError(e: Throwable?) {
        if (e != null) {
            LogUtil.e("BaseSubscriber", "onError:" + e.message + "  Throwable: " + e)
            // Any error whose message contains "401", such as HTTP 401 text, clears the stored
            // login through logout.
            if (e.message != null && e.message?.contains("401") == true)
                SharedPreferencesUtil.logout()
        }
        baseView.hideLoading()
        if (e is BaseException) {
            LogUtil.e("BaseSubscriber", "e is BaseException")
            baseView.onError(e.msg)
        } else if (e != null) {
            baseView.onError("")
        }
    }

    override fun onNext(t: T) {}
}

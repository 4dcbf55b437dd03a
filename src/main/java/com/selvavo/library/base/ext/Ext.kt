package com.selvavo.library.base.ext

import com.selvavo.library.base.net.BaseResp
import com.selvavo.library.base.rx.BaseFunc
import com.selvavo.library.base.rx.BaseSubscriber
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Unwraps a BaseResp stream: resp_code "0" emits data, any other code fails with BaseException.
 */
fun <T> Observable<BaseResp<T>>.convert(): Observable<T> {
    return this.flatMap(BaseFunc<T>())
}

/**
 * Runs the request on the io scheduler and delivers the results on the main thread, where the
 * subscriber may touch views.
 */
fun <T> Observable<T>.excute(subscriber: BaseSubscriber<T>): Subscription {
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber)
}

/**
 * Yuan amount as text: rounded to two decimals, trailing zeros dropped (99.0 -> "99",
 * 12.5 -> "12.5", 0.0 -> "0").
 */
fun Float.amountFormat(): String {
    if (isNaN() || isInfinite()) return "0"
    return BigDecimal(this.toString())
        .setScale(2, RoundingMode.HALF_UP)
        .stripTrailingZeros()
        .toPlainString()
}

// Also a plain function, under its own JVM name, as both forms would compile to the same static method.
@JvmName("amountFormatOf")
fun amountFormat(amount: Float): String {
    return amount.amountFormat()
}

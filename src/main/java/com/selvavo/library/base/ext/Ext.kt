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

// Each name comes as an extension and as a plain function; the plain forms carry their own JVM
// names because both would otherwise compile to the same static method.

/**
 * Unwraps a BaseResp stream: resp_code "0" emits data, any other code fails with BaseException.
 */
fun <T> Observable<BaseResp<T>>.convert(): Observable<T> {
    return this.flatMap(BaseFunc<T>())
}

@JvmName("convertOf")
fun <T> convert(observable: Observable<BaseResp<T>>): Observable<T> {
    return observable.convert()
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

@JvmName("excuteOf")
fun <T> excute(observable: Observable<T>, subscriber: BaseSubscriber<T>): Subscription {
    return observable.excute(subscriber)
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

@JvmName("amountFormatOf")
fun amountFormat(amount: Float): String {
    return amount.amountFormat()
}

/*
 * Unwraps a BaseResp in a flatMap step: any resp_code other than "0" becomes a BaseException
 * error, otherwise the data is emitted.
 */
package com.selvavo.library.base.rx

import com.selvavo.library.base.net.BaseResp
import com.selvavo.library.base.net.ResultCode
import rx.Observable
import rx.functions.Func1

/**
 * 服务器返回的错误码做统一处理
 */
class BaseFunc<T> : Func1<BaseResp<out T>, Observable<T>> {
    override fun call(t: BaseResp<out T>): Observable<T> {
        return if (t.resp_code != ResultCode.SUCCESS) {
            Observable.error(BaseException(t.resp_code, t.resp_msg))
        } else {
            Observable.just(t.data)
        }
    }
}

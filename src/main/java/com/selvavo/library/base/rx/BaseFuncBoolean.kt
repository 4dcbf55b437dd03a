/*
 * Checks a BaseResp like BaseFunc but discards the data and emits true on success; failure never
 * emits false, it raises a BaseException instead.
 */
package com.selvavo.library.base.rx

import com.selvavo.library.base.net.BaseResp
import com.selvavo.library.base.net.ResultCode
import rx.Observable
import rx.functions.Func1

/**
 * 服务器返回的错误码做统一处理 并转换成Boolean
 */
class BaseFuncBoolean<T> : Func1<BaseResp<out T>, Observable<Boolean>> {
    override fun call(t: BaseResp<out T>): Observable<Boolean> {
        return if (t.resp_code != ResultCode.SUCCESS) {
            Observable.error(BaseException(t.resp_code, t.resp_msg))
        } else {
            Observable.just(true)
        }
    }
}

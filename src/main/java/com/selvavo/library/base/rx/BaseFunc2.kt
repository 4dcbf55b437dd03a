/*
 * Works like BaseFunc for integer codes: "0" is parsed to 0 for the comparison, and a failure
 * carries the code as text with the fixed message "error".
 */
package com.selvavo.library.base.rx

import com.selvavo.library.base.net.BaseResp2
import com.selvavo.library.base.net.ResultCode
import rx.Observable
import rx.functions.Func1

class BaseFunc2<T> : Func1<BaseResp2<out T>, Observable<T>> {
    override fun call(t: BaseResp2<out T>): Observable<T> {
        return if (t.code != Integer.parseInt(ResultCode.SUCCESS)) {
            Observable.error(BaseException(t.code.toString(), "error"))
        } else {
            Observable.just(t.data)
        }
    }
}

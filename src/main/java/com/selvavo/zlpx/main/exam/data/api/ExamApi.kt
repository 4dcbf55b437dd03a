/*
 * Retrofit call that posts the chosen profession ids as the request body and emits the wrapped
 * reply as an Observable.
 */
package com.selvavo.zlpx.main.exam.data.api

import com.selvavo.library.base.net.BaseResp
import retrofit2.http.Body
import retrofit2.http.POST
import rx.Observable

interface ExamApi {
    @POST("/api-res/profession/saveprabyuid")
    fun saveSelectedProfessionList(@Body professionIds: List<Int>): Observable<BaseResp<String>>
}

/*
 * Declares Retrofit calls that POST form-encoded ad queries to one shared endpoint and return
 * RxJava Observables of a BaseResp2 that wraps a list of AdInfoResp. Both calls send position,
 * province, paging and upState fields; they differ only in whether a specialId field is sent.
 */
package com.selvavo.zlpx.ad.data.api

import com.selvavo.library.base.net.BaseResp2
import com.selvavo.zlpx.ad.data.protocol.resp.AdInfoResp
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

interface AdApi {
    @FormUrlEncoded
    @POST("/api-information/ad/manage/query/list/unAuth")
    fun getNewsAdList(
        @Field("adPos") adPos: Int,
        @Field("provinceId") provinceId: Int,
        @Field("specialId") specialId: Int,
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("upState") upState: Int
    ): Observable<BaseResp2<List<AdInfoResp>>>

    /**
     * Same endpoint and fields as getNewsAdList, but without specialId.
     */
    @FormUrlEncoded
    @POST("/api-information/ad/manage/query/list/unAuth")
    fun getMineAdList(
        @Field("adPos") adPos: Int,
        @Field("provinceId") provinceId: Int,
        @Field("pageNum") pageNum: Int,
        @Field("pageSize") pageSize: Int,
        @Field("upState") upState: Int
    ): Observable<BaseResp2<List<AdInfoResp>>>
}

/*
 * Declares the Retrofit endpoints the home screen uses for news, banners, shelved products,
 * teachers, page templates, professions and the unread AI chat value. Each method returns an
 * RxJava 1 Observable carrying the parsed response; the request runs when the Observable is
 * subscribed. Responses come in one of two wrappers, BaseResp or BaseResp2, depending on the
 * endpoint, so callers must unwrap each one accordingly. Most calls post a request object as the
 * body, and one sends form fields.
 */
package com.selvavo.zlpx.main.home.data.api

import com.selvavo.library.base.net.BaseResp
import com.selvavo.library.base.net.BaseResp2
import com.selvavo.zlpx.main.exam.data.protocol.resp.AllProfessionResp
import com.selvavo.zlpx.main.exam.data.protocol.resp.ProfessionBean
import com.selvavo.zlpx.main.home.data.protocol.BannerReq
import com.selvavo.zlpx.main.home.data.protocol.FindShelvedProductTypeListReq
import com.selvavo.zlpx.main.home.data.protocol.HomeProductReq
import com.selvavo.zlpx.main.home.data.protocol.HomeProductWithTypeReq
import com.selvavo.zlpx.main.home.data.protocol.HomeProfessionReq
import com.selvavo.zlpx.main.home.data.protocol.HomeTeacherReq
import com.selvavo.zlpx.main.home.data.protocol.HomeTemplateReq
import com.selvavo.zlpx.main.home.data.protocol.NewsReq
import com.selvavo.zlpx.main.home.data.protocol.resp.BannerResp
import com.selvavo.zlpx.main.home.data.protocol.resp.FindShelvedProductTypeListResp
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeProductResp
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeTeacherResp
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeTemplateResp
import com.selvavo.zlpx.main.home.data.protocol.resp.NewsResp
import com.selvavo.zlpx.main.home.data.protocol.resp.NewsTypeResp
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import rx.Observable

interface HomeApi {

    /**
     * This is the only GET here, and it takes no parameters.
     */
    @GET("/api-information/newstype/findList")
    fun getNewsTypeList(): Observable<BaseResp2<List<NewsTypeResp>>>

    @POST("/api-information/news/findList")
    fun getNewsList(@Body req: NewsReq): Observable<BaseResp2<List<NewsResp>>>

    @POST("/api-information/banners/findList")
    fun getBannerList(@Body req: BannerReq): Observable<BaseResp2<List<BannerResp>>>

    @POST("/api-shopping-pay/product/findShelvedProductTypeList")
    fun findShelvedProductTypeList(@Body req: FindShelvedProductTypeListReq): Observable<BaseResp<List<FindShelvedProductTypeListResp>>>

    @POST("/api-shopping-pay/product/findShelvedList")
    fun getHomeProductList(@Body req: HomeProductReq): Observable<BaseResp2<List<HomeProductResp>>>

    /**
     * This uses the same path as getHomeProductList; the only difference is the request class,
     * which alone decides the body that is sent.
     */
    @POST("/api-shopping-pay/product/findShelvedList")
    fun getTypeHomeProductList(@Body req: HomeProductWithTypeReq): Observable<BaseResp2<List<HomeProductResp>>>

    @POST("/api-res/professionteachers/list")
    fun getHomeTeacherList(@Body req: HomeTeacherReq): Observable<BaseResp2<List<HomeTeacherResp>>>

    @POST("/api-sys/templatepage/seleTemplate")
    fun getHomeTemplate(@Body req: HomeTemplateReq): Observable<BaseResp<HomeTemplateResp>>

    /**
     * The paths secondlists and secondList differ only in their last letters. The first takes no
     * body, while the second takes a HomeProfessionReq, so choosing the wrong method calls a
     * different endpoint.
     */
    @POST("/api-res/profession/secondlists")
    fun getProfessionList(): Observable<BaseResp<List<AllProfessionResp>>>

    @POST("/api-res/profession/secondList")
    fun getAppProfessionList(@Body req: HomeProfessionReq): Observable<BaseResp<List<AllProfessionResp>>>

    @POST("/api-res/profession/seleprabyuid")
    fun getSelectedProfessionList(): Observable<BaseResp<List<ProfessionBean>>>

    @FormUrlEncoded
    @POST("/api-information/resource/chat/getUnread")
    fun getAIChatUnRead(@Field("userId") userId:String,@Field("platform") platform:String): Observable<BaseResp<Int>>
}

/*
 * Exposes home-screen endpoints as Rx Observables: province and profession lookups, the home
 * template, news, products, teachers and an AI-chat unread figure. Each method asks the shared
 * RetrofitHelper for an API proxy and returns its Observable unchanged. The news, product and
 * teacher methods build their requests with no arguments, so any paging or profession filter comes
 * only from the request classes' own defaults. The class holds no fields, so call order does not
 * matter.
 */
package com.selvavo.zlpx.main.home.data.respository

import com.selvavo.library.base.net.BaseResp
import com.selvavo.library.base.net.BaseResp2
import com.selvavo.library.base.net.RetrofitHelper
import com.selvavo.module.account.login.data.api.UserApi
import com.selvavo.module.account.user.data.protocol.resp.ProvinceInfoResp
import com.selvavo.zlpx.main.exam.data.protocol.resp.AllProfessionResp
import com.selvavo.zlpx.main.exam.data.protocol.resp.ProfessionBean
import com.selvavo.zlpx.main.home.data.api.HomeApi
import com.selvavo.zlpx.main.home.data.protocol.HomeProductReq
import com.selvavo.zlpx.main.home.data.protocol.HomeProfessionReq
import com.selvavo.zlpx.main.home.data.protocol.HomeTeacherReq
import com.selvavo.zlpx.main.home.data.protocol.HomeTemplateReq
import com.selvavo.zlpx.main.home.data.protocol.NewsReq
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeProductResp
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeTeacherResp
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeTemplateResp
import com.selvavo.zlpx.main.home.data.protocol.resp.NewsResp
import com.selvavo.zlpx.main.home.data.protocol.resp.NewsTypeResp
import rx.Observable

class HomeRepository {

    fun getProvinceList(appType: Int): Observable<BaseResp<Map<String, List<ProvinceInfoResp>>>> {
        return RetrofitHelper.getInstance()
            .create(UserApi::class.java)
            .getProvinceList(appType)
    }

    fun getAppProfessionList(appType: Int): Observable<BaseResp<List<AllProfessionResp>>> {
        val req = HomeProfessionReq(appType)
        return RetrofitHelper.getInstance()
            .create(HomeApi::class.java)
            .getAppProfessionList(req)
    }

    /**
     * Takes no appType, unlike getAppProfessionList above, yet returns the same BaseResp list
     * type.
     */
    fun getProfessionList(): Observable<BaseResp<List<AllProfessionResp>>> {
        return RetrofitHelper.getInstance()
            .create(HomeApi::class.java)
            .getProfessionList()
    }

    fun getSelectedProfessionList(): Observable<BaseResp<List<ProfessionBean>>> {
        return RetrofitHelper.getInstance()
            .create(HomeApi::class.java)
            .getSelectedProfessionList()
    }

    /**
     * userId and platform go to the endpoint exactly as given, with no request object. The
     * server's Int result arrives inside BaseResp.
     */
    fun getAIChatUnRead(userId: String, platform: String): Observable<BaseResp<Int>> {
        return RetrofitHelper.getInstance()
            .create(HomeApi::class.java)
            .getAIChatUnRead(userId, platform)
    }

    fun getHomeTemplate(profesionId: Int, appType: Int): Observable<BaseResp<HomeTemplateResp>> {
        val req = HomeTemplateReq(profesionId, appType)
        return RetrofitHelper.getInstance()
            .create(HomeApi::class.java)
            .getHomeTemplate(req)
    }

    fun getNewsTypeList(): Observable<BaseResp2<List<NewsTypeResp>>> {
        return RetrofitHelper.getInstance()
            .create(HomeApi::class.java)
            .getNewsTypeList()
    }

    /**
     * NewsReq() carries no profession, type or page from the caller, unlike the four-argument
     * getNewsList in HomeMultiFeedItemRepository. Use that one when those values matter.
     */
    fun getNewsList(): Observable<BaseResp2<List<NewsResp>>> {
        val req = NewsReq()
        return RetrofitHelper.getInstance()
            .create(HomeApi::class.java)
            .getNewsList(req)
    }

    fun getHomeProductList(): Observable<BaseResp2<List<HomeProductResp>>> {
        // Follows the same no-argument pattern, so whatever defaults HomeProductReq declares are
        // what the server receives.
        val req = HomeProductReq()
        return RetrofitHelper.getInstance()
            .create(HomeApi::class.java)
            .getHomeProductList(req)
    }

    fun getHomeTeacherList(): Observable<BaseResp2<List<HomeTeacherResp>>> {
        // HomeTeacherReq() is likewise built from its own defaults, so callers here cannot choose
        // the profession or page.
        val req = HomeTeacherReq()
        return RetrofitHelper.getInstance()
            .create(HomeApi::class.java)
            .getHomeTeacherList(req)
    }
}

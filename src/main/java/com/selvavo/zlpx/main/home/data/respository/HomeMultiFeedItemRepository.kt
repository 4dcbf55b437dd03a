/*
 * Wraps the home-feed network endpoints as Rx Observables, one method per endpoint. Each method
 * packs its plain arguments into the matching request object. It then asks the shared
 * RetrofitHelper instance for a HomeApi or UserApi proxy and returns that proxy's Observable
 * unchanged. No mapping, scheduling or error handling is added here, so all of that is up to the
 * caller. The class holds no fields, so its methods can be called in any order.
 */
package com.selvavo.zlpx.main.home.data.respository

import com.selvavo.library.base.net.BaseResp
import com.selvavo.library.base.net.BaseResp2
import com.selvavo.library.base.net.RetrofitHelper
import com.selvavo.module.account.login.data.api.UserApi
import com.selvavo.module.account.user.data.protocol.resp.ProvinceInfoResp
import com.selvavo.zlpx.main.exam.data.protocol.resp.AllProfessionResp
import com.selvavo.zlpx.main.home.data.api.HomeApi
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
import rx.Observable

class HomeMultiFeedItemRepository {

    /**
     * Goes through UserApi rather than HomeApi and passes appType straight through with no request
     * object. The result comes wrapped in BaseResp, not BaseResp2, so callers unwrap it
     * differently from the paged lists below.
     */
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
     * profesionId is only this parameter's spelling. It is passed positionally as the first
     * HomeTemplateReq argument, ahead of appType.
     */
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

    fun getNewsList(
        professionId: Int,
        newsType: Int,
        pageNum: Int,
        pageSize: Int
    ): Observable<BaseResp2<List<NewsResp>>> {
        // Named arguments keep the four Ints from being mixed up. All four share one type, so a
        // misordered positional call would still compile.
        val req = NewsReq(
            professionId = professionId,
            newsType = newsType,
            pageNum = pageNum,
            pageSize = pageSize
        )
        return RetrofitHelper.getInstance()
            .create(HomeApi::class.java)
            .getNewsList(req)
    }

    /**
     * With the defaults, getHomeProductList(7) sends HomeProductReq(7, 1, 3), the first page of
     * three products. Callers paging further must pass both pageNum and pageSize.
     */
    fun getHomeProductList(
        professionId: Int,
        pageNum: Int = 1,
        pageSize: Int = 3
    ): Observable<BaseResp2<List<HomeProductResp>>> {
        // These arguments are positional, so their order must follow the HomeProductReq
        // constructor. Swapping pageNum and pageSize would still compile but ask for the wrong
        // page.
        val req = HomeProductReq(
            professionId,
            pageNum,
            pageSize
        )
        return RetrofitHelper.getInstance()
            .create(HomeApi::class.java)
            .getHomeProductList(req)
    }

    fun getTypeHomeProductList(
        professionId: Int,
        productType: Int,
        pageNum: Int = 1,
        pageSize: Int = 3
    ): Observable<BaseResp2<List<HomeProductResp>>> {
        // The same positional rule applies, with productType second. For example,
        // getTypeHomeProductList(7, 2) sends (7, 2, 1, 3).
        val req = HomeProductWithTypeReq(
            professionId,
            productType,
            pageNum,
            pageSize
        )
        return RetrofitHelper.getInstance()
            .create(HomeApi::class.java)
            .getTypeHomeProductList(req)
    }

    /**
     * Unlike the product lists, this returns BaseResp rather than BaseResp2. It takes only the
     * profession id and has no paging.
     */
    fun findShelvedProductTypeList(professionId: Int): Observable<BaseResp<List<FindShelvedProductTypeListResp>>> {
        return RetrofitHelper.getInstance()
            .create(HomeApi::class.java)
            .findShelvedProductTypeList(FindShelvedProductTypeListReq(professionId))
    }

    fun getHomeTeacherList(
        professionId: Int,
        pageNum: Int,
        pageSize: Int
    ): Observable<BaseResp2<List<HomeTeacherResp>>> {
        val req = HomeTeacherReq(professionId, pageNum, pageSize)
        return RetrofitHelper.getInstance()
            .create(HomeApi::class.java)
            .getHomeTeacherList(req)
    }

    fun getBannerList(professionId: Int): Observable<BaseResp2<List<BannerResp>>> {
        return RetrofitHelper.getInstance()
            .create(HomeApi::class.java)
            .getBannerList(BannerReq(professionId))
    }
}

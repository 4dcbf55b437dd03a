/*
 * Presenter for the multi-section home feed: it loads provinces, the app's professions and the
 * home template, and it parses a template's JSON value into area beans. Each load converts the
 * repository stream with convert and hands it to excute with a BaseSubscriber built with the view,
 * whose onNext calls the matching success callback. getHomeTemplate also turns null-pointer and
 * JSON-syntax failures into a null success. getTemplateResult parses synchronously on the caller's
 * thread with a new Gson instance.
 */
package com.selvavo.zlpx.main.home.presenter

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.module.account.user.data.protocol.resp.ProvinceInfoResp
import com.selvavo.zlpx.main.exam.data.protocol.resp.AllProfessionResp
import com.selvavo.zlpx.main.home.data.protocol.resp.AreaBean
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeTemplateResp
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeTemplateResult
import com.selvavo.zlpx.main.home.data.respository.HomeMultiFeedItemRepository
import com.selvavo.zlpx.main.home.presenter.view.HomeMultiFeedItemView

class HomeMultiFeedItemPresenter(view: HomeMultiFeedItemView,
                                 private val homeRepository: HomeMultiFeedItemRepository)

    :
        BasePresenter<HomeMultiFeedItemView>() {

    init {
        mView = view
    }

    /**
     * 查询省份列表
     */
    fun getProvinceList(appType: Int = ZlpxApplication.APP_TYPE) {
        // appType defaults to ZlpxApplication.APP_TYPE. The result maps string keys to province
        // lists and is passed to the view unchanged.
        excute(
                homeRepository.getProvinceList(appType).convert(),
                object : BaseSubscriber<Map<String, List<ProvinceInfoResp>>>(mView) {
                    override fun onNext(t: Map<String, List<ProvinceInfoResp>>) {
                        mView.getProvinceListSuccess(t)
                    }
                }
        )
    }


    /**
     * 获取app下的所有职业
     * @param appType app编号
     */
    fun getAppProfessionList(appType: Int) {
        excute(
                homeRepository.getAppProfessionList(appType).convert(),
                object : BaseSubscriber<List<AllProfessionResp>>(mView) {
                    override fun onNext(t: List<AllProfessionResp>) {
                        mView.getAllProfessionListSuccess(t)
                    }
                }
        )
    }

    /**
     * 获取首页动态模板
     * @param profesionId 职业ID
     * @param appType app编号
     */
    fun getHomeTemplate(profesionId: Int, appType: Int) {
        excute(
                homeRepository.getHomeTemplate(profesionId, appType).convert(),
                object : BaseSubscriber<HomeTemplateResp>(mView) {
                    override fun onNext(t: HomeTemplateResp) {
                        mView.getHomeTemplateSuccess(t)
                    }

                    // A NullPointerException or JsonSyntaxException is reported as
                    // getHomeTemplateSuccess(null) rather than as an error, so that callback must
                    // accept null. A null e matches neither type and goes to super.onError, like
                    // any other failure.
                    override fun onError(e: Throwable?) {
                        when(e){
                            is NullPointerException,is JsonSyntaxException -> mView.getHomeTemplateSuccess(null)
                            else -> super.onError(e)
                        }
                    }
                }
        )
    }


    /**
     * 解析模板JSonBean
     * @param str homeTemplate.value
     */
    fun getTemplateResult(str: String): List<AreaBean>? {
        // Gson throws JsonSyntaxException for malformed text. It is not caught here, so it reaches
        // the caller.
        val beans = Gson().fromJson(str, HomeTemplateResult::class.java)
        LogUtil.e("Tag","getTemplateResult:$beans")
        // Returns the list as parsed, which may be null; an empty string parses to no object and
        // gives null too.
        return beans?.list
    }
}

/*
 * Loads home-screen data for a HomeView. Each public method asks HomeRepository for one dataset,
 * passes the stream through convert and then excute, and hands the value from onNext to one view
 * callback. The view given to the constructor is stored in mView before any request is made, and
 * each subscriber is built with that view. The requests share no state, so they may be called in
 * any order.
 */
package com.selvavo.zlpx.main.home.presenter

import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.module.account.user.data.protocol.resp.ProvinceInfoResp
import com.selvavo.zlpx.main.exam.data.protocol.resp.AllProfessionResp
import com.selvavo.zlpx.main.exam.data.protocol.resp.ProfessionBean
import com.selvavo.zlpx.main.home.data.respository.HomeRepository
import com.selvavo.zlpx.main.home.presenter.view.HomeView

class HomePresenter(
        view: HomeView,
        private var homeRepository: HomeRepository
) : BasePresenter<HomeView>() {

    /**
     * Assigning mView here, during construction, means it is already set before any fetch method
     * builds a subscriber from it or calls back into it.
     */
    init {
        this.mView = view
    }

    /**
     * When called without an argument, the app-wide ZlpxApplication.APP_TYPE is sent, and the
     * resulting map goes to getProvinceListSuccess unchanged.
     */
    fun getProvinceList(appType: Int = ZlpxApplication.APP_TYPE){
        homeRepository
                .getProvinceList(appType)
                .convert()
                .excute(object : BaseSubscriber<Map<String, List<ProvinceInfoResp>>>(mView) {
                    override fun onNext(t: Map<String, List<ProvinceInfoResp>>) {
                        mView.getProvinceListSuccess(t)
                    }
                })
    }

    /**
     * Reports through the same getAllProfessionListSuccess callback as getProfessionList, so the
     * view cannot tell which of the two requests delivered a given list.
     */
    fun getAppProfessionList(appType: Int){
        homeRepository
                .getAppProfessionList(appType)
                .convert()
                .excute(object : BaseSubscriber<List<AllProfessionResp>>(mView) {
                    override fun onNext(t: List<AllProfessionResp>) {
                        mView.getAllProfessionListSuccess(t)
                    }
                })
    }

    /**
     * 获取所有专业类型
     */
    fun getProfessionList(){
        homeRepository
                .getProfessionList()
                .convert()
                .excute(object : BaseSubscriber<List<AllProfessionResp>>(mView) {
                    override fun onNext(t: List<AllProfessionResp>) {
                        mView.getAllProfessionListSuccess(t)
                    }
                })
    }

    /**
     * 获取首页专业选择
     */
    fun getSelectedProfessionList(){
        homeRepository
                .getSelectedProfessionList()
                .convert()
                .excute(object : BaseSubscriber<List<ProfessionBean>>(mView) {
                    override fun onNext(t: List<ProfessionBean>) {
                        mView.getSelectedProfessionListSuccess(t)
                    }
                })
    }


}

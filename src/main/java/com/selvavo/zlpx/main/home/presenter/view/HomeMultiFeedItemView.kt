/*
 * Callbacks for a multi-item home feed view. The template callback may receive null. The
 * province-map and profession-list callbacks have the same signatures as those in HomeView.
 */
package com.selvavo.zlpx.main.home.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.module.account.user.data.protocol.resp.ProvinceInfoResp
import com.selvavo.zlpx.main.exam.data.protocol.resp.AllProfessionResp
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeTemplateResp

interface HomeMultiFeedItemView : BaseView {
    /**
     * 获取模板信息的对象
     */
    fun getHomeTemplateSuccess(homeTemplateResp: HomeTemplateResp?)

    /**
     * 获取省市列表
     */
    fun getProvinceListSuccess(resp: Map<String, List<ProvinceInfoResp>>)

    /**
     * 获取所有专业类型
     */
    fun getAllProfessionListSuccess(homeResp : List<AllProfessionResp>)
}

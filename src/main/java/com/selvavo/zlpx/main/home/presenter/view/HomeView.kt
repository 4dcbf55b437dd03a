/*
 * Callbacks that HomePresenter drives: the province map, the profession list and the selected
 * professions each arrive through one method. getAllProfessionListSuccess serves both the full and
 * the app-specific profession requests.
 */
package com.selvavo.zlpx.main.home.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.module.account.user.data.protocol.resp.ProvinceInfoResp
import com.selvavo.zlpx.main.exam.data.protocol.resp.AllProfessionResp
import com.selvavo.zlpx.main.exam.data.protocol.resp.ProfessionBean

interface HomeView : BaseView {
    /**
     * 获取省市列表
     */
    fun getProvinceListSuccess(resp: Map<String, List<ProvinceInfoResp>>)

    /**
     * 获取所有专业类型
     */
    fun getAllProfessionListSuccess(list : List<AllProfessionResp>)


    /**
     * 获取首页专业选择
     */
    fun getSelectedProfessionListSuccess(list : List<ProfessionBean>)


}

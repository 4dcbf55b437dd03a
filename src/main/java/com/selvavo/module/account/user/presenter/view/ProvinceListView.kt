/*
 * View callbacks for a province list grouped under String keys, and for the String result of
 * setProvince.
 */
package com.selvavo.module.account.user.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.module.account.user.data.protocol.resp.ProvinceInfoResp

interface ProvinceListView :BaseView {

    fun getProvinceListSuccess(resp: Map<String,List<ProvinceInfoResp>>)
    fun setProvinceSuccess(resp: String)
}

/*
 * View callback that receives the province list as a flat List of ProvinceInfoResp.
 */
package com.selvavo.module.account.user.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.module.account.user.data.protocol.resp.ProvinceInfoResp

interface ProvinceInfoView :BaseView {

    fun getProvinceListSuccess(resp: List<ProvinceInfoResp>)
}

/*
 * Callback through which a home feed item's view receives its list of teachers.
 */
package com.selvavo.zlpx.main.home.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeTeacherResp

interface HomeFeedItemTeacherView : BaseView {
    /**
     * 获得师资列表成功
     */
    fun getHomeTeacherListSuccess(list :List<HomeTeacherResp>)
}

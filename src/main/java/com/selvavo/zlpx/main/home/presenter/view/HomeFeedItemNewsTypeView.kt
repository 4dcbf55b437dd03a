/*
 * Callback a view implements to receive the list of news types for a home feed item.
 */
package com.selvavo.zlpx.main.home.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.main.home.data.protocol.resp.NewsTypeResp

interface HomeFeedItemNewsTypeView : BaseView {
    /**
     * 获取新闻类型列表成功
     */
    fun getNewsTypeListSuccess(list: List<NewsTypeResp>)
}

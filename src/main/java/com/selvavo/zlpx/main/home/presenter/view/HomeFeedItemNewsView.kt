/*
 * Callback through which a home feed item's view receives its list of news entries.
 */
package com.selvavo.zlpx.main.home.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.main.home.data.protocol.resp.NewsResp

interface HomeFeedItemNewsView : BaseView {
    /**
     * 获取首页新闻列表成功
     */
    fun getNewsListSuccess(list: List<NewsResp>)
}

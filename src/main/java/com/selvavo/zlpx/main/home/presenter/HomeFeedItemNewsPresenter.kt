/*
 * Requests one page of news for a profession ID and news type, then gives the resulting list to
 * the view's getNewsListSuccess. The call is flat-mapped through BaseFunc2, started with excute
 * and received by a BaseSubscriber that holds the view.
 */
package com.selvavo.zlpx.main.home.presenter

import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseFunc2
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.main.home.data.protocol.resp.NewsResp
import com.selvavo.zlpx.main.home.data.respository.HomeMultiFeedItemRepository
import com.selvavo.zlpx.main.home.presenter.view.HomeFeedItemNewsView

class HomeFeedItemNewsPresenter (
    view: HomeFeedItemNewsView,
    private var homeRepository: HomeMultiFeedItemRepository): BasePresenter<HomeFeedItemNewsView>(){

    init {
        mView = view
    }

    /**
     * With the defaults, getNewsList(id, type) asks for page 1 with 3 items. A paged screen passes
     * its own pageNum and pageSize.
     */
    fun getNewsList(professionId:Int, newsType:Int, pageNum:Int = 1, pageSize:Int = 3){
        homeRepository.getNewsList(professionId,newsType,pageNum,pageSize).flatMap(BaseFunc2()).excute(object : BaseSubscriber<List<NewsResp>>(mView){
            override fun onNext(t: List<NewsResp>) {
                mView.getNewsListSuccess(t)
            }
        })
    }
}

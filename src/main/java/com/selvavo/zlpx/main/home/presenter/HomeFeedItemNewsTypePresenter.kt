/*
 * Loads the news types, which takes no parameters, and passes the list to the view's
 * getNewsTypeListSuccess. The repository observable goes through BaseFunc2 and excute into a
 * BaseSubscriber that holds the view. Only onNext is overridden.
 */
package com.selvavo.zlpx.main.home.presenter

import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseFunc2
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.main.home.data.protocol.resp.NewsTypeResp
import com.selvavo.zlpx.main.home.data.respository.HomeMultiFeedItemRepository
import com.selvavo.zlpx.main.home.presenter.view.HomeFeedItemNewsTypeView

class HomeFeedItemNewsTypePresenter (
    view: HomeFeedItemNewsTypeView,
    private var homeRepository: HomeMultiFeedItemRepository): BasePresenter<HomeFeedItemNewsTypeView>(){

    /**
     * The view is assigned before any request so that the subscriber and onNext can use mView.
     */
    init {
        mView = view
    }

    fun getNewsTypeList(){
        homeRepository.getNewsTypeList().flatMap(BaseFunc2()).excute(object : BaseSubscriber<List<NewsTypeResp>>(mView){
            override fun onNext(t: List<NewsTypeResp>) {
                mView.getNewsTypeListSuccess(t)
            }
        })
    }
}

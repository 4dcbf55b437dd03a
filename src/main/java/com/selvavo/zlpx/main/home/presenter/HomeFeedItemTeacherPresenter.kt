/*
 * Presenter that loads the featured teacher list for a profession and hands it to its view. The
 * repository stream is passed through flatMap with BaseFunc2 and given to excute with a
 * BaseSubscriber built with the view. Its onNext forwards the list to getHomeTeacherListSuccess.
 */
package com.selvavo.zlpx.main.home.presenter

import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseFunc2
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeTeacherResp
import com.selvavo.zlpx.main.home.data.respository.HomeMultiFeedItemRepository
import com.selvavo.zlpx.main.home.presenter.view.HomeFeedItemTeacherView

class HomeFeedItemTeacherPresenter(view: HomeFeedItemTeacherView,
                                   private val homeRepository: HomeMultiFeedItemRepository)
    :
        BasePresenter<HomeFeedItemTeacherView>() {

    init {
        mView = view
    }

    /**
     * 获取首页所有职业的大咖名师列表
     */
    fun getHomeTeacherList(professionId: Int, pageNum: Int = 1, pageSize: Int = 3) {
        // With the defaults, getHomeTeacherList(3) asks for profession 3, page 1, with three
        // items.
        excute(
                homeRepository.getHomeTeacherList(professionId, pageNum, pageSize).flatMap<List<HomeTeacherResp>>(BaseFunc2<List<HomeTeacherResp>>()),
                object : BaseSubscriber<List<HomeTeacherResp>>(mView) {
                    override fun onNext(t: List<HomeTeacherResp>) {
                        mView.getHomeTeacherListSuccess(t)
                    }
                }
        )
    }
}

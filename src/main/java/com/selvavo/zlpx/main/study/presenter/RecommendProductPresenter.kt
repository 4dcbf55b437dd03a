/*
 * Requests the recommended product list and passes it to the view.
 */
package com.selvavo.zlpx.main.study.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.main.home.data.protocol.resp.HomeProductResp
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.presenter.view.RecommendProductView

class RecommendProductPresenter(view: RecommendProductView, repository: StudyRepository) : BasePresenter<RecommendProductView>() {

    private val studyRepository = repository

    init {
        // Setting mView at construction means the subscriber in getRecommendProductList always has
        // a view to bind to.
        mView = view
    }

    /**
     * Takes no arguments. The list from onNext goes to getRecommendProductListSuccess as received,
     * and the presenter keeps none of it.
     */
    fun getRecommendProductList() {
        studyRepository.getRecommendProductList().convert()
                .excute(object : BaseSubscriber<List<HomeProductResp>>(mView) {
                    override fun onNext(t: List<HomeProductResp>) {
                        mView.getRecommendProductListSuccess(t)
                    }
                })
    }
}

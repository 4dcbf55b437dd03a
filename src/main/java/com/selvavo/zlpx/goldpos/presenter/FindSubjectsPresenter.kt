/*
 * Loads the subject list for a profession and province and passes it to FindSubjectsView through
 * findSubjectsSuccess.
 */
package com.selvavo.zlpx.goldpos.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindSubjectsResp
import com.selvavo.zlpx.goldpos.data.respository.GoldPosRepository
import com.selvavo.zlpx.goldpos.presenter.view.FindSubjectsView

class FindSubjectsPresenter constructor(view: FindSubjectsView, repository: GoldPosRepository) : BasePresenter<FindSubjectsView>() {

    private val goldPosRepository: GoldPosRepository = repository

    init {
        // Set before any request can run, because every subscriber below is built with mView and
        // the success path dereferences it with !!.
        mView = view
    }

    fun findSubjects(professionId: Int, provinceId: Int){
        goldPosRepository.findSubjects(professionId, provinceId).convert().excute(object : BaseSubscriber<List<FindSubjectsResp>>(mView) {
            override fun onNext(t: List<FindSubjectsResp>) {
                mView!!.findSubjectsSuccess(t)
            }
        })
    }
}

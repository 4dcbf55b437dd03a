/*
 * Fetches a page of study resources and delivers them as a list to QueryStudyResourceView. This
 * chain does not call convert(); the repository stream goes through flatMap with a new BaseFunc2
 * before excute() subscribes.
 */
package com.selvavo.zlpx.goldpos.presenter

import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseFunc2
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.goldpos.data.protocol.resp.QueryStudyResourceResp
import com.selvavo.zlpx.goldpos.data.respository.GoldPosRepository
import com.selvavo.zlpx.goldpos.presenter.view.QueryStudyResourceView

class QueryStudyResourcePresenter constructor(view: QueryStudyResourceView, repository: GoldPosRepository) : BasePresenter<QueryStudyResourceView>() {

    private val goldPosRepository: GoldPosRepository = repository

    init {
        mView = view
    }

    fun queryStudyResource(professionId: Int, subjectId: Int, provinceId: Int, pageNum: Int, pageSize: Int){
        // flatMap replaces each emitted item with the stream BaseFunc2 returns for it, so onNext
        // receives BaseFunc2's output, typed here as the resource list.
        goldPosRepository.queryStudyResource(professionId, subjectId, provinceId, pageNum, pageSize).flatMap(BaseFunc2()).excute(object : BaseSubscriber<List<QueryStudyResourceResp>>(mView) {
            override fun onNext(t: List<QueryStudyResourceResp>) {
                mView!!.queryStudyResourceSuccess(t)
            }
        })
    }
}

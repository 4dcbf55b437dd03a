/*
 * Loads chapter exercise data for a subject: two independent repository calls each deliver a list
 * to FindChapterExerciseView through its own success callback. The view is stored in mView at
 * construction. Each call wraps its stream with convert() and subscribes with excute(), using a
 * BaseSubscriber built with that same view.
 */
package com.selvavo.zlpx.goldpos.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindChapterExerciseTreeResp
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindPointAnswerResp
import com.selvavo.zlpx.goldpos.data.respository.GoldPosRepository
import com.selvavo.zlpx.goldpos.presenter.view.FindChapterExerciseView

class FindChapterExercisePresenter constructor(view: FindChapterExerciseView, repository: GoldPosRepository) : BasePresenter<FindChapterExerciseView>() {

    private val goldPosRepository: GoldPosRepository = repository

    init {
        mView = view
    }

    fun findPointAnswer(productId: Int, subjectId: Int){
        goldPosRepository.findPointAnswer(productId, subjectId).convert().excute(object : BaseSubscriber<List<FindPointAnswerResp>>(mView) {
            override fun onNext(t: List<FindPointAnswerResp>) {
                // The list is forwarded as received, so an empty list reaches the view unchanged;
                // only onNext is overridden, leaving other events to BaseSubscriber.
                mView!!.findPointAnswerSuccess(t)
            }
        })
    }

    fun findChapterExerciseTree(subjectId: Int){
        goldPosRepository.findChapterExerciseTree(subjectId).convert().excute(object : BaseSubscriber<List<FindChapterExerciseTreeResp>>(mView) {
            override fun onNext(t: List<FindChapterExerciseTreeResp>) {
                mView!!.findChapterExerciseTreeSuccess(t)
            }
        })
    }
}

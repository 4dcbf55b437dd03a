/*
 * Drives an exam details screen: each public method asks GoldPosRepository for one piece of exam
 * data or one action. It wraps that stream with convert(), subscribes with excute(), and hands the
 * value from onNext to the matching success callback on ExamDetailsView. The view is set once at
 * construction and shared by all four requests. None of them depends on another having run first,
 * so the screen decides the order.
 */
package com.selvavo.zlpx.goldpos.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.goldpos.data.protocol.resp.ExamButtonStatusResp
import com.selvavo.zlpx.goldpos.data.protocol.resp.ExamDetailsResp
import com.selvavo.zlpx.goldpos.data.protocol.resp.StartAnswerResp
import com.selvavo.zlpx.goldpos.data.respository.GoldPosRepository
import com.selvavo.zlpx.goldpos.presenter.view.ExamDetailsView

class ExamDetailsPresenter constructor(view: ExamDetailsView, repository: GoldPosRepository) : BasePresenter<ExamDetailsView>() {

    /**
     * Held for the presenter's lifetime; every request in this class goes through it.
     */
    private val goldPosRepository: GoldPosRepository = repository

    init {
        mView = view
    }

    fun getExamDetails(examId: Int,paperId: Int) {
        goldPosRepository.getExamDetails(examId,paperId).convert().excute(object : BaseSubscriber<ExamDetailsResp>(mView) {
            override fun onNext(t: ExamDetailsResp) {
                // The !! throws NullPointerException if mView is null when the response arrives.
                mView!!.getExamDetailsSuccess(t)
            }
        })
    }


    fun findButtonStatus(examId: Int,paperId: Int) {
        goldPosRepository.findButtonStatus(examId,paperId).convert().excute(object : BaseSubscriber<ExamButtonStatusResp>(mView) {
            override fun onNext(t: ExamButtonStatusResp) {
                mView!!.findButtonStatusSuccess(t)
            }
        })
    }

    fun makeAppointment(examId: Int){
        goldPosRepository.makeAppointment(examId).convert().excute(object : BaseSubscriber<String>(mView) {
            override fun onNext(t: String) {
                mView!!.makeAppointmentSuccess(t)
            }
        })
    }

    fun startAnswer(productId: Int, paperId: Int){
        goldPosRepository.startAnswer(productId, paperId).convert().excute(object : BaseSubscriber<StartAnswerResp>(mView) {
            override fun onNext(t: StartAnswerResp) {
                mView!!.startAnswerSuccess(t)
            }
        })
    }
}

/*
 * Declares the success callbacks an exam details screen receives from its presenter; each method
 * takes the parsed response of one request.
 */
package com.selvavo.zlpx.goldpos.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.goldpos.data.protocol.resp.ExamButtonStatusResp
import com.selvavo.zlpx.goldpos.data.protocol.resp.ExamDetailsResp
import com.selvavo.zlpx.goldpos.data.protocol.resp.StartAnswerResp

/**
 * makeAppointmentSuccess gets a plain String rather than a response type.
 */
interface ExamDetailsView: BaseView {
    fun getExamDetailsSuccess(resp: ExamDetailsResp)
    fun makeAppointmentSuccess(resp: String)
    fun findButtonStatusSuccess(resp: ExamButtonStatusResp)
    fun startAnswerSuccess(resp: StartAnswerResp)
}

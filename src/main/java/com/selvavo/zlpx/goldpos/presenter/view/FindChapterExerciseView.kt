/*
 * Declares the two success callbacks for a chapter exercise screen, each receiving a list,
 * presumably from a presenter.
 */
package com.selvavo.zlpx.goldpos.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindChapterExerciseTreeResp
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindPointAnswerResp

interface FindChapterExerciseView: BaseView {
    fun findChapterExerciseTreeSuccess(list: List<FindChapterExerciseTreeResp>)
    fun findPointAnswerSuccess(list: List<FindPointAnswerResp>)
}

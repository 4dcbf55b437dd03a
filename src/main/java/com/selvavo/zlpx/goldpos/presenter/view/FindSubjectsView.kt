/*
 * Declares the callback ChapterExerciseActivity implements to receive the subject list.
 */
package com.selvavo.zlpx.goldpos.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindSubjectsResp

interface FindSubjectsView: BaseView {
    fun findSubjectsSuccess(list: List<FindSubjectsResp>)
}

/*
 * Callback the exam presenter uses to hand the saved-profession reply back to its screen.
 */
package com.selvavo.zlpx.main.exam.presenter.view

import com.selvavo.library.base.mvp.BaseView

interface ExamView : BaseView {
    //保存专业成功
    fun saveSelectedProfessionListSuccess( resp: String)
}

/*
 * Passes a save request for the chosen profession ids to the repository and runs the reply through
 * the library's convert and excute extensions. On success, the returned string is handed to the
 * view.
 */
package com.selvavo.zlpx.main.exam.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.main.exam.data.respository.ExamRepository
import com.selvavo.zlpx.main.exam.presenter.view.ExamView

//选专业presenter

class ExamPresenter(view: ExamView, repository: ExamRepository) :
    BasePresenter<ExamView>() {
    private var examRepository = repository

    //构造代码块
    init {
        // mView is set at construction because the subscriber in saveSelectedProfessionList is
        // built with it.
        mView = view
    }

    /**
     * 保存所选专业列表
     */
    fun saveSelectedProfessionList(professionIds: List<Int>) {
        examRepository.saveSelectedProfessionList(professionIds)
            .convert()
            .excute(object : BaseSubscriber<String>(mView) {
                override fun onNext(t: String) {
                    this@ExamPresenter.mView.saveSelectedProfessionListSuccess(t)
                }
            })

    }

}

/*
 * Requests one page of the study list from StudyRepository and passes the resulting list to the
 * StudyView supplied at construction, which init stores in the inherited mView.
 */
package com.selvavo.zlpx.main.study.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryStudyListResp
import com.selvavo.zlpx.main.study.data.respository.StudyRepository
import com.selvavo.zlpx.main.study.presenter.view.StudyView

/**
 * 学习模块
 * @param view StudyView 学习模块统一处理函数
 */
class StudyPresenter(view: StudyView, repository: StudyRepository) : BasePresenter<StudyView>() {
    private var studyRepository: StudyRepository = repository

    init {
        mView = view
    }


    /**
     * 学习列表页
     * @property pageNum Int 页码
     * @property pageSize Int 个数
     */
    fun queryStudyList(pageNum: Int, pageSize: Int) {
        // pageNum and pageSize are passed through unchecked, so page numbering and size limits
        // depend on the repository.
        val observable = studyRepository.queryStudyList(pageNum, pageSize).convert()
        // Only onNext is overridden, so everything other than a delivered list is left to
        // BaseSubscriber, which receives mView.
        observable.excute(object : BaseSubscriber<List<QueryStudyListResp>>(mView) {
            override fun onNext(t: List<QueryStudyListResp>) {
                mView.queryStudyListSuccess(t)
            }
        })
    }
}

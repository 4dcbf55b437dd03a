package com.selvavo.zlpx.main.study.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.main.study.data.protocol.resp.FindTestPapersResp

/**
 * 学习目标
 */
interface FindTestPaperView : BaseView {

    /**
     * 推荐试卷success
     * @property resp FindTestPapersResp
     */
    fun getTestPapersSuccess(resp: FindTestPapersResp)
}

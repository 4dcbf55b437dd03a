package com.selvavo.zlpx.main.study.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryStudyListResp

/**
 * 学习模块
 */
interface StudyView : BaseView {

    /**
     * 加载列表数据Sucess
     * @property list List<QueryStudyListResp>
     */
    fun queryStudyListSuccess(list: List<QueryStudyListResp>)
}

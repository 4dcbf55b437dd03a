package com.selvavo.zlpx.main.study.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.zlpx.main.study.data.protocol.resp.FindAnswerQuestionCountResp
import com.selvavo.zlpx.main.study.data.protocol.resp.QueryProductAttachModuleResp
import com.selvavo.zlpx.order.data.protocol.resp.SubjectInfo

/**
 * 错题集
 */
interface MistakesCollectionView : BaseView {

    /**
     * 加载科目列表
     * @property list List<SubjectInfo>
     */
    fun getSubjectsSuccess(list: List<SubjectInfo>)

    /**
     * 加载模块页success
     * @property list List<QueryProductAttachModuleResp>
     */
    fun queryProductAttachModuleSuccess(list: List<QueryProductAttachModuleResp>)

    /**
     * 加载试卷列表success
     * @property resp FindAnswerQuestionCountResp
     */
    fun findAnswerQuestionCountSuccess(resp: FindAnswerQuestionCountResp)
}

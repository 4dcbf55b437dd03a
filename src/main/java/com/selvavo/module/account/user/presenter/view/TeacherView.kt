/*
 * View callbacks that receive a MyClassTeacherResp and a String mini-app scheme, one per
 * successful request.
 */
package com.selvavo.module.account.user.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.module.account.user.data.protocol.resp.MyClassTeacherResp

interface TeacherView : BaseView {

    fun obtainMyClassTeacherSuccess(resp:MyClassTeacherResp)

    fun getMiniAppSchemeSuccess(resp: String)
}

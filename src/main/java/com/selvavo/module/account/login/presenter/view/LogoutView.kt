/*
 * View callbacks receiving a list of logout responses, and a nullable string when logout succeeds.
 */
package com.selvavo.module.account.login.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.module.account.login.data.protocol.resp.UserLogoutResp

interface LogoutView: BaseView {
    fun getUserLogoutSuccess(resp: List<UserLogoutResp>)
    open fun userLogoutSuccess(resp: String?)
}

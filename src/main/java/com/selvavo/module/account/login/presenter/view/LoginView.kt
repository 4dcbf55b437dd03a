/*
 * View callbacks for a mobile-code login result and for requesting a code succeeding or failing.
 */
package com.selvavo.module.account.login.presenter.view

import com.selvavo.library.base.mvp.BaseView
import com.selvavo.module.account.login.data.protocol.resp.LoginMobileCodeResp

interface LoginView : BaseView {
    fun loginMobileCodeSuccess(resp: LoginMobileCodeResp)
    fun getCodeSuccess()
    fun getCodeFail(msg: String)
}

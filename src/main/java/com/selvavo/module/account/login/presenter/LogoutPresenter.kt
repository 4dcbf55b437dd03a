/*
 * Drives account logout for LogoutView. Each method wraps a UserRepository Observable with convert
 * and excute and hands the unwrapped payload to the matching view callback.
 */
package com.selvavo.module.account.login.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.module.account.login.data.protocol.resp.UserLogoutResp
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.login.presenter.view.LogoutView

class LogoutPresenter(view:LogoutView, repository: UserRepository):BasePresenter<LogoutView>(){

    /**
     * mView is set here, before any request is made, because every BaseSubscriber is built from
     * mView.
     */
    init {
        mView=view
    }

    private var userRepository: UserRepository = repository

    /**
     * Neither subscriber overrides onError, so errors are left to BaseSubscriber and no
     * logout-specific failure reaches LogoutView.
     */
    fun getUserLogout() {
        excute(convert(userRepository.getUserLogout()),object :BaseSubscriber<List<UserLogoutResp>>(mView){
            override fun onNext(t: List<UserLogoutResp>) {
                mView.getUserLogoutSuccess(t)
            }
        })
    }

    fun userLogout() {
        excute(convert(userRepository.userLogout()),object :BaseSubscriber<String>(mView){
            override fun onNext(t: String) {
                mView.userLogoutSuccess(t)
            }
        })
    }
}

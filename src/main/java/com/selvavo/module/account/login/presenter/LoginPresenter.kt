/*
 * Drives the phone-code login screen. It asks UserRepository for a code or a login, runs the
 * Observable through convert and excute with a BaseSubscriber bound to the view, and reports
 * results to LoginView.
 */
package com.selvavo.module.account.login.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.module.account.login.data.protocol.resp.LoginMobileCodeResp
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.login.presenter.view.LoginView

class LoginPresenter(view:LoginView,repository: UserRepository):BasePresenter<LoginView>(){

    init {
        mView=view
    }

    private var userRepository: UserRepository = repository

    fun getMobileCode(mobile:String){
        excute(convert(userRepository.getMobileCode(mobile)),object :BaseSubscriber<String>(mView){
            override fun onNext(t: String) {
                mView.getCodeSuccess()
            }

            // super.onError runs first; then the view gets the message, which becomes the text
            // "null" when the throwable or its message is null.
            override fun onError(e: Throwable?) {
                super.onError(e)
                mView.getCodeFail(e?.message.toString())
            }
        })
    }

    fun loginMobileCode(mobile:String,code:String){

        // There is no onError override here, so failures reach only BaseSubscriber's own handling
        // and LoginView gets no failure callback from this presenter.
        excute(convert(userRepository.loginMobileCode(mobile,code)),object:BaseSubscriber<LoginMobileCodeResp>(mView){
            override fun onNext(t: LoginMobileCodeResp) {
                mView.loginMobileCodeSuccess(t)
            }

        })
    }
}

/*
 * Runs carrier one-tap login. onCreate configures the PhoneNumberAuthHelper with this activity as
 * its token listener and requests a token while the loading state shows. The SDK answers through
 * onTokenSuccess or onTokenFailed. A valid token is exchanged for access tokens through
 * UserRepository, and every failure path ends in toLoginMobileActivity. Both exits close the SDK
 * page and finish this activity, and onDestroy detaches the listener from the helper.
 */
package com.selvavo.module.account.login.autoauth

import android.content.Intent
import android.os.Bundle

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.TokenRet
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.event.LoginEvent
import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.module.account.login.LoginMobileActivity
import com.selvavo.module.account.login.data.protocol.resp.LoginMobileCodeResp
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.login.presenter.LoginPresenter

import org.greenrobot.eventbus.EventBus

/**
 * 运营商一键登录: the SDK shows its own login page over this screen and hands back a token, which
 * logs in through UserRepository.loginMobileAuth. Failure or "other number" goes to
 * LoginMobileActivity.
 */
class AutoAuthActivity : BaseMvpActivity<LoginPresenter>(), TokenResultListener {

    private lateinit var mPhoneNumberAuthHelper: PhoneNumberAuthHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(applicationContext, this)
        mPhoneNumberAuthHelper.setAuthSDKInfo(AutoAuthConstant.SECRET)
        showLoading()
        mPhoneNumberAuthHelper.getLoginToken(this, AutoAuthConstant.TIMEOUT)
    }

    override fun onTokenSuccess(ret: String?) {
        val tokenRet = TokenRet.fromJson(ret)
        val token = tokenRet?.token
        // A result counts only with CODE_SUCCESS and a non-empty token. Anything else, including
        // JSON that parses to null, goes to mobile-number login.
        if (tokenRet?.code != TokenRet.CODE_SUCCESS || token.isNullOrEmpty()) {
            toLoginMobileActivity()
            return
        }
        UserRepository().loginMobileAuth(token).convert()
            .excute(object : BaseSubscriber<LoginMobileCodeResp>(this) {
                override fun onNext(t: LoginMobileCodeResp) {
                    loginSuccess(t)
                }

                // super.onError(e) runs before the redirect, so the base subscriber's handling
                // still happens.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    toLoginMobileActivity()
                }
            })
    }

    override fun onTokenFailed(ret: String?) {
        toLoginMobileActivity()
    }

    /**
     * The same path as CodeActivity's login: login flag and tokens stored, then LoginEvent, then
     * dispatch.
     */
    private fun loginSuccess(resp: LoginMobileCodeResp) {
        // The state and tokens are saved before LoginEvent is posted, so subscribers see the
        // logged-in state.
        ZlpxApplication.isLogin = true
        SharedPreferencesUtil.token = resp.access_token
        SharedPreferencesUtil.tokenType = resp.token_type
        SharedPreferencesUtil.clearAppTypeAndCity()
        EventBus.getDefault().post(LoginEvent())
        mPhoneNumberAuthHelper.quitLoginPage()
        // The target is started by a class-name string, so renaming that activity is not caught at
        // compile time.
        RouterPath.commonToActivity(this, "com.selvavo.zlpx.activity.DispatchActivity")
        finish()
    }

    /**
     * Every failure path ends here: the loading state is hidden, the SDK page is closed, manual
     * login is started and this screen is finished.
     */
    private fun toLoginMobileActivity() {
        hideLoading()
        mPhoneNumberAuthHelper.quitLoginPage()
        startActivity(Intent(this, LoginMobileActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the listener so the helper no longer calls back into the destroyed activity.
        mPhoneNumberAuthHelper.setAuthListener(null)
    }
}

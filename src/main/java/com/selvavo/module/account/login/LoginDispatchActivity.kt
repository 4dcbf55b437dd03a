/*
 * Decides at startup which login screen to open. It configures the carrier one-click
 * authentication helper; if the flag allows it and the environment check passes, it opens
 * AutoAuthActivity, otherwise the mobile-number login screen.
 */
package com.selvavo.module.account.login

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.selvavo.library.base.activity.BaseActivity
import com.selvavo.module.account.login.autoauth.AutoAuthActivity

class LoginDispatchActivity : BaseActivity() {

    /**
     * 是否路由跳转运营商一键登录页面
     */
    private val IS_DISPATCH_AUTO_AUTH = true

    private lateinit var mApplicationContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mApplicationContext = applicationContext
        dispatch()
    }

    private fun dispatch() {
        // Obtained with a null listener, because only the environment check is used here.
        val phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(
            applicationContext,
            null
        )
        phoneNumberAuthHelper.reporter.setLoggerEnable(true)
        // Set before checkEnvAvailable(), so the check runs with the key configured.
        phoneNumberAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET")
        /* Fall back to mobile number login when one-click auth is unavailable */
        if (IS_DISPATCH_AUTO_AUTH && phoneNumberAuthHelper.checkEnvAvailable()) {
            startActivity(
                Intent(
                    this@LoginDispatchActivity,
                    AutoAuthActivity::class.java
                )
            )
        } else {
            startActivity(
                Intent(
                    this@LoginDispatchActivity,
                    LoginMobileActivity::class.java
                )
            )
        }
        // Finishing leaves only the chosen login screen on the back stack, so back does not return
        // here.
        finish()
    }

}

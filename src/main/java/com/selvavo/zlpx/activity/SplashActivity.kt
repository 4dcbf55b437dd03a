/*
 * Shows the splash screen, holds startup until agreement consent is stored, then after a 300 ms
 * delay opens either the dispatch screen or the login flow. The first time the window gains focus
 * without stored consent, it shows a non-cancelable AgreementConfirmDialog of type -1. Accepting
 * stores consent and reruns onInitWork. Refusing shows a second prompt of type 2, and refusing
 * that one finishes the activity. onInitWork posts a message to SplashHandler, which calls
 * autoLogin on the activity. autoLogin treats a non-blank saved token as a logged-in session.
 */
package com.selvavo.zlpx.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import com.selvavo.library.base.activity.BaseActivity
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.handler.WeakReferenceHandler
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.module.account.login.LoginDispatchActivity
import com.selvavo.zlpx.R
import com.selvavo.zlpx.dialog.AgreementConfirmDialog

class SplashActivity : BaseActivity(), AgreementConfirmDialog.OnItemClickListener {
    /**
     * Called from either prompt; consent is saved first so that onInitWork passes its check and
     * schedules auto-login.
     */
    override fun OnSureClick(type: Int) {
        SharedPreferencesUtil.setAgreementStatus(this, true)
        onInitWork()
    }

    override fun OnCancelClick(type: Int) {
        commonConfirmDialog?.dismiss()
        // Type -1 marks the first prompt, so refusing it only leads to the type 2 prompt; refusing
        // any other type ends the activity.
        if (type == -1) {
            showAgreementDialogAgain()
        } else {
            finish()
        }
    }

    private var commonConfirmDialog: AgreementConfirmDialog? = null
    /**
     * Reuses the dialog built in onWindowFocusChanged, so it depends on that having run; if it has
     * not, the null-safe calls make this a no-op.
     */
    private fun showAgreementDialogAgain() {
        commonConfirmDialog?.setTitle(getString(R.string.agreement_tips))
        commonConfirmDialog?.setContent(getString(R.string.agreement_tips_content))
        commonConfirmDialog?.setCancelText(getString(R.string.agreement_refuse_quit))
        commonConfirmDialog?.setSureText(getString(R.string.agreement_agree_continue))
        commonConfirmDialog?.setContentClick()
        commonConfirmDialog?.setType(2)
        commonConfirmDialog?.show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back presses reaching this activity are consumed, so the splash cannot be left with back
        // while the delayed message is pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        private const val HANDLE_TYPE_AUTO_LOGIN = 1
    }

    private val mHandler: Handler = SplashHandler(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initView()
        // Without stored consent this returns at once; OnSureClick calls it again once the user
        // accepts.
        onInitWork()
    }

    /**
     * Stops the first prompt from reappearing each time focus returns, for example after the
     * dialog itself closes and focus comes back.
     */
    var hasShowAgreementDialog = false
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        LogUtil.e("onWindowFocusChanged:" + hasFocus)
        if (hasFocus) {
            if (!hasShowAgreementDialog && !SharedPreferencesUtil.getAgreementStatus(this)) {
                commonConfirmDialog = AgreementConfirmDialog(this)
                commonConfirmDialog?.setType(-1)
                commonConfirmDialog?.setOnItemClickListener(this)
                commonConfirmDialog?.setCanceledOnTouchOutside(false)
                commonConfirmDialog?.setCancelable(false)
                commonConfirmDialog?.show()
                hasShowAgreementDialog = true
            }
        }
    }

    private class SplashHandler(reference: SplashActivity) :
        WeakReferenceHandler<SplashActivity>(reference) {
        /**
         * Only HANDLE_TYPE_AUTO_LOGIN is handled; any other message code is ignored.
         */
        override fun handleMessage(reference: SplashActivity, msg: Message) {
            when (msg.what) {
                HANDLE_TYPE_AUTO_LOGIN -> reference.autoLogin()
            }
        }
    }

    private fun onInitWork() {
        if (!SharedPreferencesUtil.getAgreementStatus(this)) {
            return
        }

        // Delivered to SplashHandler after 300 ms, which then calls autoLogin.
        mHandler.sendEmptyMessageDelayed(HANDLE_TYPE_AUTO_LOGIN, 300L)
    }

    private fun initView() {}

    fun autoLogin() {
        val token = SharedPreferencesUtil.token
        // trim() means a token made only of whitespace counts as no token and leads to login.
        if (!TextUtils.isEmpty(token.trim())) {
            ZlpxApplication.isLogin = true
            // A missing userId falls back to -1; the cast throws if the returned value is not an
            // Int.
            val userId = SharedPreferencesUtil.get("userId", -1) as Int
            ZlpxApplication.userId = userId
            toDispatchActivity()
        } else {
            toLoginActivity()
        }
    }

    private fun toDispatchActivity() {
        RouterPath.commonToActivity(this, "com.selvavo.zlpx.activity.DispatchActivity")
        finish()
    }

    private fun toLoginActivity() {
        // Opened by explicit class here, while the dispatch screen is reached by class name
        // through RouterPath.
        val intent = Intent(this, LoginDispatchActivity::class.java)
        startActivity(intent)
        finish()
    }
}

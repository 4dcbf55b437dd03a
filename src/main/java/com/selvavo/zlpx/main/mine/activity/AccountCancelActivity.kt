/*
 * Shows an account-cancellation agreement bundled in the app's assets and lets the user tick a row
 * to agree. Once the box is ticked, the confirm button sends a cancellation request through
 * LogoutPresenter. The isAgree flag holds the tick state and drives both the check icon and
 * whether the button is enabled. The presenter reports back through userLogoutSuccess, whose
 * message is shown as a long toast.
 */
package com.selvavo.zlpx.main.mine.activity

import android.os.Bundle
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.module.account.login.data.protocol.resp.UserLogoutResp
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.login.presenter.LogoutPresenter
import com.selvavo.module.account.login.presenter.view.LogoutView
import com.selvavo.zlpx.R

class AccountCancelActivity:BaseMvpActivity<LogoutPresenter>(), LogoutView {

    private lateinit var mWebView: WebView
    private lateinit var iv_check:ImageView
    private lateinit var ll_agreement: LinearLayout
    private lateinit var btn_ok: Button

    /**
     * Starts false, so the first tap on the agreement row turns agreement on.
     */
    private var isAgree:Boolean = false
    private lateinit var mLogoutPresenter: LogoutPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_cancel)

        initView()

        // It is fine that this is created after initView: the confirm listener reads
        // mLogoutPresenter only when clicked, which happens after onCreate returns.
        mLogoutPresenter = LogoutPresenter(this, UserRepository())
    }

    private fun initView(){
        mWebView = findViewById(R.id.web_view)
        iv_check = findViewById(R.id.iv_check)
        ll_agreement = findViewById(R.id.ll_agreement)
        btn_ok = findViewById(R.id.btn_ok)

        mWebView.loadUrl("file:///android_asset/account_destory_agreement.html")

        ll_agreement.setOnClickListener {
            setAgreeStatus()
        }

        btn_ok.setOnClickListener {
            applyCancel()
        }
    }

    /**
     * Flips the state on each tap. Starting at false, one tap sets true, shows the ticked icon and
     * enables the button. A second tap reverses all three.
     */
    private fun setAgreeStatus(){
        if(isAgree == true){
            isAgree = false
            iv_check.setImageResource(com.selvavo.module.account.R.drawable.check_icon_false)
        }else{
            isAgree = true
            iv_check.setImageResource(com.selvavo.module.account.R.drawable.check_icon_true)
        }
        // Ties the button to the tick, so applyCancel is only reachable while isAgree is true
        // after the first toggle.
        btn_ok.isEnabled = isAgree
    }

    private fun applyCancel(){
        // The loading indicator is shown before the request starts.
        showLoading()
        mLogoutPresenter.userLogout()
    }

    /**
     * Left empty because this screen starts only userLogout.
     */
    override fun getUserLogoutSuccess(resp: List<UserLogoutResp>) {

    }

    /**
     * The presenter's message, possibly null, goes straight to the toast.
     */
    override fun userLogoutSuccess(resp: String?) {
        Toast.makeText(this, resp, Toast.LENGTH_LONG).show()
    }
}

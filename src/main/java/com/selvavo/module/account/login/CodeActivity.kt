/*
 * Shows the screen where the user types an SMS verification code for the phone number passed in
 * the launching intent, then logs in with it. On creation it requests a code at once and starts a
 * 60-second countdown that keeps the resend link disabled. The presenter reports back through the
 * LoginView callbacks: a failed code request ends the countdown early, and a successful login
 * stores the token, announces the login over EventBus and moves on to the dispatch screen. The
 * confirm button is enabled only while the trimmed code has at least four characters.
 */
package com.selvavo.module.account.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.event.LoginEvent
import com.selvavo.library.base.mvp.BaseMvpActivity
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.module.account.R
import com.selvavo.module.account.login.data.protocol.resp.LoginMobileCodeResp
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.login.presenter.LoginPresenter
import com.selvavo.module.account.login.presenter.view.LoginView

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus

/**
 * Acts as the click listener for all four controls and as the view the presenter calls back into.
 */
class CodeActivity : BaseMvpActivity<LoginPresenter>(), View.OnClickListener, LoginView {

    private lateinit var iv_back: ImageView
    private lateinit var et_code: EditText
    private lateinit var iv_clear: ImageView
    private lateinit var tv_tip: TextView
    private lateinit var tv_send: TextView
    private lateinit var btn_ok: Button

    /**
     * Built in onCreate with this activity as its view, so its results arrive in the callbacks
     * below; it must exist before getCode() first runs.
     */
    lateinit var loginPresenter: LoginPresenter

    lateinit var phone: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_code)
        initView()
        loginPresenter = LoginPresenter(this, UserRepository())
        // Read after the presenter is built so getCode() has both. If the extra is absent,
        // toString() on the null value gives the text "null".
        phone = intent.getStringExtra("phone").toString()
        // Requesting on open means the user never has to tap send for the first code.
        getCode()
    }

    private fun initView() {
        iv_back = findViewById(R.id.iv_back)
        et_code = findViewById(R.id.et_code)
        iv_clear = findViewById(R.id.iv_clear)
        tv_tip = findViewById(R.id.tv_tip)
        tv_send = findViewById(R.id.tv_send)
        btn_ok = findViewById(R.id.btn_ok)
        iv_back.setOnClickListener(this)
        iv_clear.setOnClickListener(this)
        tv_send.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
        et_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs after every edit, including the clear icon's setText(""), so the icon and the
            // confirm button always match the current text.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    iv_clear.visibility = View.VISIBLE
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so the field does not
                    // shift.
                    iv_clear.visibility = View.INVISIBLE
                }
                setLoginBtnStatus()
            }
        })
    }

    /**
     * 登录按钮状态联动
     */
    fun setLoginBtnStatus() {
        // Counts the trimmed text, as login() sends it, toward the four-character minimum.
        if (et_code.text.toString().trim().length >= 4) {
            btn_ok.isEnabled = true
        } else {
            btn_ok.isEnabled = false
        }
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.iv_back -> finish()
                // Clearing fires the text watcher, which hides this icon and disables the confirm
                // button.
                R.id.iv_clear -> et_code.setText("")
                R.id.tv_send -> getCode()
                R.id.btn_ok -> login()
            }
        }
    }

    private fun login() {
        // Trimmed the same way as the length check, so surrounding spaces are not sent.
        loginPresenter.loginMobileCode(phone, et_code.text.toString().trim())
    }

    private fun getCode() {
        // The countdown starts before the request, so the link locks at once; if the request
        // fails, getCodeFail() unlocks it.
        startTimerTask()
        loginPresenter.getMobileCode(phone)
    }

    /**
     * Seconds left on the resend countdown; it is decremented on the UI thread inside each tick.
     */
    var sendCodeCnt: Int = 0
    var timer: Timer? = null

    private fun startTimerTask() {
        tv_send.isEnabled = false
        tv_send.setTextColor(Color.parseColor("#331D87ED"))
        sendCodeCnt = 60
        timer = Timer()
        // The first tick fires at once and then every 1000 ms. Starting from 60, the label shows
        // 60, 59 … 1 over 60 ticks, and the tick at about 60 s finds 0 and calls stopSendTimer().
        timer?.schedule(object : TimerTask() {
            override fun run() {
                try {
                    if (sendCodeCnt > 0) {
                        // Views may only be touched on the main thread, so the label update and
                        // the decrement are posted there.
                        runOnUiThread {
                            tv_send.text = "${sendCodeCnt}秒后重发"
                            sendCodeCnt--
                        }
                    } else {
                        stopSendTimer()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, 0, 1000)
    }

    /**
     * Can be called from the timer thread, because only the view changes are posted to the UI
     * thread; the cancel itself runs on the caller's thread.
     */
    fun stopSendTimer() {
        runOnUiThread {
            tv_send.isEnabled = true
            tv_send.setTextColor(Color.parseColor("#1D87ED"))
            tv_send.text = "发送验证码"
        }
        try {
            timer?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Cancelling here stops later ticks from posting view updates to a destroyed activity.
            timer?.cancel()
            timer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getCodeFail(msg: String) {
        // The message is ignored; ending the countdown lets the user request a code again right
        // away.
        stopSendTimer()
    }

    override fun getCodeSuccess() {
        tv_tip.text = "验证码已通过短信发送至$phone"
    }

    override fun loginMobileCodeSuccess(resp: LoginMobileCodeResp) {
        ZlpxApplication.isLogin = true
        SharedPreferencesUtil.token = resp.access_token
        SharedPreferencesUtil.tokenType = resp.token_type
        SharedPreferencesUtil.clearAppTypeAndCity()
        // Posted after the token and login flag are stored, so subscribers see the logged-in
        // state.
        EventBus.getDefault().post(LoginEvent())
        toDispatchActivity()
    }

    private fun toDispatchActivity() {
        // The target is named by a class-name string, so this module needs no compile-time
        // reference to it; finish() then removes the code screen from the back stack.
        RouterPath.commonToActivity(
            this,
            "com.selvavo.zlpx.activity.DispatchActivity"
        )
        finish()
    }

    private fun toMainActivity() {
        RouterPath.commonToMainActivity(this)
        finish()
    }
}

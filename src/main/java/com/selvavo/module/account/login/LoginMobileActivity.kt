/*
 * Phone-number login screen: it checks the typed number's format, asks the user to accept the
 * agreements, and then opens CodeActivity with the number. Typing in the phone field updates the
 * clear icon and whether the login button is enabled. The agreement checkbox and one tappable
 * phrase in the agreement text both flip the same isAgree flag, and login() reads that flag. The
 * screen listens on EventBus from onCreate to onDestroy and closes when a LoginEvent arrives.
 */
package com.selvavo.module.account.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.selvavo.library.base.activity.BaseActivity
import com.selvavo.library.base.event.LoginEvent
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.utils.LogUtil
import com.selvavo.module.account.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 登陆 -> 手机号登陆
class LoginMobileActivity : BaseActivity(), View.OnClickListener {


    /**
     * These views are bound in initView(), which onCreate calls before any listener can fire.
     */
    private lateinit var iv_back: ImageView   // 返回
    private lateinit var et_phone: EditText   // 手机号
    private lateinit var iv_clear: ImageView  // 清空手机号
    private lateinit var iv_check: ImageView  // 是否同意协议
    private lateinit var tv_agreement: TextView  // 同意协议
    private lateinit var btn_ok: Button         // 登陆按钮

    /**
     * Starts false, so the user must tap the checkbox or the agreement phrase before login() will
     * go on.
     */
    private var isAgree: Boolean = false        // 是否同意协议

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_mobile)
        // Paired with unregister in onDestroy; while registered, onLoginEvent can close this
        // screen.
        EventBus.getDefault().register(this)
        initView()
    }

    private fun initView() {
        iv_back =  findViewById(R.id.iv_back)
        et_phone = findViewById(R.id.et_phone)
        iv_clear = findViewById(R.id.iv_clear)
        iv_check = findViewById(R.id.iv_check)
        tv_agreement = findViewById(R.id.tv_agreement)
        btn_ok = findViewById(R.id.btn_ok)
        // Runs after tv_agreement is bound, because it reads that view's current text to find
        // where the spans go.
        setContentClick()
        iv_back.setOnClickListener(this)
        iv_clear.setOnClickListener(this)
        iv_check.setOnClickListener(this)
        btn_ok.setOnClickListener(this)

        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The clear icon uses INVISIBLE rather than GONE, so the layout does not shift. The
            // button state is rechecked on every edit, including the setText("") from the clear
            // icon.
            override fun afterTextChanged(s: Editable?) {
                val str = s.toString()
                if (str.isNotEmpty()) {
                   iv_clear.visibility =  View.VISIBLE
                }else {
                   iv_clear.visibility =  View.INVISIBLE
                }
                setLoginBtnStatus()
            }

        })
    }


    /**
     * Finds each phrase with indexOf in the layout text and sets end as start plus phrase length,
     * then puts one clickable span on each range.
     */
    private fun setContentClick() {
        val content = tv_agreement.text.toString()
        val first = content.indexOf("《领航人杰用户使用协议》", 0)  //这是设置字体片段起始位置
        val end = "《领航人杰用户使用协议》".length +  first //  这是设置字体片段结束位置

        val first2 = content.indexOf("《隐私协议》", 0)  //这是设置字体片段起始位置
        val end2 = "《隐私协议》".length +  first2 //this is end of the string

        var first3 = content.indexOf("登录即代表同意", 0)  //这是设置字体片段起始位置
        var end3 = "登录即代表同意".length + first3 //this is end of the string

        val spannedString = SpannableStringBuilder(content)
        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpans.
        tv_agreement.movementMethod = LinkMovementMethod.getInstance()

        spannedString.setSpan(object: TextClick(){
            override fun onClick(widget: View) {
                RouterPath.toGoWebViewActivity(baseContext, "https://www.app-host.example/yonghuxieyi.html", null, "用户协议")
            }
        }, first, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannedString.setSpan(object: TextClick(){
            override fun onClick(widget: View) {
                RouterPath.toGoWebViewActivity(baseContext, "https://www.app-host.example/yonghuyinsi.html", null, "隐私政策")
            }
        }, first2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Tapping this lead-in phrase toggles agreement exactly like the checkbox icon.
        spannedString.setSpan(object: TextAgreeClick(){
            override fun onClick(widget: View) {
                setAgreeStatus()
            }
        }, first3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tv_agreement.text = spannedString
        // A transparent highlight stops a colored background from flashing over a span when it is
        // tapped.
        tv_agreement.highlightColor = resources.getColor(android.R.color.transparent)
    }

    override fun onClick(v: View?) {
        v?.let {
            when(it.id){
                R.id.iv_back -> toDispatchActivity()   // 返回操作
                // Clearing the field goes through the TextWatcher, which hides this icon and
                // disables the button.
                R.id.iv_clear -> et_phone.setText("")  // 清空手机号
                R.id.iv_check -> setAgreeStatus()
                R.id.btn_ok -> login()
            }
        }
    }

    private fun toDispatchActivity(){
        // Opens the target by its class-name string, then closes this screen.
        RouterPath.commonToActivity(this, "com.selvavo.zlpx.activity.DispatchActivity")
        finish()
    }

    /**
     * 登陆
     */
    private fun login() {
        // The button's enabled state only reflects the phone format, so the agreement is checked
        // here and a toast is shown instead.
        if (!isAgree) {
            Toast.makeText(this, R.string.read_agree_agreement, Toast.LENGTH_LONG).show()
            return
        }

        val intent = Intent(this, CodeActivity::class.java)
        // The number is always in valid format at this point, because the button is enabled only
        // after mobilePhone() returns true.
        intent.putExtra("phone", et_phone.text.toString())
        startActivity(intent)
    }

    /**
     * 设置登陆按钮是否可用
     */
    fun setLoginBtnStatus() {
        // Called after every text change, so the button follows the current field content.
        btn_ok.isEnabled = mobilePhone( et_phone.text.toString())
    }

    /**
     * 是否同意协议
     */
    fun setAgreeStatus() {
        if (isAgree) {
            isAgree = false
            iv_check.setImageResource(R.drawable.check_icon_false)
        }else {
            isAgree = true
            iv_check.setImageResource(R.drawable.check_icon_true)
        }
    }

    /**
     * Regex.matches needs the whole string to match: a "1", one more digit, then nine digits, 11
     * in all. "13812345678" passes; "1381234567" (10 digits) and "+8613812345678" fail.
     */
    private fun mobilePhone(phone: String): Boolean {
        if (TextUtils.isEmpty(phone)) {
            return false
        }else {
            return Regex("(1[0-9])\\d{9}").matches(phone)
        }
    }

    /**
     * ************************************************************************************
     * 协议的点击事件
     * ************************************************************************************
     */
    private open class TextClick: ClickableSpan() {

        /**
         * This override does not call super, so ClickableSpan's default link styling is not
         * applied; only this fixed color is set.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#0A97F5")
        }

        override fun onClick(widget: View) {
        }

    }

    /**
     * ************************************************************************************
     * 同意协议的点击事件
     * ************************************************************************************
     */
    private open class TextAgreeClick: ClickableSpan() {

        /**
         * Draws the toggle phrase in black, so it looks like plain text while still taking taps.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#000000")
        }

        override fun onClick(widget: View) {
        }

    }


    /**
     * MAIN delivery makes finish() run on the UI thread, even if the event is posted from another
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(loginEvent: LoginEvent) {
        LogUtil.e(TAG, "loginEvent")
        finish()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops a finished activity from still getting LoginEvents and staying
        // referenced by the bus.
        EventBus.getDefault().unregister(this)
    }
}

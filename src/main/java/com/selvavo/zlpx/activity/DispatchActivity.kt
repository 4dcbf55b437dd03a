/*
 * Splash-screen router that decides, from login state, stored preferences and server answers,
 * which screen the app opens next. Control runs getAppType, then getSkipState, then possibly
 * getUserInfo and toMainActivity. When the user is not logged in, each step reads
 * SharedPreferencesUtil instead of calling the server. Results are written to the global
 * ZlpxApplication fields and to preferences before moving on, so later steps and later screens
 * read them. Each to... helper starts one screen and finishes this one, and a failed request goes
 * to handleFail.
 */
package com.selvavo.zlpx.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.selvavo.library.base.activity.BaseActivity
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.data.UserInfoResp
import com.selvavo.library.base.event.ChangeAppTypeEvent
import com.selvavo.library.base.event.LoginEvent
import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.utils.SharedPreferencesUtil
import com.selvavo.module.account.login.LoginDispatchActivity
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.user.LocationNewActivity
import com.selvavo.module.account.user.ui.StudentInfoNewActivity
import com.selvavo.zlpx.R

import org.greenrobot.eventbus.EventBus

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 首页分发的界面
 */
class DispatchActivity : BaseActivity() {

    /**
     * Created on first network use and shared by getAppType and getSkipState; getUserInfo builds
     * its own repository.
     */
    private var userRepository: UserRepository? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        dispatch()
    }

    /**
     * Back is ignored so the user cannot leave while dispatch is in progress.
     */
    override fun onBackPressed() {
        // 不处理
    }

    /**
     * 根据AppType进行分发
     */
    private fun dispatch() {
        getAppType()

    }

    /**
     * Start Login Activity
     */
    private fun toLoginActivity() {
        startActivity(Intent(this, LoginDispatchActivity::class.java))
        finish()
    }

    /**
     * Start Main Activity
     */
    private fun toMainActivity() {
        // A logged-in user without a known userId (-1) is sent through getUserInfo first, which
        // stores the id and calls back into this method.
        if (ZlpxApplication.isLogin && ZlpxApplication.userId == -1) {
            getUserInfo()
            return
        }
        // 此处通知Main更新用户数据
        if (ZlpxApplication.isLogin) {
            // Only logged-in users get the LoginEvent, flagged so receivers can tell it came from
            // dispatch.
            val event = LoginEvent()
            event.isFromDispatchActivity = true
            EventBus.getDefault().post(event)
        }
        RouterPath.commonToMainActivity(this)
        finish()
    }

    /**
     * Start SelectApp Activity
     */
    private fun toSelectApp() {
        startActivity(Intent(this, SelectAppActivity::class.java))
        finish()
    }

    /**
     * Start Location Activity
     */
    private fun toLocationActivity() {
        val intent = Intent(this, LocationNewActivity::class.java)
        // Passes the companion constant "DispatchActivity" so the next screen knows where it was
        // opened from.
        intent.putExtra("from", from)
        startActivity(intent)
        finish()
    }

    /**
     * Start UserInfo Activity
     */
    private fun toUserInfoActivity() {
        val intent = Intent(this, StudentInfoNewActivity::class.java)
        intent.putExtra("from", from)
        startActivity(intent)
        finish()
    }

    /**
     * Change AppType
     *
     * @param appType AppType value
     */
    private fun changeAppType(appType: Int) {
        EventBus.getDefault().post(ChangeAppTypeEvent(appType))
    }

    /**
     * Handle request fail
     *
     * @param type      type
     * @param throwable Throwable
     */
    private fun handleFail(type: Int, throwable: Throwable?) {
        // 登录过期，退出登录后重新分发
        if (throwable != null && throwable.message != null &&
                throwable.message!!.contains("401")) {
            // A message containing "401" is treated as an expired login. The session is cleared
            // and dispatch restarts from scratch, now taking the logged-out branches.
            SharedPreferencesUtil.logout()
            RouterPath.commonToActivity(this, "com.selvavo.zlpx.activity.DispatchActivity")
            finish()
            return
        }
        // Any other error, including a null throwable or message, opens FailActivity. The type
        // tells which request failed: 0x01 app type, 0x02 skip state, 0x03 user info.
        val intent = Intent(this, FailActivity::class.java)
        intent.putExtra("type", type)
        startActivity(intent)
        finish()
    }

    /**
     * Gain AppType
     */
    private fun getAppType() {
        // The value -1 is treated as no stored choice and leads to SelectAppActivity.
        val appType = SharedPreferencesUtil.selectAppType
        if (!ZlpxApplication.isLogin) {
            // 未登录,使用本地选择的App Type
            if (appType != -1) {
                ZlpxApplication.APP_TYPE = appType
                // 直接获取跳转
                getSkipState()
            } else {
                toSelectApp()
            }
            return
        }
        if (userRepository == null) {
            userRepository = UserRepository()
        }
        // Work runs on the io scheduler and callbacks on the main thread, so onNext and onError
        // can start activities directly.
        userRepository!!.getAppType()
                .convert()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<String>() {
                    override fun onNext(resp: String) {
                        // Only the strings "0" and "1" are accepted. Each is broadcast as
                        // ChangeAppTypeEvent, set as APP_TYPE and saved before the skip state is
                        // fetched, while any other answer lets the user choose.
                        if ("0" == resp) {
                            // 通知AppType变更
                            changeAppType(0)
                            // 保存AppType
                            ZlpxApplication.APP_TYPE = 0
                            SharedPreferencesUtil.selectAppType = 0
                            // 跳转
                            getSkipState()
                        } else if ("1" == resp) {
                            // 通知AppType变更
                            changeAppType(1)
                            // 保存AppType
                            ZlpxApplication.APP_TYPE = 1
                            SharedPreferencesUtil.selectAppType = 1
                            // 跳转
                            getSkipState()
                        } else {
                            toSelectApp()
                        }
                    }

                    override fun onCompleted() {
                    }

                    override fun onError(throwable: Throwable) {
                        handleFail(0x01, throwable)
                    }
                })
    }

    /**
     * Gain SkipState
     */
    private fun getSkipState() {
        val city = SharedPreferencesUtil.locationCity
        if (!ZlpxApplication.isLogin) {// 未登录
            if (!TextUtils.isEmpty(city)) {
                // A non-empty saved city means a region was chosen earlier, so its stored id
                // becomes the global provinceId before the main page opens.
                ZlpxApplication.provinceId = SharedPreferencesUtil.locationCityId
                toMainActivity() // 本地选择过地区，直接进入主页
            } else {
                toLocationActivity()
            }
            return
        }

        if (userRepository == null) {
            userRepository = UserRepository()
        }
        userRepository!!.getSkipState()
                .convert()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Int>() {
                    override fun onNext(resp: Int) {
                        // A value of 0 loads user info and then the main page. Values 1 and 2 open
                        // the location screen when APP_TYPE is 1 and the profile screen otherwise,
                        // and 3 opens the location screen. Any other value does nothing, leaving
                        // this splash screen open.
                        when (resp) {
                            // 进入首页
                            0 -> getUserInfo()
                            // 进入完善个人信息页面
                            1, 2 -> if (ZlpxApplication.APP_TYPE == 1) {
                                toLocationActivity()
                            } else {
                                toUserInfoActivity()
                            }
                            // 跳转地区选择页面
                            3 -> toLocationActivity()
                            else -> {
                            }
                        }
                    }

                    override fun onCompleted() {

                    }

                    override fun onError(throwable: Throwable) {
                        handleFail(0x02, throwable)
                    }
                })
    }

    /**
     * Gain userInfo
     */
    private fun getUserInfo() {
        UserRepository()
                .getUserInfo()
                .convert()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<UserInfoResp>() {
                    override fun onNext(userInfoResp: UserInfoResp) {
                        val provinceName = userInfoResp.provinceName
                        // Null fields in the response leave the stored province values as they
                        // are, while userId is always copied to both the global field and
                        // preferences.
                        if (provinceName != null) {
                            // 用户省份名称
                            SharedPreferencesUtil.locationCity = provinceName
                        }
                        val provinceId = userInfoResp.provinceId
                        if (provinceId != null) {
                            // 用户省份Id
                            ZlpxApplication.provinceId = provinceId.toInt()
                            SharedPreferencesUtil.locationCityId = provinceId.toInt()
                        }
                        ZlpxApplication.userId = userInfoResp.userId
                        SharedPreferencesUtil.put("userId", userInfoResp.userId)

                        // Returns to toMainActivity with userId now taken from the response.
                        toMainActivity()
                    }

                    override fun onCompleted() {

                    }

                    override fun onError(throwable: Throwable) {
                        handleFail(0x03, throwable)
                    }
                })
    }

    companion object {
        /**
         * Sent as the "from" extra by toLocationActivity and toUserInfoActivity. It is the same
         * string MyClassTeacherActivity compares its "from" extra against.
         */
        const val from = "DispatchActivity"
    }

}

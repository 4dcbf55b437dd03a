package com.selvavo.library.base.app

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.selvavo.library.base.data.UserInfoResp

class ZlpxApplication:Application() {

  companion object{
      var APP_TYPE = -1;

      @get:JvmName("provinceIdValue") @set:JvmName("provinceIdValue")
      var provinceId = -1;
      fun getProvinceId() = provinceId
      fun setProvinceId(id: Int) { provinceId = id }

      @get:JvmName("userIdValue") @set:JvmName("userIdValue")
      var userId = -1;
      fun getUserId() = userId
      fun setUserId(id: Int) { userId = id }

      @get:JvmName("isLoginValue") @set:JvmName("isLoginValue")
      var isLogin = false
      fun isLogin() = isLogin
      fun setLogin(login: Boolean) { isLogin = login }


      /**
       * Set in onCreate; reading it earlier throws.
       */
      lateinit var context: Context
  }

  var userInfoBean:UserInfoResp? = null


    override fun onCreate() {
        super.onCreate()
        context = this
    }
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs here, before onCreate, so classes in secondary dex files can load.
        MultiDex.install(this)
    }
}

/*
 * Application subclass that installs MultiDex before startup and holds process-wide login and user
 * state in companion fields that start at -1 or false.
 */
package com.selvavo.library.base.app

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.selvavo.library.base.data.UserInfoResp

class ZlpxApplication:Application() {

  companion object{
      var APP_TYPE = -1;

      var provinceId = -1;

      var userId = -1;

      var isLogin = false


      lateinit var context: Context
  }

  var userInfoBean:UserInfoResp? = null


    override fun onCreate() {
        super.onCreate()
        // Context is lateinit, so reading it before onCreate runs throws.
        context = this
    }
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
}

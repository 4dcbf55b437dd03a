/*
 * Starts screens by implicit Intent action strings instead of class references, so modules can
 * open each other's activities without depending on them. Each helper builds an Intent from one of
 * the action constants, may add extras or FLAG_ACTIVITY_NEW_TASK, and calls startActivity on the
 * given Context.
 */
package com.selvavo.library.base.router

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * 解耦 路由
 */
class RouterPath {
    companion object {
        //跳转MainActivity的Action
        const val INTENT_ACTION_MAIN_ACTIVITY = "com.selvavo.zlpx.activity.MainActivity"
        const val INTENT_ACTION_DISPATCH_ACTIVITY = "com.selvavo.zlpx.activity.DispatchActivity"
        const val INTENT_ACTION_WEBVIEW_ACTIVITY = "com.selvavo.library.base.webview.WebViewActivity"
        const val INTENT_ACTION_LOGIN_DISPATCH_ACTIVITY = "com.selvavo.module.account.login.LoginDispatchActivity"
        const val INTENT_ACTION_LOCATION_CITY_ACTIVITY = "com.selvavo.module.account.user.LocationNewActivity"
        const val INTENT_ACTION_USER_INFO_ACTIVITY = "com.selvavo.module.account.user.StudentInfoActivity"
        const val INTENT_ACTION_USER_INFO_NEW_ACTIVITY = "com.selvavo.module.account.user.ui.StudentInfoNewActivity"
        const val INTENT_ACTION_MY_CLASS_TEACHER_ACTIVITY = "com.selvavo.module.account.user.ui.MyClassTeacherActivity"

        const val INTENT_ACTION_STUDY_VIDEO_ACTIVITY =
                "com.selvavo.zlpx.main.study.activity.StudyAliyunVideoActivity"
        const val INTENT_ACTION_PRODUCT_DETAIL_ACTIVITY = "com.selvavo.zlpx.product.ui.ProductDetailActivity"
        
        
        
        /**
         * Adds no task flag, so callers should pass an Activity context; when a bundle is given,
         * its entries are merged into the intent's extras.
         */
        fun commonToActivity(context: Context, action: String, bundle: Bundle? = null) {
            var intent = Intent(action)
            if (null != bundle) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }

        fun commonToMainActivity(context: Context){
            val intent =
                Intent(
                    INTENT_ACTION_MAIN_ACTIVITY
                )
            // NEW_TASK lets this be called from a non-Activity context such as an Application or
            // Service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        
        fun commonToLoginDispatchActivity(context: Context){
            val intent =
            Intent(
                    INTENT_ACTION_LOGIN_DISPATCH_ACTIVITY
            )
            context.startActivity(intent)
        }
        
        /**
         * 启动通用的WebView页面
         */
        fun toGoWebViewActivity(
            context: Context,
            path: String,
            params: Map<String, Any>? = null,
            title: String? = null
        ) {
            val intent = Intent(
                    INTENT_ACTION_WEBVIEW_ACTIVITY
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // Each param is appended unencoded as "&key=value" and no "?" is ever added, so path
            // should already contain a query part; for path "a?x=1" and params {id=5}, the url
            // becomes "a?x=1&id=5".
            val builder = StringBuilder()
            builder.append(path)
            params?.entries?.forEach {
                builder
                    .append("&")
                    .append(it.key + "=" + it.value)
            }
            // The address goes under the "url" key, and the title is only added under "title" when
            // it is not null.
            intent.putExtra("url", builder.toString())
            if (null != title) {
                intent.putExtra("title", title)
            }
            context.startActivity(intent)
        }
    }
}

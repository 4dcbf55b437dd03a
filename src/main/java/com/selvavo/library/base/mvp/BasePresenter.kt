/*
 * Holds the view a presenter reports to; setView must run before checkNetWork, which reports a
 * missing network through the view's onError and returns false.
 */
package com.selvavo.library.base.mvp

import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.utils.NetWorkUtil

open class BasePresenter<T : BaseView> {

    lateinit var mView:T

    fun setView(view:T){
        mView = view
    }

    fun checkNetWork():Boolean{
        if(NetWorkUtil.isNetWorkAvailable(ZlpxApplication.context)){
            return true
        }
        mView.onError("网络不可用")
        return false
    }
}

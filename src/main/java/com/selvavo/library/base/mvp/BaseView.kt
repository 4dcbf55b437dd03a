package com.selvavo.library.base.mvp

/**
 * Loading and error feedback that presenters drive.
 */
interface BaseView {

    /**
     * 展示加载中提示
     *
     */
    fun showLoading()

    /**
     * 隐藏加载中提示
     */
    fun hideLoading()

    /**
     * 展示错误
     * @param text String
     */
    fun onError(text:String)

}

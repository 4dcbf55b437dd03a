/*
 * Base activity for MVP views: it creates a ProgressLoading dialog in onCreate and routes
 * showLoading and hideLoading to it, while onError shows the text as a short toast with the
 * application context.
 */
package com.selvavo.library.base.mvp

import android.os.Bundle

import com.selvavo.library.base.activity.BaseActivity
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.library.base.widget.ProgressLoading

abstract class BaseMvpActivity<T:BasePresenter<*>>:BaseActivity(),BaseView {

    private lateinit var mLoadingDialog:ProgressLoading

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, so showLoading and hideLoading must not run before onCreate.
        mLoadingDialog = ProgressLoading.create(this)
    }

    override fun showLoading() {
        mLoadingDialog.showLoading()
    }

    override fun hideLoading() {
        mLoadingDialog.hideLoading()
    }

    override fun onError(text: String) {
        ToastUtil.showShort(ZlpxApplication.context,text)
    }
}

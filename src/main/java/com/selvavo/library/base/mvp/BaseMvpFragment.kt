/*
 * Fragment counterpart of BaseMvpActivity: builds a ProgressLoading dialog when the view is
 * created, routes showLoading and hideLoading to it, and shows onError text as a short toast with
 * the application context.
 */
package com.selvavo.library.base.mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.fragment.BaseFragment
import com.selvavo.library.base.utils.ToastUtil
import com.selvavo.library.base.widget.ProgressLoading

abstract class BaseMvpFragment<T: BasePresenter<*>>: BaseFragment(),BaseView {

    private lateinit var mLoadingDialog:ProgressLoading

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Built before super inflates the layout, so the hooks run from BaseFragment.onCreateView
        // can already show loading; context!! throws if the fragment is not attached.
        mLoadingDialog = ProgressLoading.create(context!!)
        return super.onCreateView(inflater, container, savedInstanceState)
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

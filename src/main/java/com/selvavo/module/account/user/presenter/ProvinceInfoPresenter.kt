/*
 * Fetches province info from the user repository and passes the resulting list to the bound view.
 * The view is bound once, at construction. Each call to getProvinceInfo starts a separate request.
 */
package com.selvavo.module.account.user.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.user.data.protocol.resp.ProvinceInfoResp
import com.selvavo.module.account.user.presenter.view.ProvinceInfoView

class ProvinceInfoPresenter(view: ProvinceInfoView, repository: UserRepository) : BasePresenter<ProvinceInfoView>() {

    private var userRepository = repository

    init {
        // mView must be set here because the subscriber below is built with it, and onNext reports
        // to it.
        mView = view
    }

    /**
     * 获取省份信息
     */
    fun getProvinceInfo() {
        convert(userRepository.getProvinceInfo()).excute(object : BaseSubscriber<List<ProvinceInfoResp>>(mView) {

            override fun onNext(t: List<ProvinceInfoResp>) {
                mView.getProvinceListSuccess(t)
            }
        })
    }
}

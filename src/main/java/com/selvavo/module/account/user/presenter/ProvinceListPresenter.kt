/*
 * Loads province lists grouped under string keys, and sends a chosen province id to the
 * repository. Each outcome is reported to the view bound at construction. The two calls are
 * independent, and neither has to run before the other.
 */
package com.selvavo.module.account.user.presenter

import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.user.data.protocol.resp.ProvinceInfoResp
import com.selvavo.module.account.user.presenter.view.ProvinceListView

class ProvinceListPresenter(view: ProvinceListView, repository: UserRepository) : BasePresenter<ProvinceListView>() {

    private var userRepository = repository

    init {
        mView = view
    }

    /**
     * appType defaults to the app-wide ZlpxApplication.APP_TYPE, so callers pass it only to ask
     * for another type's list.
     */
    fun getProvinceList(appType:Int = ZlpxApplication.APP_TYPE) {
        convert(userRepository.getProvinceList(appType)).excute(object : BaseSubscriber<Map<String, List<ProvinceInfoResp>>>(mView) {
            override fun onNext(t: Map<String, List<ProvinceInfoResp>>) {
                mView.getProvinceListSuccess(t)
            }
        })
    }

    fun setProvince(provinceId: Int) {
        convert(userRepository.setProvince(provinceId)).excute(object : BaseSubscriber<String>(mView) {
            override fun onNext(t: String) {
                // The String from the repository is forwarded unchanged. Only onNext is
                // overridden, so other events are left to BaseSubscriber.
                mView.setProvinceSuccess(t)
            }
        })
    }
}

/*
 * Connects UserInfoView to UserRepository. Each public method gets an observable from the
 * repository and passes it through convert. It then hands it to excute with a BaseSubscriber whose
 * onNext forwards the response to the matching view callback. Only onNext is overridden, so every
 * other callback behaves as BaseSubscriber defines it. The view is stored in mView by init, and
 * each subscriber is also built with mView.
 */
package com.selvavo.module.account.user.presenter

import com.selvavo.library.base.data.UserInfoResp
import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.user.data.protocol.GradeInfoResp
import com.selvavo.module.account.user.data.protocol.UpdateUserInfoReq
import com.selvavo.module.account.user.data.protocol.resp.ProfessionInfoResp
import com.selvavo.module.account.user.data.protocol.resp.SchoolInfoResp
import com.selvavo.module.account.user.data.protocol.resp.UploadFileResp
import com.selvavo.module.account.user.presenter.view.UserInfoView
import java.io.File

class UserInfoPresenter(view: UserInfoView, private val userRepository: UserRepository) :
    BasePresenter<UserInfoView>() {

    init {
        // mView comes from BasePresenter and must be set before any request method runs, since
        // every subscriber is constructed with it and calls it from onNext.
        mView = view
    }

    fun getUserInfo() {
        excute(userRepository.getUserInfo().convert(),
            object : BaseSubscriber<UserInfoResp>(mView) {
                override fun onNext(resp: UserInfoResp) {
                    mView.getUserInfoSuccess(resp)
                }
            })
    }

    fun getSchoolList() {
        excute(userRepository.getSchoolList().convert(),
            object : BaseSubscriber<List<SchoolInfoResp>>(mView) {
                override fun onNext(resp: List<SchoolInfoResp>) {
                    mView.getSchoolListSuccess(resp)
                }
            })
    }

    fun getGradeInfo() {
        excute(userRepository.getGradeInfo().convert(),
            object : BaseSubscriber<List<GradeInfoResp>>(mView) {
                override fun onNext(resp: List<GradeInfoResp>) {
                    mView.getGradeInfoSuccess(resp)
                }
            })
    }

    /**
     * Both arguments go to the repository unchanged. The result has the same type as
     * getSchoolList's but goes to getSchoolInfoSuccess, so the view can tell the two results
     * apart.
     */
    fun getSchoolInfo(provinceId: Int, schoolName: String) {
        excute(userRepository.getSchoolInfo(provinceId, schoolName).convert(),
            object : BaseSubscriber<List<SchoolInfoResp>>(mView) {
                override fun onNext(resp: List<SchoolInfoResp>) {
                    mView.getSchoolInfoSuccess(resp)
                }
            })
    }

    fun getProfessionInfo(name: String) {
        excute(userRepository.getProfessionInfo(name).convert(),
            object : BaseSubscriber<List<ProfessionInfoResp>>(mView) {
                override fun onNext(resp: List<ProfessionInfoResp>) {
                    mView.getProfessionInfoSuccess(resp)
                }
            })
    }


    /**
     * The path is wrapped in a File as is, with no existence or readability check here.
     */
    fun uploadHeadPhoto(filepath: String) {
        excute(
            userRepository.uploadHeadPhoto(File(filepath)).convert(),
            object : BaseSubscriber<UploadFileResp>(mView) {
                override fun onNext(resp: UploadFileResp) {
                    mView.uploadPhotoSuccess(resp)
                }
            }
        )

    }

    /**
     * The String response is passed to updateUserInfoSuccess without being read or changed.
     */
    fun updateUserInfo(req: UpdateUserInfoReq) {
        excute(userRepository.updateUserInfo(req).convert(),
            object : BaseSubscriber<String>(mView) {
                override fun onNext(resp: String) {
                    mView.updateUserInfoSuccess(resp)
                }
            })
    }
}

/*
 * Callbacks UserInfoPresenter invokes, one per request, from each subscriber's onNext. As a
 * BaseView, it is also what those subscribers are constructed with.
 */
package com.selvavo.module.account.user.presenter.view

import com.selvavo.library.base.data.UserInfoResp
import com.selvavo.library.base.mvp.BaseView
import com.selvavo.module.account.user.data.protocol.GradeInfoResp
import com.selvavo.module.account.user.data.protocol.resp.ProfessionInfoResp
import com.selvavo.module.account.user.data.protocol.resp.SchoolInfoResp
import com.selvavo.module.account.user.data.protocol.resp.UploadFileResp

interface UserInfoView : BaseView {

    fun getUserInfoSuccess(resp: UserInfoResp)
    fun getSchoolListSuccess(resp: List<SchoolInfoResp>)
    fun getGradeInfoSuccess(resp: List<GradeInfoResp>)
    /**
     * Shares its element type with getSchoolListSuccess; getSchoolInfo calls this one and
     * getSchoolList calls the other.
     */
    fun getSchoolInfoSuccess(resp: List<SchoolInfoResp>)
    fun getProfessionInfoSuccess(resp: List<ProfessionInfoResp>)
    fun uploadPhotoSuccess(resp: UploadFileResp)
    fun updateUserInfoSuccess(resp: String)
}

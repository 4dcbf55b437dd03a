/*
 * Requests head-teacher info, either for the current user or for one course product, and a
 * mini-program scheme for a query. Each result goes to the view bound at construction. Both
 * teacher lookups report through the same view callback with the same response type, so the view
 * handles them identically.
 */
package com.selvavo.module.account.user.presenter

import com.selvavo.library.base.ext.convert
import com.selvavo.library.base.ext.excute
import com.selvavo.library.base.mvp.BasePresenter
import com.selvavo.library.base.rx.BaseSubscriber
import com.selvavo.module.account.login.data.respository.UserRepository
import com.selvavo.module.account.user.data.protocol.resp.MyClassTeacherResp
import com.selvavo.module.account.user.presenter.view.TeacherView

class TeacherPresenter(view: TeacherView, repository: UserRepository) : BasePresenter<TeacherView>() {

    private var userRepository = repository

    init {
        this.mView = view
    }

    /**
     * 获取班主任信息
     */
    fun obtainMyClassTeacher() {
        convert(userRepository.obtainMyClassTeacher()).excute(object : BaseSubscriber<MyClassTeacherResp>(mView) {
            override fun onNext(t: MyClassTeacherResp) {
                mView.obtainMyClassTeacherSuccess(t)
            }
        })
    }

    /*
    获取班主任信息
    参数：productId 课程产品ID
   */
    fun getMyClassTeacherByProductId(productId: Int) {
        // This reuses obtainMyClassTeacherSuccess, so the view gets the product-specific teacher
        // in the same form as the general lookup.
        convert(userRepository.getMyClassTeacherByProductId(productId)).excute(object : BaseSubscriber<MyClassTeacherResp>(mView) {
            override fun onNext(t: MyClassTeacherResp) {
                mView.obtainMyClassTeacherSuccess(t)
            }
        })
    }

    /*
    获取小程序scheme
    参数：query 查询参数
    */
    fun getMiniAppScheme(query: String) {
        // The query is passed through as is, and the scheme String from the repository reaches the
        // view unchanged.
        convert(userRepository.getMiniAppScheme(query)).excute(object : BaseSubscriber<String>(mView) {
            override fun onNext(t: String) {
                mView.getMiniAppSchemeSuccess(t)
            }
        })
    }



}

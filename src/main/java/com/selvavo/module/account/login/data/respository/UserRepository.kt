/*
 * Wraps account-related calls on UserApi behind plain Kotlin methods that return an rx Observable
 * of BaseResp. Each method calls RetrofitHelper.getInstance(), creates a UserApi from it on every
 * call, and returns that call's Observable without subscribing to it. LoginPresenter and
 * LogoutPresenter pass the result through convert and excute. The class holds no state, so its
 * methods can be called in any order.
 */
package com.selvavo.module.account.login.data.respository

import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.data.UserInfoResp
import com.selvavo.library.base.net.BaseResp
import com.selvavo.library.base.net.RetrofitHelper
import com.selvavo.module.account.login.data.api.UserApi
import com.selvavo.module.account.login.data.protocol.GetCodeReq
import com.selvavo.module.account.login.data.protocol.LoginMobileCodeReq
import com.selvavo.module.account.login.data.protocol.resp.LoginMobileCodeResp
import com.selvavo.module.account.login.data.protocol.resp.UserLogoutResp
import com.selvavo.module.account.user.data.protocol.GetAddressReq
import com.selvavo.module.account.user.data.protocol.GradeInfoResp
import com.selvavo.module.account.user.data.protocol.MyClassTeacherReq
import com.selvavo.module.account.user.data.protocol.ProfessionInfoReq
import com.selvavo.module.account.user.data.protocol.SchoolInfoReq
import com.selvavo.module.account.user.data.protocol.UpdateUserInfoReq
import com.selvavo.module.account.user.data.protocol.resp.MyClassTeacherResp
import com.selvavo.module.account.user.data.protocol.resp.ProfessionInfoResp
import com.selvavo.module.account.user.data.protocol.resp.ProvinceInfoResp
import com.selvavo.module.account.user.data.protocol.resp.SchoolInfoResp
import com.selvavo.module.account.user.data.protocol.resp.UploadFileResp

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import rx.Observable

class UserRepository {

    fun getMobileCode(mobile:String):Observable<BaseResp<String>>{
        return  RetrofitHelper.getInstance().create(UserApi::class.java).getMobileCode(GetCodeReq(mobile))
    }

    /**
     * The number and the code travel together in one LoginMobileCodeReq; the LoginMobileCodeResp
     * that comes back is what LoginPresenter forwards to its view on success.
     */
    fun loginMobileCode(mobile:String,code:String):Observable<BaseResp<LoginMobileCodeResp>>{
        return  RetrofitHelper.getInstance().create(UserApi::class.java).loginMobileCode(LoginMobileCodeReq(mobile,code))
    }

    /**
     * The token and the client id are passed as named arguments, so their order in
     * UserApi.loginMobile does not matter here.
     */
    fun loginMobileAuth(accesstoken:String):Observable<BaseResp<LoginMobileCodeResp>>{
        // clientId is fixed to "androidapp" here.
        return  RetrofitHelper.getInstance().create(UserApi::class.java).loginMobile(accesstoken = accesstoken,clientId = "androidapp")
    }

    fun getUserInfo():Observable<BaseResp<UserInfoResp>>{
        return RetrofitHelper.getInstance().create(UserApi::class.java).getUserInfo()
    }

    fun getSchoolList():Observable<BaseResp<List<SchoolInfoResp>>>{
        return  RetrofitHelper.getInstance().create(UserApi::class.java).getSchoolList()
    }

    /**
     * The province id and the school name are wrapped into one SchoolInfoReq, and the reply is a
     * list that can hold several matching schools.
     */
    fun getSchoolInfo(provinceId:Int,schoolName:String):Observable<BaseResp<List<SchoolInfoResp>>>{
        return  RetrofitHelper.getInstance().create(UserApi::class.java).getSchoolInfo(SchoolInfoReq(provinceId,schoolName))
    }

    fun getProfessionInfo(name:String):Observable<BaseResp<List<ProfessionInfoResp>>>{
        return  RetrofitHelper.getInstance().create(UserApi::class.java).getProfessionInfo(ProfessionInfoReq(name))
    }

    fun getGradeInfo():Observable<BaseResp<List<GradeInfoResp>>>{
        return RetrofitHelper.getInstance().create(UserApi::class.java).getGradeInfo()
    }

    fun uploadHeadPhoto(file: File):Observable<BaseResp<UploadFileResp>>{

        val mRequestBody=MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            // asRequestBody reads the file's bytes only when the request body is written, so the
            // file must still exist and be readable at subscription time, not just when this
            // method runs.
            val body = file.asRequestBody("image/*".toMediaTypeOrNull())
            addFormDataPart("file", file.name, body)
        }
        // The builder holds exactly one part, the one added just above, so part(0) picks it out;
        // only that part, not the whole MultipartBody, is handed to uploadFile.
        val multipartBody = mRequestBody.build().part(0)
        return RetrofitHelper.getInstance().create(UserApi::class.java).uploadFile(file = multipartBody)
    }

    fun getProvinceInfo():Observable<BaseResp<List<ProvinceInfoResp>>>{
        return  RetrofitHelper.getInstance().create(UserApi::class.java).getProvinceInfo()
    }

    /**
     * Unlike getProvinceInfo, this takes an app type and returns provinces grouped under String
     * keys.
     */
    fun getProvinceList(appType:Int):Observable<BaseResp<Map<String,List<ProvinceInfoResp>>>>{
        return  RetrofitHelper.getInstance().create(UserApi::class.java).getProvinceList(appType)
    }

    fun updateUserInfo(req: UpdateUserInfoReq):Observable<BaseResp<String>>{
        return  RetrofitHelper.getInstance().create(UserApi::class.java).updateUserInfo(req)
    }

    fun setProvince(provinceId:Int):Observable<BaseResp<String>>{
        return  RetrofitHelper.getInstance().create(UserApi::class.java).setProvince(GetAddressReq(provinceId))
    }

    fun obtainMyClassTeacher(): Observable<BaseResp<MyClassTeacherResp>> {
        return RetrofitHelper.getInstance().create(UserApi::class.java).obtainMyClassTeacher(MyClassTeacherReq())
    }

    //获取小程序scheme
    fun getMiniAppScheme(query: String): Observable<BaseResp<String>> {
        // Three entries are fixed and only query comes from the caller; for example, query "a=1"
        // gives a four-entry map whose query value is "a=1".
        val map: Map<String, String> = mapOf(
                Pair("clientId", "lhrj"),
                Pair("path", "userpages/wode/myTeacher"),
                Pair("query", query),
                Pair("env_version", "release")
        )
        return RetrofitHelper.getInstance().create(UserApi::class.java).getMiniAppScheme(map)
    }
    fun getMyClassTeacherByProductId(productId: Int) : Observable<BaseResp<MyClassTeacherResp>> {
        return RetrofitHelper.getInstance().create(UserApi::class.java).getMyClassTeacherByProductId(productId)
    }

    fun getAppType(): Observable<BaseResp<String>> {
        return RetrofitHelper.getInstance().create(UserApi::class.java).getAppType()
    }

    fun setAppType(type: Int): Observable<BaseResp<String>> {
        // The API takes the type as text, so 3 is sent as "3".
        return RetrofitHelper.getInstance().create(UserApi::class.java).setAppType(type.toString())
    }

    fun getSkipState(): Observable<BaseResp<Int>> {
        // The app type is read from ZlpxApplication.APP_TYPE each time this runs rather than being
        // passed in by the caller.
        return RetrofitHelper.getInstance().create(UserApi::class.java).getSkipState(ZlpxApplication.APP_TYPE)
    }

    fun getUserLogout(): Observable<BaseResp<List<UserLogoutResp>>> {
        return  RetrofitHelper.getInstance().create(UserApi::class.java).getUserLogout()
    }

    /**
     * getUserLogout fetches a list of UserLogoutResp, while this call returns only a String;
     * LogoutPresenter exposes each one as its own method.
     */
    fun userLogout(): Observable<BaseResp<String>> {
        return  RetrofitHelper.getInstance().create(UserApi::class.java).userLogout()
    }

}

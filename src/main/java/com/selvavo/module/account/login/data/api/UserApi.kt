/*
 * Declares the account module's Retrofit endpoints: SMS-code and one-tap login, profile read and
 * update, region, grade, school and profession lookups, single-file upload, class teacher lookup,
 * logout and the pre-cancellation status check. Retrofit generates the implementation, and each
 * call returns an RxJava 1 Observable of BaseResp wrapping the payload, so nothing is sent until
 * it is subscribed. getMobileCode asks for an SMS code that loginMobileCode then submits with the
 * same number. loginMobile is the only endpoint that sends form-encoded fields instead of a
 * serialized body or query.
 */
package com.selvavo.module.account.login.data.api

import com.selvavo.library.base.data.UserInfoResp
import com.selvavo.library.base.net.BaseResp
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

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Observable

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path segment the base URL itself carries.
 */
interface UserApi {

    /**
     * 获取手机验证码
     */
    @POST("/api-sys/login/mobilecode")
    fun getMobileCode(@Body req: GetCodeReq): Observable<BaseResp<String>>

    /**
     * 手机验证码登录
     */
    @POST("/api-sys/login/mobilecodelogin")
    fun loginMobileCode(@Body req: LoginMobileCodeReq): Observable<BaseResp<LoginMobileCodeResp>>

    /**
     * 手机一键登录
     */
    @FormUrlEncoded
    @POST("/api-sys/login/mobilelogin")
    fun loginMobile(
        @Field("accesstoken") accesstoken: String,
        @Field("clientId") clientId: String
    ): Observable<BaseResp<LoginMobileCodeResp>>

    /**
     * 获取用户信息
     */
    @GET("/api-sys/usermessage/getmessage")
    fun getUserInfo(): Observable<BaseResp<UserInfoResp>>

    /**
     * Each entry of the caller-supplied map becomes a request header, so headers can change from
     * call to call without touching this interface.
     */
    @GET("/api-sys/usermessage/getscheme")
    fun getMiniAppScheme(@HeaderMap headers: Map<String, String>): Observable<BaseResp<String>>

    /**
     * 小程序跳转状态
     */
    @GET("/api-sys/usermessage/appskipstate")
    fun getSkipState(@Query("type") type: Int): Observable<BaseResp<Int>>

    /**
     * 商品跳转方式
     */
    @GET("/api-sys/usermessage/skiptype")
    fun setAppType(@Query("type") type: String): Observable<BaseResp<String>>

    /**
     * Uses the same path as setAppType, but sends no type query parameter.
     */
    @GET("/api-sys/usermessage/skiptype")
    fun getAppType(): Observable<BaseResp<String>>

    /**
     * 省市地区选择
     */
    @POST("/api-sys/usermessage/getprovince")
    fun getProvinceInfo(): Observable<BaseResp<List<ProvinceInfoResp>>>

    /**
     * 查询所有年级
     */
    @GET("/api-sys/usermessage/getgrade")
    fun getGradeInfo(): Observable<BaseResp<List<GradeInfoResp>>>

    /**
     * 省所有市或所有区
     */
    @POST("/api-sys/usermessage/getaddress")
    fun setProvince(@Body req: GetAddressReq): Observable<BaseResp<String>>

    /**
     * 查询学校
     */
    @POST("/api-sys/usermessage/getschool")
    fun getSchoolInfo(@Body req: SchoolInfoReq): Observable<BaseResp<List<SchoolInfoResp>>>

    /**
     * Takes no parameters, unlike getSchoolInfo, which posts a SchoolInfoReq body to a different
     * path.
     */
    @GET("/api-sys/usermessage/getschoolelist")
    fun getSchoolList(): Observable<BaseResp<List<SchoolInfoResp>>>

    /**
     * 查询专业
     */
    @POST("/api-sys/sysprofession/queryTreet")
    fun getProfessionInfo(@Body req: ProfessionInfoReq): Observable<BaseResp<List<ProfessionInfoResp>>>

    /**
     * 更新用户信息
     */
    @POST("/api-sys/usermessage/updatemessage")
    fun updateUserInfo(@Body req: UpdateUserInfoReq): Observable<BaseResp<String>>

    /**
     * 单文件上传
     */
    @Multipart
    @POST("/api-file/file/upload")
    fun uploadFile(@Part file: MultipartBody.Part): Observable<BaseResp<UploadFileResp>>

    /**
     * The productId value fills the path segment; for example, 12 requests
     * /api-res/studnetservers/getProductService/12.
     */
    @GET("/api-res/studnetservers/getProductService/{productId}")
    fun getMyClassTeacherByProductId(@Path("productId") productId: Int): Observable<BaseResp<MyClassTeacherResp>>

    /**
     * 推荐班主任
     */
    @POST("/api-sys/usermessage/recommended")
    fun obtainMyClassTeacher(@Body req: MyClassTeacherReq): Observable<BaseResp<MyClassTeacherResp>>

    /**
     * 退出登录
     */
    @GET("/api-sys/usermessage/userlogout")
    fun userLogout(): Observable<BaseResp<String>>

    /**
     * 注销用户前查询用户状态
     */

    @GET("/api-sys/usermessage/seleuserlogout")
    fun getUserLogout(): Observable<BaseResp<List<UserLogoutResp>>>

    /**
     * 获取省级列表
     */
    @GET("/api-sys/usermessage/provincelist")
    fun getProvinceList(@Query("type") type: Int): Observable<BaseResp<Map<String, List<ProvinceInfoResp>>>>
}

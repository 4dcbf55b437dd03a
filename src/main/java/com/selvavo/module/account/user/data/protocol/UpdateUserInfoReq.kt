/*
 * Groups a user's profile fields: userId is fixed, every other field can be reassigned, and four
 * of them accept null.
 */
package com.selvavo.module.account.user.data.protocol

data class UpdateUserInfoReq(
    val userId: Int,
    var provinceId: Int,
    var schoolId: Int,
    var sex: Int,
    var grade: String,
    var headImgUrl: String?,
    var nickname: String?,
    var realname: String?,
    var schoolname: String,
    var specialname: String,
    var professionId: Int?
)

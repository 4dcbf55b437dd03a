/*
 * Data class for a user-info response; userId is fixed, while the other fields are mutable and
 * mostly nullable.
 */
package com.selvavo.library.base.data

data class UserInfoResp(
    val userId: Int,
    var provinceId: Int?,
    var schoolId: Int,
    var sex: Int?,
    var grade: String?,
    var headImgUrl: String?,
    var nickname: String?,
    var provinceName: String?,
    var realname: String?,
    var schoolname: String?,
    var specialname: String?,
    var professionId: Int?
)

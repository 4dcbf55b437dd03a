/*
 * Holds a province id and a school name; type defaults to 0 when it is not passed.
 */
package com.selvavo.module.account.user.data.protocol

data class SchoolInfoReq(
    val provinceId: Int,
    val schoolname: String,
    val type : Int = 0
)

/*
 * Holds one school's id, province, type, state, nature, name and code as fixed values.
 */
package com.selvavo.module.account.user.data.protocol.resp

data class SchoolInfoResp(
    val id: Int,
    val provinceId: Int,
    val schollType: Int,
    val state: Int,
    val schoolNature: String,
    val schoolName: String,
    val schoolCode: String
)

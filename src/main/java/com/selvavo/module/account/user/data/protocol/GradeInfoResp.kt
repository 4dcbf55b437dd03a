/*
 * Pairs a numeric id with its grade text; both are read-only.
 */
package com.selvavo.module.account.user.data.protocol

data class GradeInfoResp(
    val id: Int,
    val grade: String
)

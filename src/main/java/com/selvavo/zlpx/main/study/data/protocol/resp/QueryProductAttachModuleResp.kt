/*
 * Links a product to one subject, carrying both the subject's and its type's id and name.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

data class QueryProductAttachModuleResp(
    val id: Int,
    val subjectTypeId: Int,
    val subjectId: Int,
    val subjectName: String,
    val subjectTypeName: String
)

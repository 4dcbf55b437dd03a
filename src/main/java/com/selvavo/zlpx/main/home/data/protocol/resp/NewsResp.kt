/*
 * Carries one news item's fields, all non-null, so data-class equality compares every field.
 */
package com.selvavo.zlpx.main.home.data.protocol.resp

data class NewsResp(
    val id: Int,
    val title: String,
    val content: String,
    val typeName: String,
    val typeId: Int,
    val picUrl: String,
    val attachUrl: String,
    val tenantId: String,
    val readNum: Int,
    val createUser: String,
    val createTime: String,
    val source: String,
    val sort: String,
    val status: String,
    val provinceId: Int,
    val provinceNme: String,
    val professionId: Int
)

/*
 * Holds one news type's id, name, code and parentId, all non-null.
 */
package com.selvavo.zlpx.main.home.data.protocol.resp

data class NewsTypeResp(
    val id: Int,
    val typeName: String,
    val typeCode: String,
    val parentId: Int
)

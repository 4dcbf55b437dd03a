/*
 * Pairs a teacher with a product; name and picture may be null.
 */
package com.selvavo.zlpx.main.home.data.protocol.resp

data class ProductTeacherBean(
    val id:Int,
    val productId:Int,
    val teacherId: Int,
    val teacherName: String?,
    val teacherPicUrl: String?
)

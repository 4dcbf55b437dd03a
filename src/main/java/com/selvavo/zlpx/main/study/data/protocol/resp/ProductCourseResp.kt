/*
 * Describes one course attached to a product; courseLogo and teacherList may be null, so readers
 * must handle their absence.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

data class ProductCourseResp(
    val id: Int,
    val productId: Int,
    val courseId: Int,
    val courseName: String,
    val courseLogo: String?,
    val createUserName: String,
    val courseProgress: Int,
    val teacherList: List<TeacherBean>?
)

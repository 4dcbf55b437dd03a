/*
 * Links one course to a product through productId and courseId, with nullable course text fields.
 */
package com.selvavo.zlpx.main.home.data.protocol.resp

data class ProductCourseBean(
    val productId:Int,
    val courseId:Int,
    val courseName: String?,
    val courseLogo: String?,
    val courseType: String?,
    val courseStatus: String?,
    val courseHour: String?,
    val courseDetail: String?,
    val subjectId:Int,//科目id
    val relateType: Int,
    val subjectTypeId:Int
)

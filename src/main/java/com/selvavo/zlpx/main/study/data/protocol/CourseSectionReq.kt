/*
 * Request body naming the product and course whose section tree getCourseSections fetches.
 */
package com.selvavo.zlpx.main.study.data.protocol

data class CourseSectionReq(
    val productId: Int,
    val courseId: Int
)

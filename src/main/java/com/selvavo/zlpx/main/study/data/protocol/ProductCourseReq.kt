/*
 * Request body naming the product and subject whose courses getCourseList fetches.
 */
package com.selvavo.zlpx.main.study.data.protocol

data class ProductCourseReq(
        val productId: Int,
        val subjectId: Int
)

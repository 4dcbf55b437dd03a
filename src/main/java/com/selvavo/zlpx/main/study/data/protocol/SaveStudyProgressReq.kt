/*
 * Reports progress on one resource, located by product, course and section ids, with resProgress
 * and studyDegree held as Long values.
 */
package com.selvavo.zlpx.main.study.data.protocol

data class SaveStudyProgressReq(
    val productId:Int,
    val courseId:Int,
    val sectionId:Int,
    val resourceId:Int,
    val resourceType:Int,
    val isEnd:Int,
    val resProgress:Long,
    val studyDegree:Long
)

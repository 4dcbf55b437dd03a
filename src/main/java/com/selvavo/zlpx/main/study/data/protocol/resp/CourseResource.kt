/*
 * Describes one resource entry as an immutable response record; it is the element type of all
 * three lists in CourseContentResp.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

/**
 * Every field is non-null, and studyDegree is the only Long; flags such as isDownload and isEnd
 * stay plain Int values with no Boolean conversion here.
 */
data class CourseResource(val id: Int,
                          val courseId: Int,
                          val sectionId: Int,
                          val resourceId: Int,
                          val fromType: Int,
                          val resourceType: Int,
                          val isDownload: Int,
                          val videoTime: Int,
                          val taskType: Int,
                          val sort: Int,
                          val size: Int,
                          val pageNum: Int,
                          val isEnd: Int,
                          val studyDegree: Long,
                          val resProgress: Int,
                          val transcodeStatus: Int,
                          val resourceName: String,
                          val videoId: String,
                          val url: String,
                          val pdfUrl: String)

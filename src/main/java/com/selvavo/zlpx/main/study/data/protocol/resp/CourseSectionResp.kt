/*
 * Holds one course section, whose nullable children list nests further sections into a tree, along
 * with its resource lists and mutable flags.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

/**
 * Generated equals and hashCode include the var fields, so changing resProgress, children or any
 * flag changes them.
 */
data class CourseSectionResp(
    val id: Int,
    val courseId: Int,
    val parentId: Int,
    val sort: Int,
    val sectionType: Int,
    val sectionName: String,
    val courseResourceList: MutableList<CourseResource>,
    val teachingMaterialList: MutableList<CourseResource>,
    val sectionExamList: List<CourseResource>,
    val resourceId: Int,
    val videoTime: Long,
    val resourceType: Int,
    var resProgress: Int,
    val isEnd: Int,
    val studyDegree: Int,
    val count: Int,
    var children: List<CourseSectionResp>?,
    var isChild: Boolean = true,
    var isExpand: Boolean,
    var isCurrentClick: Boolean = false,
) {
}

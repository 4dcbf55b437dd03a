/*
 * Describes one course section with its resources, optional teaching materials and optional
 * question rule; both resource lists are mutable, so holders can change them in place.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

data class QueryHaveStudyBySectionIdResp(
    val id: Int,
    val courseId: Int,
    val parentId: Int,
    val sort: Int,
    val sectionType: Int,
    val sectionName: String,
    val courseResourceList: MutableList<CourseResource>,
    val teachingMaterialList: MutableList<CourseResource>?,
    val courseresourceQuestionrule: CourseResourceQuestionrule?
)

/*
 * Holds one section of course content as an immutable response record, grouping its entries into
 * three lists of CourseResource.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

/**
 * Only courseResourceList is non-null; callers must null-check teachingMaterialList and
 * sectionExamList before iterating them.
 */
data class CourseContentResp(val id: Int,
                             val courseId: Int,
                             val parentId: Int,
                             val sort: Int,
                             val sectionType: Int,
                             val sectionName: String,
                             val resourceDetail: String,
                             val courseResourceList: List<CourseResource>,
                             val teachingMaterialList: List<CourseResource>?,
                             val sectionExamList: List<CourseResource>?)

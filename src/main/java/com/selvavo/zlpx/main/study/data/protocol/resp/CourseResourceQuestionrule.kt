/*
 * Pairs a resource's course, section and resource ids with a question rule string and a list of
 * Long question ids.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

data class CourseResourceQuestionrule (val id: Int,
                        val courseId: Int,
                        val sectionId: Int,
                        val resourceId: Int,
                        val questionRule: String,
                        val questionIdList: List<Long>)

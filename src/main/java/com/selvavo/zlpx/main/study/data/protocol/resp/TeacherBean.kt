/*
 * Read-only record tying a teacher's name and picture URL to a course id.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

data class TeacherBean(
    val id: Int,
    val courseId: Int,
    val teacherId: Int,
    val teacherName: String,
    val teacherPicUrl: String,
)

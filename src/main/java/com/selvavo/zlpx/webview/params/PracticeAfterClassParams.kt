/*
 * Groups five required ids that tie a paper to a course section.
 */
package com.selvavo.zlpx.webview.params

data class PracticeAfterClassParams(
    val paperId: Int,
    val productId: Int,
    val subjectId: Int,
    val courseId: Int,
    val sectionId: Int
)

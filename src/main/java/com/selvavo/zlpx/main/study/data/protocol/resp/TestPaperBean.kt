/*
 * Read-only test paper record with counts, difficulty and accuracy; only picUrl may be null.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

data class TestPaperBean(
    val id: Int,
    val paperName: String,
    val picUrl: String?,
    val papercode: String,
    val questionCount: Int,
    val allQuestionCount: Int,
    val difficult: Int,
    val accuracy: Float,
    val subjectpaperType: Int
)

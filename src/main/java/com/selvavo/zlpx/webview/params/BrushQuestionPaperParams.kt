/*
 * Bundles the ids and settings of one answering session as a data class compared by value; four of
 * its fields accept null.
 */
package com.selvavo.zlpx.webview.params

data class BrushQuestionPaperParams(
    val answerPaperId: Int,     //考试试卷id
    val lastQuestionId: Int?,
    val paperId: Int,           //试卷id
    var productId: Int?,
    val answerScene: Int,      //答题场景
    val totaltime: Int,         //考试时长
    val subjectId: Int,         //考试科目
    val examId: Int?,           //考试id
    var isStartTest: Int?,
    var clientType: String="android"
)

/*
 * Holds one question's ids, including a parent id, as read-only values.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

data class QuestionsRecommendResp(
    val id: Int,
    val parentId: Int,
    val subjectId: Int,
    val internaltypeId: Int,
    val questiontypeId: Int
)

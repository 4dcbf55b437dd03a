package com.selvavo.zlpx.goldpos.data.protocol.resp

import androidx.annotation.Keep

/**
 * 体系详情bean
 */
@Keep
data class FindChapterExerciseTreeResp(
    val id: Int,
    val subjectId: Int,
    val parentId: Int,
    val count: Int,
    val name: String,
    val children: List<FindChapterExerciseTreeResp>?,
    var itemLevel: Int,
    var itemState: Int
)

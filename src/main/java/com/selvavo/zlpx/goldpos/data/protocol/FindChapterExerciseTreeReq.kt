/*
 * Holds a subject id with a province id that defaults to ZlpxApplication.provinceId, read anew at
 * each construction.
 */
package com.selvavo.zlpx.goldpos.data.protocol

import com.selvavo.library.base.app.ZlpxApplication

data class FindChapterExerciseTreeReq(
    val subjectId: Int,
    val provinceId: Int = ZlpxApplication.provinceId,
)

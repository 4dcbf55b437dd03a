/*
 * Holds one subject with its parent id, profession id and daily practice count.
 */
package com.selvavo.zlpx.goldpos.data.protocol.resp

data class FindSubjectsResp(
    val id: Int,
    val name: String,
    val parentId: Int,
    val professionId: Int,
    val dayPracticeCount: Int
)

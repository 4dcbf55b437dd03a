/*
 * Pairs a profession id with a province id; neither one has a default.
 */
package com.selvavo.zlpx.goldpos.data.protocol

data class FindSubjectsReq(
    /**
     * 专业ID
     */
    val professionId: Int,
    /**
     * 省份ID
     */
    val provinceId: Int,
)

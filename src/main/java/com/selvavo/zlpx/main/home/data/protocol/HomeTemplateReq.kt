/*
 * Carries profesionId and appType, both required; unlike the other parameter classes here it takes
 * no province.
 */
package com.selvavo.zlpx.main.home.data.protocol

data class HomeTemplateReq(
    val profesionId: Int,
    val appType: Int
)

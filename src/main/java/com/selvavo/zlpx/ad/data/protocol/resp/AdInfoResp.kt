/*
 * One ad entry in the ad list response; productId is its only nullable field.
 */
package com.selvavo.zlpx.ad.data.protocol.resp

data class AdInfoResp(
    val id: Int,
    val adName: String,
    val adPos: Int,
    val linkUrl: String,
    val picUrl: String,
    val state: Int,
    val upState: Int,
    val productId: Int?,
    val productName: String
)

/*
 * Holds one banner record; linkUrl, objectType and objectId may be null, and four fields are
 * reassignable vars.
 */
package com.selvavo.zlpx.main.home.data.protocol.resp

data class BannerResp(
    val id: Int,
    val bannerId: Int,
    val title: String,
    val picUrl: String,
    val linkUrl: String?,
    var provinceId: Int,
    var objectType: Int?,
    var objectId: Int?,
    var status:Int,
)

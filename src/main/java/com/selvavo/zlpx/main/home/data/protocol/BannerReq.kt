/*
 * Pairs a required profession id with the province id held by ZlpxApplication when the object is
 * built; provinceId can be reassigned afterwards.
 */
package com.selvavo.zlpx.main.home.data.protocol

import com.selvavo.library.base.app.ZlpxApplication

data class BannerReq(
    val professionId: Int,
    //省份Id
    var provinceId: Int = ZlpxApplication.provinceId
)

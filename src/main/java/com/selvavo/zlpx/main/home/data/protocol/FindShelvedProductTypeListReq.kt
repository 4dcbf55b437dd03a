/*
 * Holds a profession id that defaults to 82 and the province id current at construction.
 */
package com.selvavo.zlpx.main.home.data.protocol

import com.selvavo.library.base.app.ZlpxApplication

data class FindShelvedProductTypeListReq(
    //默认专业Id
    val professionId: Int = 82,
    //省份Id
    val provinceId: Int = ZlpxApplication.provinceId
)

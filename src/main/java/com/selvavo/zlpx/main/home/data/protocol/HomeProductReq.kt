/*
 * Bundles paging and filter values; defaults give page 1 with 3 items, profession 82 and package
 * 1.
 */
package com.selvavo.zlpx.main.home.data.protocol

import com.selvavo.library.base.app.ZlpxApplication

data class HomeProductReq(
    //默认专业Id
    val professionId: Int = 82,
    val pageNum: Int = 1,
    val pageSize: Int = 3,
    //省份Id
    val provinceId: Int = ZlpxApplication.provinceId,
    var productPackage: Int = 1
)

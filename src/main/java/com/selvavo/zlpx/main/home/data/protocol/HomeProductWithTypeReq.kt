/*
 * Like HomeProductReq plus a required productType; provinceId is read from ZlpxApplication each
 * time one is built.
 */
package com.selvavo.zlpx.main.home.data.protocol

import com.selvavo.library.base.app.ZlpxApplication

data class HomeProductWithTypeReq(
    //默认专业Id
    val professionId: Int = 82,
    val productType: Int,
    val pageNum: Int = 1,
    val pageSize: Int = 3,
    //省份Id
    val provinceId: Int = ZlpxApplication.provinceId,
    var productPackage: Int = 1
)

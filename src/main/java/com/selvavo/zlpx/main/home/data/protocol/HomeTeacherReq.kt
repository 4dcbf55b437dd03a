/*
 * Defaults to page 1, size 3, profession 82 and the province current at construction.
 */
package com.selvavo.zlpx.main.home.data.protocol

import com.selvavo.library.base.app.ZlpxApplication

data class HomeTeacherReq(
    //默认专业Id
    val professionId: Int = 82,
    val pageNum: Int = 1,
    val pageSize: Int = 3,
    //省份Id
    val provinceId: Int = ZlpxApplication.provinceId
)

/*
 * Defaults ask for page 1, size 3, with newsType and status both 1, profession 82 and the current
 * province.
 */
package com.selvavo.zlpx.main.home.data.protocol

import com.selvavo.library.base.app.ZlpxApplication

data class NewsReq(
    //默认专业Id
    val professionId: Int = 82,
    val newsType: Int = 1,
    //省份Id
    val provinceId: Int = ZlpxApplication.provinceId,
    val status: Int = 1,
    val pageNum: Int = 1,
    val pageSize: Int = 3
)

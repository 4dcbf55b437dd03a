/*
 * Carries a productId; provinceId defaults to ZlpxApplication.provinceId, read again each time an
 * instance is built.
 */
package com.selvavo.zlpx.main.study.data.protocol

import com.selvavo.library.base.app.ZlpxApplication

data class QueryProductSubjectReq(
    val productId: Int,
    val provinceId:Int = ZlpxApplication.provinceId
)

/*
 * Request body for getRecommendProductList; provinceId defaults to ZlpxApplication.provinceId,
 * read when each instance is built.
 */
package com.selvavo.zlpx.main.study.data.protocol

import com.selvavo.library.base.app.ZlpxApplication

data class GetRecommendProductsReq(
    val provinceId: Int = ZlpxApplication.provinceId
)

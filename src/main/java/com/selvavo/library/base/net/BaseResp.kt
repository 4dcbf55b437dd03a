package com.selvavo.library.base.net

/**
 * 通用返回数据
 */
data class BaseResp<T>(
    val resp_code: String,
    val data: T,
    val success: Boolean,
    val resp_msg: String
)

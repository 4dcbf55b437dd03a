package com.selvavo.library.base.net

/**
 * 整型状态码的返回数据格式
 */
data class BaseResp2<out T>(
    val code: Int,
    val data: T,
    val success: Boolean
)

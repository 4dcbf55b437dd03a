package com.selvavo.zlpx.main.study.data.protocol

/**
    查询产品配置模块
 **/
data class QueryProductAttachModuleReq(
    val productId: Int,
    val subjectId:Int
)

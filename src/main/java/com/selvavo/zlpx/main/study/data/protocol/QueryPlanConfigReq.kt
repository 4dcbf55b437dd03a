package com.selvavo.zlpx.main.study.data.protocol

import com.selvavo.library.base.app.ZlpxApplication

/**
    查询学习计划配置
 **/
data class QueryPlanConfigReq(
    /** 专业id */
    val professionId: Int,
    val provinceId:Int = ZlpxApplication.provinceId
)

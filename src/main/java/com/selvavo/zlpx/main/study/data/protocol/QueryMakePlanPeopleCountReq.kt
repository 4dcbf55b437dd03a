package com.selvavo.zlpx.main.study.data.protocol

/**
    查询学习中的学员人数
 **/
data class QueryMakePlanPeopleCountReq(
    val productId:Int
)

package com.selvavo.zlpx.main.study.data.protocol

//查询产品下的科目和试题数量
data class QueryProductCourseAndQuestionCountReq(
    val productId:Int,
    val subjectIdList:List<Int>
)

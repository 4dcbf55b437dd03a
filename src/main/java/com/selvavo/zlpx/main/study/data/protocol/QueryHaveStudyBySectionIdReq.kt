package com.selvavo.zlpx.main.study.data.protocol

/**
 * 查询我的学习计划是否包含该章的题目
 */
data class QueryHaveStudyBySectionIdReq(
        val productId:Int, //产品ID
        val courseId:Int, //课程ID
        val sectionId:Int //节ID
)

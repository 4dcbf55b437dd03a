package com.selvavo.zlpx.main.study.data.protocol.resp

/**
 * 学习计划模型
 */
data class QueryStudyPlanDetailResp(
    /**
     * 用户id
     */
    val userId: Int,
    /**
     * 产品id
     */
    val productId: Int,
    /**
     * 学习开始日期
     */
    val planStartDate: String,
    /**
     * 学习结束日期
     */
    val planEndDate: String,
    /**
     * 学习规划，map的key为日期
     */
    val dateSectionMap: Map<String, List<PlanDayBean>>
)

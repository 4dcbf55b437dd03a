package com.selvavo.zlpx.order.data.protocol.resp

/**
 * 课程数据
 */
data class OrderProduct(
        val productId:Int,//产品ID
        val productName: String?,//产品名称
        val teacherName: String?,//讲师名称  逗号隔开
        val picUrl: String?,//课程主图
        val endDate: String?,//结束时间
        val expireDate: String?,//过期时间
        val subjectInfoList: List<SubjectInfo>?
)

package com.selvavo.zlpx.main.study.data.protocol.resp

import com.selvavo.zlpx.order.data.protocol.resp.SubjectInfo

//商品信息
data class OrderProduct(val productId: Int, val productName: String?, val teacherName: String?, val picUrl: String?, val endDate: String?,
                        val expireDate: String?, val subjectInfoList: List<SubjectInfo?>?,val isHavePlan:Int, val professionId: Int)

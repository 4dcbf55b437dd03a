package com.selvavo.zlpx.main.home.data.protocol.resp

/**
 * Description:首页课程信息 Packname：com.selvavo.zlpx.main.home.data.protocol.resp
 */
data class HomeProductResp(
        val id: Int,
        val professionId: Int,
        val subjectId: String,
        val productName: String,
        val picUrl: String,
        val productType: Int,
        val productPackage: Int,
        val courseType: String,
        val price: Float,
        val discountPrice: Float?,
        val endDate: String,
        val expireDate: String,
        val classType: String,
        val courseLabels: String?,
        val productDesp: String,
        val productDetail: String,
        val productAgreement: Int,
        val status: Int,
        val learnNumber: Int,
        val productCourseList: List<ProductCourseBean>,
        val productTeacherList: List<ProductTeacherBean>?
)

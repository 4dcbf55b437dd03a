/*
 * Holds one teacher record as an immutable data class, so equals, hashCode, copy and toString are
 * generated from all sixteen constructor fields, including status flags such as serverStatus and
 * isDel.
 */
package com.selvavo.module.account.user.data.protocol.resp

/**
 * Only wechatNo is declared nullable; the other fifteen fields are typed non-null, and two
 * instances compare equal only when every field matches.
 */
data class MyClassTeacherCollegeResp(val id: Int,
                                     val userId: Int,
                                     val name: String,
                                     val mobile: String,
                                     val role: String,
                                     val position: String,
                                     val sex: Int,
                                     val serverStatus: Int,
                                     val type: Int,
                                     val userNum: Int,
                                     val status: Int,
                                     val createUser: Int,
                                     val qrcodeUrl: String,
                                     val createTime: String,
                                     val isDel: Int,
                                     val wechatNo: String?)

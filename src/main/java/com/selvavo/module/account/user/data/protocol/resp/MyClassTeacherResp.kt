/*
 * Holds one teacher record as an immutable data class, so equals, hashCode and copy use all
 * thirteen constructor fields.
 */
package com.selvavo.module.account.user.data.protocol.resp

/**
 * wechatNo is the only field that may be null.
 */
data class MyClassTeacherResp(val id: Int,
                              val userId: Int,
                              val name: String,
                              val mobile: String,
                              val role: String,
                              val position: String,
                              val sex: Int,
                              val status: Int,
                              val createUser: Int,
                              val qrcodeUrl: String,
                              val createTime: String,
                              val updateTime: String,
                              val wechatNo: String?)

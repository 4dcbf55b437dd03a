/*
 * Holds one type value, which defaults to ZlpxApplication.APP_TYPE when it is not passed.
 */
package com.selvavo.module.account.user.data.protocol

import com.selvavo.library.base.app.ZlpxApplication

data class MyClassTeacherReq(
    val type : Int = ZlpxApplication.APP_TYPE //类型（app 类型）
)

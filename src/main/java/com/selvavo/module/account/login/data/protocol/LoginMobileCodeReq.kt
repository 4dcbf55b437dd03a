/*
 * Request body pairing a mobile number with its SMS code for loginMobileCode.
 */
package com.selvavo.module.account.login.data.protocol

data class LoginMobileCodeReq(
    val mobile: String,
    val code: String,
    val clientId: String = "androidapp"
)

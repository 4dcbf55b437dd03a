/*
 * Token set returned by both the SMS-code and one-tap login endpoints.
 */
package com.selvavo.module.account.login.data.protocol.resp

data class LoginMobileCodeResp(
    val access_token: String,
    val token_type: String,
    val refresh_token: String,
    val expires_in: Long
)

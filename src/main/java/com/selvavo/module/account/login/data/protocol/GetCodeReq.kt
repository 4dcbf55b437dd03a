/*
 * Request body for asking an SMS code; clientId defaults to "androidapp".
 */
package com.selvavo.module.account.login.data.protocol

data class GetCodeReq(
    val mobile: String,
    val clientId: String = "androidapp"
)

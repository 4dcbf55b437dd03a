/*
 * Holds a single name, which may be null.
 */
package com.selvavo.module.account.user.data.protocol

data class ProfessionInfoReq(
    val name : String?
)

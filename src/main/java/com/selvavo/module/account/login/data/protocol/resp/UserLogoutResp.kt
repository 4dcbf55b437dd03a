/*
 * Element type of the list that UserApi.getUserLogout returns.
 */
package com.selvavo.module.account.login.data.protocol.resp

data class UserLogoutResp(
    val createUser: Int,
    val status: Int
)

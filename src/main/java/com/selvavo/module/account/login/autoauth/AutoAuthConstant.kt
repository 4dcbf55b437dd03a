/*
 * Holds the one-tap login secret and a TIMEOUT value for that flow.
 */
package com.selvavo.module.account.login.autoauth

object AutoAuthConstant {
    //一键登录secret
    const val SECRET = "YOUR_AUTH_SECRET"

    const val TIMEOUT = 10000
}

/*
 * Carries a server status code and message through an Rx error path.
 */
package com.selvavo.library.base.rx

class BaseException(
    val resp_code: String,
    val msg: String
) : Throwable()

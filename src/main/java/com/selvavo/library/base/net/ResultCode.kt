/*
 * Holds the status code the response handlers compare against to detect success.
 */
package com.selvavo.library.base.net

/**
 * 状态码
 */
class ResultCode {
    companion object {
        const val SUCCESS = "0"
    }
}

/*
 * Wraps a single required Int flag, isDivideProvince, with no default value.
 */
package com.selvavo.zlpx.main.home.data.protocol

data class HomeProfessionReq(
    val isDivideProvince: Int
)

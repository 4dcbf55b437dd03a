/*
 * Holds one province id, declared var so it can be changed after construction.
 */
package com.selvavo.module.account.user.data.protocol

data class GetAddressReq(
    var provinceId: Int
)

/*
 * Holds one province entry whose firstPinYin and isShow can be reassigned after construction.
 */
package com.selvavo.module.account.user.data.protocol.resp

/**
 * isShow defaults to 0 when not given.
 */
data class ProvinceInfoResp(val id: Int,
                            val isOpen: Int,
                            val name: String,
                            var firstPinYin: String,
                            var isShow: Int = 0
)

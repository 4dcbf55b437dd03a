/*
 * Immutable holder for one user linked to an order; every field may be null.
 */
package com.selvavo.zlpx.order.data.protocol.resp

data class OrderUser(

        val id: String?,
        val userId: Int?,
        val userName: String?,
        val mobile: String?
)

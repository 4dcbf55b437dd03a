/*
 * Wraps one required id as an immutable value with generated equals and copy.
 */
package com.selvavo.zlpx.goldpos.data.protocol

data class MakeAppointmentReq(
    val id:Int
)

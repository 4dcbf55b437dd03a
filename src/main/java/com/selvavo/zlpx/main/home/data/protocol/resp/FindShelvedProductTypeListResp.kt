/*
 * Response record of four non-null vals, with isDivideProvince stored as an Int.
 */
package com.selvavo.zlpx.main.home.data.protocol.resp

data class FindShelvedProductTypeListResp(
    val id:Int,
    val type:Int,
    val typeName:String,
    val isDivideProvince:Int
)

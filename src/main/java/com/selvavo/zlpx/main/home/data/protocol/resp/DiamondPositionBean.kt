/*
 * Entry type held in AreaBean.list; all seven fields are non-null vals.
 */
package com.selvavo.zlpx.main.home.data.protocol.resp

data class DiamondPositionBean (
    val name :String,
    val byname : String,
    val navType:Int,
    val link:String,
    val model:Int,
    val tag:String,
    val src:String
)

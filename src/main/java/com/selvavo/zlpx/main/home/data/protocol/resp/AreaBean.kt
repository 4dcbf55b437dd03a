/*
 * Holds one area record: its header text fields plus a mutable list of DiamondPositionBean
 * entries.
 */
package com.selvavo.zlpx.main.home.data.protocol.resp

data class AreaBean(
    val id: Int,
    val type:String,
    val icon: String,
    val title: String,
    val method: String,
    val num: String,
    val template: String,
    val list: MutableList<DiamondPositionBean>
    )

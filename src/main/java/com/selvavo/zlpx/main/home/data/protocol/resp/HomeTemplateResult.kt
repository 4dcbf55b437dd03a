/*
 * Holds the home template response as a non-null list of AreaBean entries.
 */
package com.selvavo.zlpx.main.home.data.protocol.resp

data class HomeTemplateResult(
    val list: List<AreaBean>
)

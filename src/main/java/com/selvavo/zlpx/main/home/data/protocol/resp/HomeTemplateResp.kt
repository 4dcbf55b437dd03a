/*
 * Holds one template record; its payload stays a raw string in datas.
 */
package com.selvavo.zlpx.main.home.data.protocol.resp

data class HomeTemplateResp(
        val id: Int,
        val templateType: Int,
        val name: String,
        val appType: Int,
        val datas: String,
        val status: Int
)

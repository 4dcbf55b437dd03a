/*
 * Describes a tree node that nests further nodes of its own type.
 */
package com.selvavo.module.account.user.data.protocol.resp

/**
 * A node's children list may be null instead of empty.
 */
data class ProfessionInfoResp(val id: Int,
                              val name: String,
                              val parentId: Int,
                              val children: List<ProfessionInfoResp>?
)

/*
 * Callback pair telling a listener that a chapter exercise tree node at a given position was
 * opened or closed.
 */
package com.selvavo.zlpx.goldpos.adapter.tree

import com.selvavo.zlpx.goldpos.data.protocol.resp.FindChapterExerciseTreeResp

interface TreeStateChangeListener {
    fun onOpen(treeItem: FindChapterExerciseTreeResp, position: Int)
    fun onClose(treeItem: FindChapterExerciseTreeResp, position: Int)
}

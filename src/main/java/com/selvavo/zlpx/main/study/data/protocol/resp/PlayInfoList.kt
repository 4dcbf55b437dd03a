/*
 * Wraps a mutable list of VideoInfo entries returned for playback.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

data class PlayInfoList(
    val playInfo: MutableList<VideoInfo>
)

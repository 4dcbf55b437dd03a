/*
 * Read-only video record where every field, even creationTime and duration, is a string; only
 * coverURL may be null.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

data class VideoBase(
    val coverURL: String?,
    val creationTime: String,
    val danMuURL: String,
    val duration: String,
    val mediaType: String,
    val status: String,
    val title: String,
    val videoId: String,
)

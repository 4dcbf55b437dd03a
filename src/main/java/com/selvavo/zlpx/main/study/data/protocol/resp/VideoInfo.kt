/*
 * Holds one video's metadata as read-only values, with equality, hashing and copy generated from
 * every property listed.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

/**
 * Every property is non-null with no default, so each value must be supplied when constructing.
 */
data class VideoInfo(
    val bitDepth: Int,
    val bitrate: String,
    val creationTime: String,
    val definition: String,
    val duration: String,
    val encrypt: Int,
    val encryptType: String,
    val format: String,
    val fps: String,
    val HDRType: String,
    val jobId: String,
    val modificationTime: String,
    val narrowBandType: String,
    val playURL: String,
    val size: Int,
    val specification: String,
    val height: Int,
    val width: Int,
    val status: String,
    val streamType: String,
    val watermarkId: String,
    val hdrtype: String
)

/*
 * Pairs a request id with VideoBase and PlayInfoList data.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

data class CourseVideoResp(
    val requestId: String,
    val videoBase: VideoBase,
    val playInfoList: PlayInfoList
) {
}

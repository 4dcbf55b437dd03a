package com.selvavo.zlpx.goldpos.data.protocol.resp

import androidx.annotation.Keep

/**
 * 考试按钮状态返回实体类
 * @property buttonStatus 按钮状态码
 * @property reservationCount 预约考试人数
 */
@Keep
data class ExamButtonStatusResp(val buttonStatus:Int,val reservationCount:Int)

package com.selvavo.zlpx.goldpos.data.protocol.resp

import androidx.annotation.Keep

/**
 *自练习 试卷列表返回实体类
 */
@Keep
data class FindExamPracticeListResp(val list:MutableList<ExamPracticeBean>)

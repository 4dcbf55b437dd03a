package com.selvavo.zlpx.order.data.protocol.resp

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 科目信息类
 *
 * @property subjectId 科目id
 * @property subjectName 科目名称
 * @property isSelected 是否已选
 */
@Parcelize
data class SubjectInfo(
    val subjectId:Int,
    val subjectName:String,
    var isSelected:Boolean = false
):Parcelable

package com.selvavo.zlpx.main.study.data.respository

// 一级列表（科目名称）样式
data class SubjectName(
    override val type: DataType = DataType.SUBJECT_NAME_ITEM,
    val name: String,
    val subjectId: Int,
    override val id: String,
    override val childBean: MutableList<IStudyPlanDataType>? = null
) : IStudyPlanDataType

package com.selvavo.zlpx.main.study.data.protocol.resp

/**
 * Sections nest through children, which may be null; the vars hold changeable expand and click
 * state.
 */
data class StudyPlanSectionResp(
    val id: Int,
    var isChild: Boolean = true,
    var children: List<StudyPlanSectionResp>?, // 子章节
    var isExpand: Boolean, // 是否可以点击 来展开子章节
    var isCurrentClick: Boolean = false, // 当前这个item的isExpand  是否已经被点击过了
    var title:String = "2.1 会计职业及其风险", // 章节名称
    var name1: String = "课程视频", // 课程视频
    var name2: String = "课后练习", // 课后练习
)

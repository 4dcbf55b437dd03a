package com.selvavo.zlpx.main.study.data.protocol.resp

//日学习任务
data class PlanDayBean(
        val subjectName: String,  //课程名称
        val subjectId: Int,       //课程ID
        val courseId: Int,        //职业方向Id
        val planDate: String,     //学习计划日期
        val isEnd: Boolean,       //该天全部学习完成，返回true，反之false
        val isStudyPhase: Boolean,//是否在学习阶段，true是 false不是
        val courseSectionsResp: CourseSectionsResp,  //当天课节
        val testpaperAnswerResp: TestPaperAnswerResp  //当天考试或者考试结果
)

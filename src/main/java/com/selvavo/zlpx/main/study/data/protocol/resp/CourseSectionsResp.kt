package com.selvavo.zlpx.main.study.data.protocol.resp

/**
 * Unlike CourseSectionResp, this holds no child sections. The parent is referenced only through
 * parentId and parentName.
 */
data class CourseSectionsResp(
    val id: Int,//主键ID
    val courseId: Int,//课程id
    val parentName: String,//父级名字
    val parentId: Int,//父级ID
    val sectionName: String,//章节名称
    val sort: Int,
    val sectionType: Int,//章节类型
    val haveSectionResource: Int,//是否有课件资料
    val resourceId: Int,//资源id
    val haveSectionExam: Int,//是否有课后考试
    val questionRuleId: Int,//随机试卷规则ID
    val videoIsEnd: Boolean,//课程是否结束
    val testOfSectionIsEnd: Boolean,//章节测试是否结束
    val isEnd: Boolean//是否结束
) {
}

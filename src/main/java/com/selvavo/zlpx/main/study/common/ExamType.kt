package com.selvavo.zlpx.main.study.common

/**
 * 试卷类型type
 */
class ExamType {
    /**
     * Codes 2, 3 and 7 are unused here. A new type needs its own unused number, because callers
     * compare these as plain Ints.
     */
    companion object {

        const val TYPE_CHAPTER_EXERCISE = 1 //章节练习
        const val TYPE_REAL_QUESTIONS = 4 //真题试卷
        const val TYPE_REAL_SIMULATION = 5 //模拟试卷
        const val TYPE_SECRET_PAPER = 6 //密卷

        // AI 小助手
        const val TYPE_AI_ASSISTANT = 8

        const val TYPE_WRONG_QUESTION_BOOK = 9 //错题本
        const val TYPE_QUESTION_COLLECTION = 10 //收藏本
    }
}

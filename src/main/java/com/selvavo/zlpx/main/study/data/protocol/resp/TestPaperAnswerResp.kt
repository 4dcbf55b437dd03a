/*
 * Read-only response record naming a test paper and its total question count.
 */
package com.selvavo.zlpx.main.study.data.protocol.resp

data class TestPaperAnswerResp(
    val id: Int,
    val paperName:String,
    val allQuestionCount: Int,
)

/*
 * Lists the four kinds of node in the study-plan item tree, numbered 1 to 4.
 */
package com.selvavo.zlpx.main.study.data.respository

enum class DataType(type:Int) {
    SUBJECT_NAME_ITEM(1),
    SECTION_ITEM(2),
    SUB_SECTION_ITEM(3),
    PAPER_ITEM(4)
}

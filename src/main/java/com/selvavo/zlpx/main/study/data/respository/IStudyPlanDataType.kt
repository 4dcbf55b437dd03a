/*
 * Common shape of every study-plan tree node: a kind, a string id and an optional list of child
 * nodes.
 */
package com.selvavo.zlpx.main.study.data.respository

interface IStudyPlanDataType {

    val type:DataType

    val id:String

    val childBean:MutableList<IStudyPlanDataType>?
}

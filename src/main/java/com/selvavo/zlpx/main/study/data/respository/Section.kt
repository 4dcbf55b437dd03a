/*
 * Expandable section node of the study-plan tree, holding display texts, its expanded state, a
 * parent id and a child list that, unlike PaperItem's, can be reassigned.
 */
package com.selvavo.zlpx.main.study.data.respository

data class Section(
    override val type: DataType = DataType.SECTION_ITEM,

    var sectionNumberText: String,

    var title: String,

    var isExpand: Boolean,

    var parentId:Int,

    override var id:String,

    override var childBean: MutableList<IStudyPlanDataType>?
) : IStudyPlanDataType {

    /**
     * The no-argument form gives a collapsed section with parentId -1, empty texts and no
     * children.
     */
    constructor() : this(DataType.SECTION_ITEM, "", "", false, -1, "", null)
}

/*
 * Paper leaf of the study-plan tree, holding the plan-day data and the product it belongs to. Its
 * children default to null and, being a val, can't be replaced after construction.
 */
package com.selvavo.zlpx.main.study.data.respository

import com.selvavo.zlpx.main.study.data.protocol.resp.PlanDayBean

data class PaperItem(
    override val type:DataType = DataType.PAPER_ITEM,

    var planBean: PlanDayBean?,

    var productId:Int,

    var productName:String?,

    override var id:String,

    override val childBean:MutableList<IStudyPlanDataType>? = null
): IStudyPlanDataType{

    /**
     * The no-argument form fills placeholders: no plan bean, productId -1, and empty strings for
     * name and id.
     */
    constructor() : this(DataType.PAPER_ITEM, null, -1, "", "", null)
}

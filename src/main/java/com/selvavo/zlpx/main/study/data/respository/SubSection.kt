/*
 * Holds one second-level study plan row: a day plan entry with its product id and name, tagged
 * SUB_SECTION_ITEM.
 */
package com.selvavo.zlpx.main.study.data.respository

import com.selvavo.zlpx.main.study.data.protocol.resp.PlanDayBean

// 二级列表：小节-目录-样式
data class SubSection(
    override val type: DataType = DataType.SUB_SECTION_ITEM,
    var planBean: PlanDayBean?,
    var productId: Int,
    var productName: String?,
    override var id: String,
    override val childBean: MutableList<IStudyPlanDataType>? = null
) : IStudyPlanDataType {
    /**
     * The no-argument form gives an empty row: null plan, product id -1, empty name and id, no
     * children.
     */
    constructor() : this(DataType.SUB_SECTION_ITEM, null, -1, "", "", null)
}

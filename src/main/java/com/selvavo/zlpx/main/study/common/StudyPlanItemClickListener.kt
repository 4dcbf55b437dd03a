/*
 * Callback for expanding or collapsing the children of one study-plan item, passed as an
 * IStudyPlanDataType.
 */
package com.selvavo.zlpx.main.study.common

import com.selvavo.zlpx.main.study.data.respository.IStudyPlanDataType

interface StudyPlanItemClickListener {

    //数据类型中某个数据子项展开操作
    fun onExpandChildren(bean: IStudyPlanDataType)

    //数据子项折叠起来
    fun onHideChildren(bean: IStudyPlanDataType)

}

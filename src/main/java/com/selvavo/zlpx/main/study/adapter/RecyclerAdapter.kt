/*
 * Shows a flat list of study-plan rows of four kinds and lets section rows expand or collapse
 * their children in place. getItemViewType turns each row's DataType into its ordinal,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder back to
 * that kind and binds the row. Section rows get the private itemClickListener, whose callbacks
 * find the section by id and insert or remove its childBean list right after it, notifying only
 * that range. dataBeanList is the one source for count, types and binding, so each change to it is
 * paired with a notify call.
 */
package com.selvavo.zlpx.main.study.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.study.common.StudyPlanItemClickListener
import com.selvavo.zlpx.main.study.data.respository.DataType
import com.selvavo.zlpx.main.study.data.respository.IStudyPlanDataType
import com.selvavo.zlpx.main.study.widget.BaseViewHolder
import com.selvavo.zlpx.main.study.widget.ChildViewHolder
import com.selvavo.zlpx.main.study.widget.PaperViewHolder
import com.selvavo.zlpx.main.study.widget.StudyPlanSectionViewHolder
import com.selvavo.zlpx.main.study.widget.SubjectViewHolder

class RecyclerAdapter(val context: Context) : RecyclerView.Adapter<BaseViewHolder>() {

    // #数据源
    var dataBeanList: MutableList<IStudyPlanDataType> = mutableListOf()

    // #接口，刷新数据源
    fun setData(list: List<IStudyPlanDataType>) {
        // The passed list is kept as is, not copied, so later expand and collapse calls change the
        // caller's list; it must allow insertion and removal.
        dataBeanList = list as MutableList<IStudyPlanDataType>
        notifyDataSetChanged()
    }


    // #创建ViewHolder，分四种类型
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        // viewType is the DataType ordinal returned by getItemViewType, so each branch here must
        // match a branch in onBindViewHolder.
        return when (viewType) {

            DataType.SUBJECT_NAME_ITEM.ordinal -> {

                val view = LayoutInflater.from(context).inflate(R.layout.study_plan_item_subject, parent, false)
                SubjectViewHolder(view)

            }
            DataType.SECTION_ITEM.ordinal -> {

                val view = LayoutInflater.from(context).inflate(R.layout.study_plan_item_section, parent, false)
                StudyPlanSectionViewHolder(context, view)

            }
            DataType.SUB_SECTION_ITEM.ordinal -> {

                val view = LayoutInflater.from(context).inflate(R.layout.study_plan_item_sub_section, parent, false)
                ChildViewHolder(context, view)

            }
            DataType.PAPER_ITEM.ordinal -> {

                val view =
                    LayoutInflater.from(context).inflate(R.layout.study_plan_item_paper, parent, false)
                PaperViewHolder(context, view)

            }
            else -> {

                // Any other ordinal gets a section holder; onBindViewHolder has no branch for such
                // a type, so the row is left unbound.
                val view =
                    LayoutInflater.from(context).inflate(R.layout.study_plan_item_section, parent, false)
                StudyPlanSectionViewHolder(context, view)
            }
        }
    }


    override fun getItemCount(): Int {

        return dataBeanList.size
    }


    // #根据位置跟viewType选择不同ViewHolder操作
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        // The type is read again from the data, which is the same value the holder was created
        // for.
        val viewType = getItemViewType(position)

        when (viewType) {

            DataType.SUBJECT_NAME_ITEM.ordinal -> {

                val viewHolder = holder as SubjectViewHolder
                viewHolder.bindView(dataBeanList[position], position)

            }
            DataType.SECTION_ITEM.ordinal -> {

                val viewHolder = holder as StudyPlanSectionViewHolder
                // Only section rows receive the expand and collapse listener.
                viewHolder.bindView(dataBeanList[position], position, itemClickListener)

            }
            DataType.SUB_SECTION_ITEM.ordinal -> {

                val viewHolder = holder as ChildViewHolder
                // The flag is true when this child is the last of its group: the last row overall,
                // or followed by a section. For rows [SECTION A, SUB a1, SUB a2, SECTION B], a1
                // gets false and a2 gets true; the size check runs first so position + 1 is never
                // read past the end.
                viewHolder.bindView(
                    dataBeanList[position],
                    dataBeanList.size == position + 1 || dataBeanList[position + 1].type == DataType.SECTION_ITEM
                )

            }
            DataType.PAPER_ITEM.ordinal -> {

                val viewHolder = holder as PaperViewHolder
                viewHolder.bindView(dataBeanList[position], position)

            }
        }
    }

    override fun getItemViewType(position: Int): Int {

        // Ordinals are used on both the create and bind sides, so they stay consistent even if the
        // enum order changes.
        return dataBeanList[position].type.ordinal
    }

    private val itemClickListener = object : StudyPlanItemClickListener{

        override fun onExpandChildren(bean: IStudyPlanDataType) {

            // Children go directly below their section: a section at index 3 with two children
            // inserts them at 4 and 5 and notifies range (4, 2). A null childBean does nothing.
            val position = getCurrentPosition(bean.id)
            val list = getChildDataBean(bean) ?: return
            add(list, position + 1)
        }

        override fun onHideChildren(bean: IStudyPlanDataType) {

            val position = getCurrentPosition(bean.id)
            // Removal is notified from the row after the section for the child count, which
            // matches where onExpandChildren put them.
            val childBean = bean.childBean ?: return
            remove(position + 1, childBean)
        }
    }

    // region # 暴露接口
    /**
     * 插入（展开）item
     *
     * @param bean
     * @param position
     */
    fun add(bean: MutableList<IStudyPlanDataType>, position: Int) {
        dataBeanList.addAll(position, bean)
        // The notified range starts at the insert index and spans exactly the inserted count, so
        // only the new rows are laid out.
        notifyItemRangeInserted(position, bean.size)
    }

    /**
     * 移除（缩起）item
     *
     * @param position
     * @param list
     */
    fun remove(position: Int, list: MutableList<IStudyPlanDataType>) {
        // removeAll drops every element equal to one in list, wherever it sits in dataBeanList.
        dataBeanList.removeAll(list)
        notifyItemRangeRemoved(position, list.size)
    }

    /**
     * 获取当前位置
     *
     * @param uuid
     * @return 根据传入的uuid寻找相同的id，返回其所在index
     */
    fun getCurrentPosition(uuid: String): Int {
        // Linear scan by id; the first match wins and -1 is returned when no row has that id.
        val size = dataBeanList.size
        for (i in 0 until size) {
            if (uuid == dataBeanList[i].id) {
                return i
            }
        }
        return -1
    }
    // endregion

    // region # 获取子数据源集合
    private fun getChildDataBean(bean: IStudyPlanDataType): MutableList<IStudyPlanDataType>? {

        // Returns the bean's own child list, so expanding inserts those same objects into
        // dataBeanList.
        return bean.childBean
    }

    // endregion

    // region # 刷新定位回调
    interface OnScrollListener {

        fun scrollTo(pos: Int)
    }

    private var mOnScrollListener: OnScrollListener? = null

    fun setOnScrollListener(onScrollListener: OnScrollListener) {

        mOnScrollListener = onScrollListener
    }
    // endregion

}

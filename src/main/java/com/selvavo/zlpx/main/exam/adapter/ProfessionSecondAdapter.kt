/*
 * Shows each profession group as a card with an icon and a flow of tag chips, and keeps at most
 * one tag selected across all groups when the choice is made by tapping. Selection state lives on
 * each ProfessionBean's isSelected flag. mSelectFirstPos and mSelectSecondPos remember the group
 * index and tag index of the current choice. A tap on an unselected tag first clears any previous
 * choice through setUnSelectIndex, then marks the new tag, and reports both changes to
 * OnSelectProfessionListener. setSelectIndex lets callers restore a choice without notifying the
 * listener.
 */
package com.selvavo.zlpx.main.exam.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvavo.library.base.adapter.BaseRecyclerViewAdapter
import com.selvavo.library.base.app.ZlpxApplication
import com.selvavo.library.base.router.RouterPath
import com.selvavo.library.base.widget.flowlayout.FlowLayout
import com.selvavo.library.base.widget.flowlayout.TagAdapter
import com.selvavo.library.base.widget.flowlayout.TagFlowLayout
import com.selvavo.zlpx.R
import com.selvavo.zlpx.main.exam.data.protocol.resp.AllProfessionResp
import com.selvavo.zlpx.main.exam.data.protocol.resp.ProfessionBean

class ProfessionSecondAdapter(context: Context) :
    BaseRecyclerViewAdapter<AllProfessionResp, ProfessionSecondAdapter.ViewHolder>(context) {
    /**
     * Assigned in onCreateViewHolder and read by each tag's getView, which only runs after a
     * holder has been created and bound.
     */
    lateinit var mInflater: LayoutInflater
    private var mCurrentIndex = 0
    /**
     * Must be set through setOnSelectProfessionListener before any tag is tapped, because a tap
     * that reaches the listener while the property is still uninitialized throws.
     */
    lateinit var mOnSelectProfessionListener: OnSelectProfessionListener
    var mHasSelectCount = 0

    /**
     * 第一层选中的position
     */
    private var mSelectFirstPos = -1

    /**
     * 第二层选中的position
     */
    private var mSelectSecondPos = -1

    fun setOnSelectProfessionListener(onSelectProfessionListener: OnSelectProfessionListener) {
        this.mOnSelectProfessionListener = onSelectProfessionListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mInflater = LayoutInflater.from(mContext)
        val view: View =
            mInflater.inflate(R.layout.exam_profession_second_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val model = dataList[position]
        holder.tv_name.text = model.professionResp.name
        // The substring checks run in order and the first match picks the icon. Names that match
        // none of them fall back to the generic exam icon.
        if (model.professionResp.name.contains("财会")) {
            holder.iv_profession_icon.setImageResource(R.drawable.finance)
        } else if (model.professionResp.name.contains("市场营销")) {
            holder.iv_profession_icon.setImageResource(R.drawable.market_management)
        } else if (model.professionResp.name.contains("通用")) {
            holder.iv_profession_icon.setImageResource(R.drawable.general_exam)
        } else if (model.professionResp.name.contains("科技智能")) {
            holder.iv_profession_icon.setImageResource(R.drawable.icon_exam_tech)
        } else if (model.professionResp.name.contains("医疗健康")) {
            holder.iv_profession_icon.setImageResource(R.drawable.icon_exam_healthcare)
        } else if (model.professionResp.name.contains("建工消安")) {
            holder.iv_profession_icon.setImageResource(R.drawable.icon_exam_jiangong)
        } else {
            holder.iv_profession_icon.setImageResource(R.drawable.exam_icon)
        }
        // A new TagAdapter is built on every bind, so the tag colours follow the current
        // isSelected flags of this group's beans.
        holder.flow_second_layout.adapter = object :
            TagAdapter<ProfessionBean>(model.professionResplist) {
            override fun getView(parent: FlowLayout?, position: Int, professionBean: ProfessionBean?): View {
                val view: View = mInflater.inflate(R.layout.tag_profession_adapter, parent, false)
                val tv_tag: TextView = view.findViewById(R.id.tv_tag)
                val iv_hot: ImageView = view.findViewById(R.id.iv_hot)
                tv_tag.text = professionBean?.name
                if (professionBean != null && professionBean.isSelected) {
                    tv_tag.setBackgroundResource(R.drawable.shape_tag_profession_selected)
                    tv_tag.setTextColor(Color.parseColor("#007CFF"))
                } else {
                    tv_tag.setBackgroundResource(R.drawable.shape_tag_profession_normal)
                    tv_tag.setTextColor(Color.parseColor("#656667"))
                }
                // The hot marker uses INVISIBLE rather than GONE, so each tag keeps the same size
                // whether or not it is recommended.
                if (professionBean?.isRecommend == 1) {
                    iv_hot.visibility = View.VISIBLE
                } else {
                    iv_hot.visibility = View.INVISIBLE
                }
                return view
            }
        }


        holder.flow_second_layout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, pos: Int, parent: FlowLayout?): Boolean {
                // Signed-out users are sent to the login flow, and no selection state changes.
                if (!ZlpxApplication.isLogin) {
                    RouterPath.commonToLoginDispatchActivity(mContext)
                    return false
                }
                // Records the group index and tag index on the bean itself, so listener callbacks
                // can tell where the bean sits.
                model.professionResplist[pos].firstPosition = position
                model.professionResplist[pos].secondPosition = pos

                // Tapping the tag that is already selected turns it off and resets both remembered
                // positions to -1.
                if (model.professionResplist[pos].isSelected) {
                    //取消选中
                    mSelectFirstPos = -1
                    mSelectSecondPos = -1
                    model.professionResplist[pos].isSelected = false
                    holder.flow_second_layout.adapter.notifyDataChanged()
                    mOnSelectProfessionListener.onUnSelected(model.professionResplist[pos])
                    return false
                } else {
                    // For example, with group 1 tag 0 selected, tapping tag 2 of group 0 first
                    // calls setUnSelectIndex(1, 0). That fires onUnSelected and rebinds row 1, and
                    // only then is (0, 2) marked and onSelected fired.
                    if (mSelectFirstPos != -1) {
                        //取消已选
                        setUnSelectIndex(mSelectFirstPos, mSelectSecondPos)
                        mSelectFirstPos = position
                        mSelectSecondPos = pos
                    }
                    //选中状态
                    mSelectFirstPos = position
                    mSelectSecondPos = pos
                    model.professionResplist[pos].isSelected = true
                    holder.flow_second_layout.adapter.notifyDataChanged()
                    mOnSelectProfessionListener.onSelected(model.professionResplist[pos])
                }
                return true
            }
        })
        holder.flow_second_layout.setOnSelectListener(object : TagFlowLayout.OnSelectListener {
            override fun onSelected(selectPosSet: MutableSet<Int>?) {
            }
        })
    }

    fun setHasSelectCount(count: Int) {
        mHasSelectCount = count
    }

    /**
     * Clears one bean's flag, reports the change through onUnSelected and rebinds only that
     * group's row. Both indices must be valid for dataList.
     */
    fun setUnSelectIndex(firstPos: Int, secondPos: Int) {
        dataList[firstPos].professionResplist[secondPos].isSelected = false
        mOnSelectProfessionListener.onUnSelected(dataList[firstPos].professionResplist[secondPos])
        notifyItemChanged(firstPos)

    }

    /**
     * Marks a tag as chosen and records its position, without calling the listener and without
     * clearing any tag that was selected earlier.
     */
    fun setSelectIndex(firstPos: Int, secondPos: Int) {
        this.mSelectFirstPos = firstPos
        this.mSelectSecondPos = secondPos
        dataList[firstPos].professionResplist[secondPos].isSelected = true
        notifyItemChanged(firstPos)

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_name = view.findViewById<TextView>(R.id.tv_name)
        val iv_profession_icon = view.findViewById<ImageView>(R.id.iv_profession_icon)
        val flow_second_layout = view.findViewById<TagFlowLayout>(R.id.flow_second)
    }

    /**
     * When a tap replaces a selection, onUnSelected for the old tag is called before onSelected
     * for the new one.
     */
    interface OnSelectProfessionListener {
        fun onSelected(professionBean: ProfessionBean)
        fun onUnSelected(professionBean: ProfessionBean)
    }
}

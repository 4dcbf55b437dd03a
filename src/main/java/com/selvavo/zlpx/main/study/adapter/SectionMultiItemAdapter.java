/*
 * Drives a two-level course catalogue list. CourseSectionGroupBean entries become header rows with
 * a section name and an arrow, and their CourseSectionResp children become rows showing a title,
 * the video duration and study progress. The expandable base adapter pulls the group count and
 * items from mList and passes each holder the bean or child to draw. Header rows and clicked-child
 * highlighting follow the same rules as the handout list; only the child layout and its two extra
 * text fields differ.
 */
package com.selvavo.zlpx.main.study.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavo.library.base.adapter.BaseExpandableRecyclerViewAdapter;
import com.selvavo.library.base.utils.DateUtils;
import com.selvavo.zlpx.R;
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseSectionResp;

import java.util.ArrayList;
import java.util.List;

/**
 * description 课程目录列表Adapter
 *
 */
public class SectionMultiItemAdapter extends BaseExpandableRecyclerViewAdapter<CourseSectionGroupBean, CourseSectionResp, SectionMultiItemAdapter.GroupVH, SectionMultiItemAdapter.ChildVH> {

    private List<CourseSectionGroupBean> mList = new ArrayList();


    /**
     * Stores the caller's list as is. It must be non-null, because getGroupCount reads its size.
     */
    public void setData(List<CourseSectionGroupBean> list) {
        mList = list;
    }


    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public CourseSectionGroupBean getGroupItem(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public GroupVH onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.section_first_adapter, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupVH holder, CourseSectionGroupBean bean, boolean isExpand) {

        holder.tv_first_title.setText(bean.getMGroupSectionBean().getSectionName());

        // Non-expandable groups hide the arrow with INVISIBLE, which keeps its space so titles
        // stay aligned with rows that show an arrow.
        if (bean.isExpandable()) {
            holder.iv_first_arrow.setVisibility(View.VISIBLE);
            holder.iv_first_arrow.setImageResource(isExpand ? R.drawable.arrow_up : R.drawable.arrow_bottom);
        } else {
            holder.iv_first_arrow.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public ChildVH onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ChildVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.section_second_adapter, parent, false));
    }

    @Override
    public void onBindChildViewHolder(ChildVH holder, CourseSectionGroupBean bean, CourseSectionResp child) {
        holder.tv_second_title.setText(child.getSectionName());
        // getVideoTime() goes through DateUtils.secondsToHMSNoUnit and gets the duration label in
        // front. The next line shows progress as a percent: a getResProgress() of 45 gives 已学 45%.
        holder.tv_duration.setText("时长 "+DateUtils.INSTANCE.secondsToHMSNoUnit(child.getVideoTime()));
        holder.tv_learn_percent.setText("已学 "+child.getResProgress()+"%");

        // Both branches set a color, because a recycled row would otherwise keep the highlight
        // from the clicked section it showed before.
        if(child.isCurrentClick()){
            holder.tv_second_title.setTextColor(Color.parseColor("#0A97F5"));
        }else {
            holder.tv_second_title.setTextColor(Color.parseColor("#000000"));
        }

    }

    static class GroupVH extends BaseGroupViewHolder {

        LinearLayout layout_first;
        TextView tv_first_title;
        ImageView iv_first_arrow;

        GroupVH(View itemView) {
            super(itemView);
            layout_first = (LinearLayout) itemView.findViewById(R.id.layout_first);
            tv_first_title = (TextView) itemView.findViewById(R.id.tv_first_title);
            iv_first_arrow = (ImageView) itemView.findViewById(R.id.iv_first_arrow);
        }


        /**
         * Redraws only the arrow on toggle, with the same icon choice as onBindGroupViewHolder.
         */
        @Override
        protected void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean expanded) {
            iv_first_arrow.setImageResource(expanded ? R.drawable.arrow_up : R.drawable.arrow_bottom);
        }

    }

    static class ChildVH extends RecyclerView.ViewHolder {

        LinearLayout layout_second;
        TextView tv_second_title, tv_duration, tv_learn_percent;

        /**
         * All three text views must exist in section_second_adapter. A missing id gives null here
         * and a crash when the row is bound.
         */
        ChildVH(View itemView) {
            super(itemView);
            layout_second = (LinearLayout) itemView.findViewById(R.id.layout_second);
            tv_second_title = (TextView) itemView.findViewById(R.id.tv_second_title);
            tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
            tv_learn_percent = (TextView) itemView.findViewById(R.id.tv_learn_percent);
        }
    }


}

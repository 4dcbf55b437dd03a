/*
 * Feeds a RecyclerView with a two-level course handout list. Each CourseSectionGroupBean becomes a
 * header row with a section name and an expand arrow, and its CourseSectionResp children become
 * single-line rows whose title color marks the clicked section. The expandable base adapter takes
 * the group count and group items from mList and passes each holder the bean or child to draw.
 * setData replaces the backing list and refreshes the whole view.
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
import com.selvavo.zlpx.R;
import com.selvavo.zlpx.main.study.data.protocol.resp.CourseSectionResp;

import java.util.ArrayList;
import java.util.List;

/**
 * description 课程讲义列表的Adapter
 *
 */
public class CourseHandoutsAdapter extends BaseExpandableRecyclerViewAdapter<CourseSectionGroupBean, CourseSectionResp, CourseHandoutsAdapter.GroupVH,CourseHandoutsAdapter.ChildVH> {

    /**
     * Starts empty, so the group count is zero before setData. It then holds the caller's list
     * itself, so later changes to that list appear after the next refresh.
     */
    private List<CourseSectionGroupBean> mList = new ArrayList();

    public void setData(List<CourseSectionGroupBean> list) {
        mList = list;
        // Makes the RecyclerView rebind every row from the new list, so old rows do not stay on
        // screen. The list must not be null, because getGroupCount calls size() on it.
        this.notifyDataSetChanged();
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

        // Groups that cannot expand set the arrow to INVISIBLE rather than GONE, so it still takes
        // up its space and titles line up across rows.
        if (bean.isExpandable()) {
            holder.iv_first_arrow.setVisibility(View.VISIBLE);
            holder.iv_first_arrow.setImageResource(isExpand ? R.drawable.arrow_up : R.drawable.arrow_bottom);
        } else {
            holder.iv_first_arrow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public ChildVH onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ChildVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.section_second_handout_adapter, parent, false));
    }

    @Override
    public void onBindChildViewHolder(ChildVH holder, CourseSectionGroupBean bean, CourseSectionResp child) {

        holder.tv_second_title.setText(child.getSectionName());
        // Rows are recycled, so both branches must set a color. Otherwise a row reused after
        // showing the clicked section would keep its highlight.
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
         * Updates the arrow directly when the group toggles, using the same icon choice that
         * onBindGroupViewHolder makes for that state.
         */
        @Override
        protected void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean expanded) {
            iv_first_arrow.setImageResource(expanded ? R.drawable.arrow_up : R.drawable.arrow_bottom);
        }

    }

    static class ChildVH extends RecyclerView.ViewHolder {
        LinearLayout layout_second;
        TextView tv_second_title;

        ChildVH(View itemView) {
            super(itemView);
            layout_second = (LinearLayout) itemView.findViewById(R.id.layout_second);
            tv_second_title = (TextView) itemView.findViewById(R.id.tv_second_title);
        }
    }


}

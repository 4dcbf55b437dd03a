/*
 * Binds one study-plan subsection row. The item is cast to SubSection, and its section completion
 * flags decide the icons, colors, button label and the action value (0 for video, 1 for practice).
 * The click listener captures that action, closes any floating video through
 * VideoFloatingLayoutManager, and starts StudyAliyunVideoActivity with product, subject, course
 * and section ids, the course name, a source marker and the action, all inside a "data" bundle.
 */
package com.selvavo.zlpx.main.study.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvavo.zlpx.R;
import com.selvavo.zlpx.main.study.activity.StudyAliyunVideoActivity;
import com.selvavo.zlpx.main.study.data.respository.IStudyPlanDataType;
import com.selvavo.zlpx.main.study.data.respository.SubSection;
import com.selvavo.zlpx.main.study.videoview.VideoFloatingLayoutManager;

public class ChildViewHolder extends BaseViewHolder {
    private final View view;
    private final Context mContext;

    public ChildViewHolder(Context context, View view) {
        super(view);
        mContext = context;
        this.view = view;
    }

    public void bindView(IStudyPlanDataType dataBean, boolean isLastItem) {
        // The adapter must pass only SubSection items here; any other type fails the cast.
        SubSection subSection = (SubSection) dataBean;
        // Views are looked up on every bind instead of being cached in the holder.
        TextView tv_sub_section_title = (TextView) view.findViewById(R.id.tv_sub_section_title);
        TextView tv_sub_section_action = (TextView) view.findViewById(R.id.tv_sub_section_action);
        ImageView iv_sub_section_video = (ImageView) view.findViewById(R.id.iv_sub_section_video);
        ImageView iv_sub_section_practice = (ImageView) view.findViewById(R.id.iv_sub_section_practice);
        TextView tv_sub_section_video = (TextView) view.findViewById(R.id.tv_sub_section_video);
        TextView tv_sub_section_practice = (TextView) view.findViewById(R.id.tv_sub_section_practice);
        int action = 0; // 0-可进入观看视频 1-可进入做题
        // A flag of 0 means the section has no exam, so the practice icon and label are hidden;
        // any other value shows them.
        if (subSection.getPlanBean().getCourseSectionsResp().getHaveSectionExam() == 0) {
            iv_sub_section_practice.setVisibility(View.GONE);
            tv_sub_section_practice.setVisibility(View.GONE);
        } else {
            iv_sub_section_practice.setVisibility(View.VISIBLE);
            tv_sub_section_practice.setVisibility(View.VISIBLE);
        }
        //看完所有视频和做完所有题
        if (subSection.getPlanBean().getCourseSectionsResp().isEnd()) {
            tv_sub_section_action.setText("已完成");
            tv_sub_section_action.setTextColor(mContext.getResources().getColor(R.color.study_plan_item_again));
            tv_sub_section_action.setBackgroundResource(R.drawable.shape_study_plan_again);

            iv_sub_section_video.setImageResource(R.drawable.icon_plan_complete);
            iv_sub_section_practice.setImageResource(R.drawable.icon_plan_complete);
            tv_sub_section_video.setTextColor(mContext.getResources().getColor(R.color.study_plan_has_complete));
            tv_sub_section_practice.setTextColor(mContext.getResources().getColor(R.color.study_plan_has_complete));
        } else {
            // Starts from the "go listen" state; the two flags below may override the label and
            // the action.
            tv_sub_section_action.setText("去听课");
            tv_sub_section_action.setTextColor(mContext.getResources().getColor(R.color.study_plan_item_listen));
            tv_sub_section_action.setBackgroundResource(R.drawable.shape_study_plan_listen);

            iv_sub_section_video.setImageResource(R.drawable.icon_plan_not_ok);
            iv_sub_section_practice.setImageResource(R.drawable.icon_plan_not_ok);
            tv_sub_section_video.setTextColor(mContext.getResources().getColor(R.color.study_plan_not_complete));
            tv_sub_section_practice.setTextColor(mContext.getResources().getColor(R.color.study_plan_not_complete));
            //按钮状态
            if (subSection.getPlanBean().getCourseSectionsResp().getVideoIsEnd()) {
                tv_sub_section_action.setText("去做题");
                action = 1;
                iv_sub_section_video.setImageResource(R.drawable.icon_plan_complete);
                tv_sub_section_video.setTextColor(mContext.getResources().getColor(R.color.study_plan_has_complete));
            }
            // This check runs after the video check, so it wins. Example: if both the video and
            // the test are done but isEnd is false, the action goes 0 → 1 → 0 and the label goes
            // back to "go listen".
            if (subSection.getPlanBean().getCourseSectionsResp().getTestOfSectionIsEnd()) {
                tv_sub_section_action.setText("去听课");
                action = 0;
                iv_sub_section_practice.setImageResource(R.drawable.icon_plan_complete);
                tv_sub_section_practice.setTextColor(mContext.getResources().getColor(R.color.study_plan_has_complete));
            }
        }

        tv_sub_section_title.setText(subSection.getPlanBean().getCourseSectionsResp().getSectionName());

        // The last row of a group gets its own bottom background; every other row gets the plain
        // one.
        if (isLastItem) {
            itemView.setBackgroundResource(R.drawable.shape_study_plan_section_bottom);
        } else {
            itemView.setBackgroundResource(R.drawable.shape_study_plan_section_none);
        }
        // Copied into an effectively final local so that the anonymous listener can capture it.
        int finalAction = action;
        tv_sub_section_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any floating player is removed and released before the full study screen opens,
                // so that two players are not left running.
                if (VideoFloatingLayoutManager.getInstance().isShowFloatVideoView()) {
                    VideoFloatingLayoutManager.getInstance().hideAndReleaseFloatingView();
                }
                Intent intent = new Intent(mContext, StudyAliyunVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("productId", subSection.getProductId());
                bundle.putInt("subjectId", subSection.getPlanBean().getSubjectId());
                bundle.putInt("courseId", subSection.getPlanBean().getCourseId());
                bundle.putString("courseName", subSection.getProductName());
                // Tells the target screen that it was opened from the study plan content screen.
                bundle.putString("from", "StudyPlanContentActivity");
                bundle.putInt("sectionId", subSection.getPlanBean().getCourseSectionsResp().getId());
                bundle.putInt("action", finalAction);
                intent.putExtra("data", bundle);
                mContext.startActivity(intent);
            }
        });
    }
}

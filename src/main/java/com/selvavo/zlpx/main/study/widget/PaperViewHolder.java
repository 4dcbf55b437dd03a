/*
 * Binds one test-paper row. It shows the paper name and total question count and styles the action
 * button as done or "enter paper" depending on whether the plan item has ended. A click opens
 * ExamDetailsActivity with the product id, the paper id and a source marker.
 */
package com.selvavo.zlpx.main.study.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selvavo.zlpx.R;
import com.selvavo.zlpx.goldpos.ui.ExamDetailsActivity;
import com.selvavo.zlpx.main.study.data.respository.IStudyPlanDataType;
import com.selvavo.zlpx.main.study.data.respository.PaperItem;

public class PaperViewHolder extends BaseViewHolder {
    private final View view;
    private final Context mContext;

    public PaperViewHolder(Context context, View view) {
        super(view);
        this.mContext = context;
        this.view = view;
    }

    public void bindView(IStudyPlanDataType dataBean, int position) {
        // Only PaperItem instances may be bound here, or the cast fails.
        PaperItem paperItem = (PaperItem) dataBean;
        TextView tv_paper_title = (TextView) view.findViewById(R.id.tv_paper_title);
        TextView tv_paper_action = (TextView) view.findViewById(R.id.tv_paper_action);
        TextView tv_paper_count = (TextView) view.findViewById(R.id.tv_paper_count);
        tv_paper_title.setText(paperItem.getPlanBean().getTestpaperAnswerResp().getPaperName());
        tv_paper_count.setText("总题量：" + paperItem.getPlanBean().getTestpaperAnswerResp().getAllQuestionCount());
        // Completion changes only the label and styling; the click still opens the paper in both
        // states.
        if (paperItem.getPlanBean().isEnd()) {
            tv_paper_action.setText("已完成");
            tv_paper_action.setTextColor(mContext.getResources().getColor(R.color.study_plan_item_again));
            tv_paper_action.setBackgroundResource(R.drawable.shape_study_plan_again);
        } else {
            tv_paper_action.setText("进入试卷");
            tv_paper_action.setTextColor(mContext.getResources().getColor(R.color.study_plan_item_listen));
            tv_paper_action.setBackgroundResource(R.drawable.shape_study_plan_listen);
        }
        tv_paper_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(mContext, ExamDetailsActivity.class);
                // Unlike the subsection rows, these extras go directly on the intent instead of
                // inside a "data" bundle.
                mainIntent.putExtra("productId", paperItem.getProductId());
                mainIntent.putExtra("paperId", paperItem.getPlanBean().getTestpaperAnswerResp().getId());
                 mainIntent.putExtra("from", "StudyPlanContentActivity");
                mContext.startActivity(mainIntent);
            }
        });

    }
}

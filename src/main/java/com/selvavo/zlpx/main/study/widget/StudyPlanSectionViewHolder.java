/*
 * Binds one Section row of the study plan list, showing its number text and setting the container
 * background and arrow rotation from the section's expanded flag. A click toggles that flag and
 * asks the StudyPlanItemClickListener to show or hide the child rows. It then animates the arrow
 * through rotationExpandIcon, which writes to the same expand field that bindView has just looked
 * up.
 */
package com.selvavo.zlpx.main.study.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvavo.zlpx.R;
import com.selvavo.zlpx.main.study.common.StudyPlanItemClickListener;
import com.selvavo.zlpx.main.study.data.respository.IStudyPlanDataType;
import com.selvavo.zlpx.main.study.data.respository.Section;

public class StudyPlanSectionViewHolder extends BaseViewHolder {

    private final Context mContext;
    private final View view;
    private ConstraintLayout containerLayout;
    private TextView tvSectionNumber;
    private ImageView expand;

    public StudyPlanSectionViewHolder(Context mContext, View itemView) {
        super(itemView);
        this.mContext = mContext;
        this.view = itemView;
    }

    /**
     * dataBean must be a Section, or the cast below throws ClassCastException. Views are looked up
     * again on every bind, so the fields point into this holder's current itemView before the
     * click handler or animation uses them.
     */
    public void bindView(IStudyPlanDataType dataBean, int position, StudyPlanItemClickListener listener) {

        Section section = (Section) dataBean;

        containerLayout = view.findViewById(R.id.container);
        tvSectionNumber = view.findViewById(R.id.tv_section_number);
        expand = view.findViewById(R.id.expend);

        tvSectionNumber.setText(section.getSectionNumberText());

        // Expanded sections rest at -180 degrees with the top-only background, and collapsed ones
        // at 0 with the full background. These are the same end states the click animation
        // reaches, so a rebound row matches an animated one.
        if (section.isExpand()) {
            containerLayout.setBackgroundResource(R.drawable.shape_study_plan_section_top);
            expand.setRotation(-180);
        } else {
            containerLayout.setBackgroundResource(R.drawable.shape_study_plan_section_all);
            expand.setRotation(0);
        }


        containerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener the click does nothing, and neither the flag nor the icon
                // changes. The listener is called before setExpand, so it still sees the old
                // state.
                if (listener != null) {
                    if (section.isExpand()) {
                        listener.onHideChildren(dataBean);
                        section.setExpand(false);
                        rotationExpandIcon(-180, 0);
                        containerLayout.setBackgroundResource(R.drawable.shape_study_plan_section_all);
                    } else {
                        listener.onExpandChildren(dataBean);
                        section.setExpand(true);
                        rotationExpandIcon(0, -180);
                        containerLayout.setBackgroundResource(R.drawable.shape_study_plan_section_top);
                    }
                }
            }
        });
    }

    /**
     * Turns the arrow from one angle to the other over 500 ms, easing out, and writes each
     * animated value straight to setRotation. For example, collapsing runs from -180 to 0.
     */
    private void rotationExpandIcon(float from, float to) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                expand.setRotation((float) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

}

package com.selvavo.library.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * TabViewpager that is as tall as its tallest page, for pagers placed in scrolling lists where a
 * wrap_content ViewPager would otherwise get no height.
 */
public class WrapContentHeightViewPagerViewpager extends TabViewpager {

    public WrapContentHeightViewPagerViewpager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPagerViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass lets ViewPager attach the pages around the current one.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, unspecified);
            height = Math.max(height, child.getMeasuredHeight());
        }
        if (height > 0) {
            int exact = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, exact);
        }
    }
}

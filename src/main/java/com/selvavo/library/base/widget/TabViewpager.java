/*
 * ViewPager whose swiping can be turned off with setScroll while pages can still be changed in
 * code. With scrolling off, it neither intercepts nor handles touches, so they go on to its
 * children or back to its parents.
 */
package com.selvavo.library.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TabViewpager extends ViewPager {

    private boolean isCanScroll = true;

    public TabViewpager(Context context) {
        super(context);
    }

    public TabViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Clears any earlier disallow request on every event, so ancestors can still intercept
        // touches.
        getParent().requestDisallowInterceptTouchEvent(false);
        // An exception thrown during dispatch is printed and the event is reported as unhandled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isCanScroll) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCanScroll) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }
}

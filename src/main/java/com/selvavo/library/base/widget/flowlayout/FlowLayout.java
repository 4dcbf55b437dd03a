/*
 * Places children in wrapped rows in two passes that share one wrap rule. onMeasure sums
 * margin-inclusive child sizes to size the view, and onLayout repeats the test against the final
 * width and hands each finished row to layoutLine for gravity and placement. Both passes stop
 * after mMaxLine rows, and children past that get zero-size bounds. Every LayoutParams path yields
 * MarginLayoutParams, which childWidth, childHeight and layoutLine cast to.
 */
package com.selvavo.library.base.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selvavo.library.base.R;

/**
 * Lays its children out left to right, wrapping into new lines. Attributes: flowLayout_horizontal_space,
 * flowLayout_vertical_space (gaps between children and lines), flowLayout_maxLine (lines shown, the rest
 * are left out) and TagFlowLayout's tag_gravity (left -1, center 0, right 1) for each line.
 */
public class FlowLayout extends ViewGroup {
    private final int mHorizontalSpace;
    private final int mVerticalSpace;
    private final int mMaxLine;
    private final int mGravity;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        mHorizontalSpace = ta.getDimensionPixelSize(R.styleable.FlowLayout_flowLayout_horizontal_space, 0);
        mVerticalSpace = ta.getDimensionPixelSize(R.styleable.FlowLayout_flowLayout_vertical_space, 0);
        mMaxLine = ta.getInt(R.styleable.FlowLayout_flowLayout_maxLine, Integer.MAX_VALUE);
        ta.recycle();
        ta = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        // This is read from the TagFlowLayout styleable, so a plain FlowLayout honours tag_gravity
        // too; -1 means left.
        mGravity = ta.getInt(R.styleable.TagFlowLayout_tag_gravity, -1);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // An unbounded width never wraps, so all children share one line.
        if (widthMode == MeasureSpec.UNSPECIFIED) maxWidth = Integer.MAX_VALUE;
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0, lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int cw = childWidth(child), ch = childHeight(child);
            // A line wraps only when it already holds a child, so a child wider than maxWidth sits
            // alone instead of leaving an empty line.
            if (lineWidth > 0 && lineWidth + mHorizontalSpace + cw > maxWidth) {
                // Children from the one that opens line mMaxLine + 1 onward are not counted. For
                // example, maxLine 2 with three lines' worth of children measures only two lines.
                if (++lines > mMaxLine) break;
                width = Math.max(width, lineWidth);
                height += lineHeight + mVerticalSpace;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += (lineWidth > 0 ? mHorizontalSpace : 0) + cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        // The last line is only closed here, after the loop.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY keeps the given width. Otherwise resolveSize caps the widest line plus padding
        // by an AT_MOST size.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                        : resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop(), lines = 1, start = 0, lineWidth = 0, lineHeight = 0;
        int count = getChildCount();
        // One extra step with child null sends the last line through the same wrap branch as the
        // other lines.
        for (int i = 0; i <= count; i++) {
            View child = i < count ? getChildAt(i) : null;
            if (child != null && child.getVisibility() == GONE) continue;
            boolean wrap = child == null
                    || (lineWidth > 0 && lineWidth + mHorizontalSpace + childWidth(child) > maxWidth);
            if (wrap) {
                // maxWidth - lineWidth is the free space left in the row just closed.
                layoutLine(start, i, top, lineHeight, maxWidth - lineWidth);
                if (child == null) break;
                if (++lines > mMaxLine) {
                    // Children of the hidden lines get empty bounds at the origin.
                    for (int j = i; j < count; j++) getChildAt(j).layout(0, 0, 0, 0);
                    break;
                }
                top += lineHeight + mVerticalSpace;
                start = i;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mHorizontalSpace : 0) + childWidth(child);
            lineHeight = Math.max(lineHeight, childHeight(child));
        }
    }

    private void layoutLine(int from, int to, int top, int lineHeight, int free) {
        // A single child wider than the row gives negative free space, and clamping keeps such a
        // row at the left padding.
        free = Math.max(free, 0);
        // Gravity 0 centres and 1 right-aligns. For example, 100 px of free space gives offsets of
        // 50 and 100, and any other value gives 0.
        int left = getPaddingLeft() + (mGravity == 0 ? free / 2 : mGravity == 1 ? free : 0);
        for (int i = from; i < to; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cl = left + lp.leftMargin, ct = top + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            left += childWidth(child) + mHorizontalSpace;
        }
    }

    private static int childWidth(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private static int childHeight(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Rejecting other types makes addView convert them through generateLayoutParams(LayoutParams),
     * so the casts above hold.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}

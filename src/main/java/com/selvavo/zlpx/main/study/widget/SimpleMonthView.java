/*
 * Draws day cells for the calendar library's month view. The base MonthView calls these hooks and
 * passes each cell's top-left x and y. onPreviewHook sets the paint colors, and onDrawSelected
 * puts a rounded rectangle inset from the cell edges. onDrawScheme draws a dot near the bottom for
 * days with a scheme, and onDrawText writes the day number, or a one-character label for today.
 */
package com.selvavo.zlpx.main.study.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.selvavo.zlpx.R;

/**
 * 月视图
 */
public class SimpleMonthView extends MonthView {
    private int mRadius;
    /**
     * A 3 dp spacing unit; the scheme dot sits three of these above the bottom of the cell.
     */
    private int mPadding = dipToPx(getContext(), 3);
    private float mPointRadius;

    public SimpleMonthView(Context context) {
        super(context);
        this.mPointRadius = (float) dipToPx(context, 2.0F);
    }

    /**
     * Rounds to the nearest pixel. Example: 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75, which
     * truncates to 8 px.
     */
    private static int dipToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5F);
    }

    protected void onPreviewHook() {
        // Integer division runs first. Example: a cell 100 px on its shorter side gives 100 / 5 *
        // 2 = 40.
        this.mRadius = Math.min(this.mItemWidth, this.mItemHeight) / 5 * 2;
        this.mSchemePaint.setStyle(Paint.Style.FILL);
        this.mSelectedPaint.setColor(getResources().getColor(R.color.study_plan_calendar_selected_bg));
        this.mSelectTextPaint.setColor(getResources().getColor(R.color.study_plan_calendar_selected_text_bg));
    }

    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Insets the box by one sixth of the cell width on every side. Example: a 120 × 100 cell
        // gives a 20 px inset and an 80 × 60 box with 10 px corner radii.
        int cx = this.mItemWidth / 6;
        canvas.drawRoundRect(x + cx, y + cx, x + this.mItemWidth - cx, y + this.mItemHeight - cx,
                10, 10, this.mSelectedPaint);
        return true;
    }

    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Selected days get a different dot color from unselected ones.
        if (isSelected(calendar)) {
            mSchemePaint.setColor(0xffff0000);
        } else {
            mSchemePaint.setColor(0xff888888);
        }
        // The dot is centred horizontally at 3 × mPadding above the cell bottom. Example: with a
        // padding of 8 px and a cell height of 100, it sits 76 px below the cell top.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - 3 * mPadding, mPointRadius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int top = y ;

        float baselineY = top + this.mTextBaseLine;
        // Today always shows the label in the selected text paint, whether or not it is selected;
        // other days choose their paint by selection, then scheme, then current month.
        if (calendar.isCurrentDay()) {
            canvas.drawText("今", (float) cx, baselineY, this.mSelectTextPaint);
        } else {
            if (isSelected) {
                canvas.drawText(String.valueOf(calendar.getDay()), (float) cx, baselineY, this.mSelectTextPaint);
            } else if (hasScheme) {
                canvas.drawText(String.valueOf(calendar.getDay()), (float) cx, baselineY, calendar.isCurrentDay() ? this.mCurDayTextPaint : (calendar.isCurrentMonth() ? this.mSchemeTextPaint : this.mOtherMonthTextPaint));
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), (float) cx, baselineY, calendar.isCurrentDay() ? this.mCurDayTextPaint : (calendar.isCurrentMonth() ? this.mCurMonthTextPaint : this.mOtherMonthTextPaint));
            }

        }
    }

    protected void onLoopStart(int cx, int cy) {
    }


}

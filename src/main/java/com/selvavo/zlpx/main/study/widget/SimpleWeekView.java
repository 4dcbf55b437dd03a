/*
 * Draws day cells for the calendar library's week view. It uses the same paint setup, rounded
 * selection box, scheme dot and today label as the month renderer. Every hook receives only an x
 * because the week is a single row drawn from the top of the view, so vertical positions come
 * straight from the cell height and the text baseline.
 */
package com.selvavo.zlpx.main.study.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.selvavo.zlpx.R;

public class SimpleWeekView extends WeekView {

    private int mRadius;
    /**
     * A 3 dp spacing unit that places the scheme dot three units above the bottom of the row.
     */
    private int mPadding = dipToPx(getContext(), 3);
    private float mPointRadius;

    public SimpleWeekView(Context context) {
        super(context);
        this.mPointRadius = (float) dipToPx(context, 2.0F);
    }

    /**
     * Rounds to the nearest pixel. Example: 2 dp at density 3.0 gives 6 + 0.5, which truncates to
     * 6 px.
     */
    private static int dipToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5F);
    }

    protected void onPreviewHook() {
        this.mRadius = Math.min(this.mItemWidth, this.mItemHeight) / 5 * 2;
        this.mSchemePaint.setStyle(Paint.Style.FILL);
        this.mSelectedPaint.setColor(getResources().getColor(R.color.study_plan_calendar_selected_bg));
        this.mSelectTextPaint.setColor(getResources().getColor(R.color.study_plan_calendar_selected_text_bg));
    }

    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        int cx = this.mItemWidth / 6;
        // Example: a 120 × 100 cell at x gives a box from (x + 20, 20) to (x + 100, 80) with 10 px
        // corner radii.
        canvas.drawRoundRect(x + cx, cx, x + this.mItemWidth - cx, this.mItemHeight - cx, 10, 10, this.mSelectedPaint);
        return true;
    }

    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        if (isSelected(calendar)) {
            mSchemePaint.setColor(0xffff0000);
        } else {
            mSchemePaint.setColor(0xff888888);
        }
        // The dot centre sits 3 × mPadding above the row bottom. Example: a height of 100 and a
        // padding of 8 put it at y 76.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - 3 * mPadding, mPointRadius, mSchemePaint);
    }

    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // The baseline comes straight from the base class without a row offset, because there is
        // only one row.
        float baselineY = this.mTextBaseLine;
        int cx = x + this.mItemWidth / 2;
        // Today gets the label in the selected text paint; other days choose their paint by
        // selection first, then scheme.
        if (calendar.isCurrentDay()) {
            canvas.drawText("今", (float) cx, baselineY, this.mSelectTextPaint);
        } else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), (float) cx, baselineY, this.mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), (float) cx, baselineY, calendar.isCurrentDay() ? this.mCurDayTextPaint : this.mSchemeTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), (float) cx, baselineY, calendar.isCurrentDay() ? this.mCurDayTextPaint : this.mCurMonthTextPaint);
        }

    }
}

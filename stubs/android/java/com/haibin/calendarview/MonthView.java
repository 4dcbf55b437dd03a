/*
 * Stand-in for the CalendarView library, written for this app: the month grid's base. The app's
 * subclass (a public (Context) constructor) overrides the hooks; per cell: onLoopStart(x, y), then
 * onDrawSelected when it is the selected day, onDrawScheme when it has a scheme, then onDrawText.
 * The defaults draw a plain grid.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {
    public MonthView(Context context) {
        super(context);
    }

    @Override
    final void drawCell(Canvas canvas, Calendar c, int x, int y, boolean hasScheme, boolean selected) {
        onLoopStart(x, y);
        if (selected) onDrawSelected(canvas, c, x, y, hasScheme);
        if (hasScheme) onDrawScheme(canvas, c, x, y);
        onDrawText(canvas, c, x, y, hasScheme, selected);
    }

    protected void onLoopStart(int x, int y) {
    }

    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mSelectedPaint);
        return true;
    }

    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - mItemHeight / 8f, mItemHeight / 16f, mSchemePaint);
    }

    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                        : !calendar.isCurrentMonth() ? mOtherMonthTextPaint : hasScheme ? mSchemeTextPaint : mCurMonthTextPaint);
    }
}

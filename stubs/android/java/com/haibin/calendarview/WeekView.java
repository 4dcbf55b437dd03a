/*
 * Stand-in for the CalendarView library, written for this app: the one-week row's base (shown by
 * CalendarView.showWeekView(true)). Same hooks as MonthView without y: the row starts at its top.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {
    public WeekView(Context context) {
        super(context);
    }

    @Override
    final void drawCell(Canvas canvas, Calendar c, int x, int y, boolean hasScheme, boolean selected) {
        if (selected) onDrawSelected(canvas, c, x, hasScheme);
        if (hasScheme) onDrawScheme(canvas, c, x);
        onDrawText(canvas, c, x, hasScheme, selected);
    }

    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawRect(x, 0, x + mItemWidth, mItemHeight, mSelectedPaint);
        return true;
    }

    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        canvas.drawCircle(x + mItemWidth / 2f, mItemHeight - mItemHeight / 8f, mItemHeight / 16f, mSchemePaint);
    }

    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, mTextBaseLine,
                isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                        : hasScheme ? mSchemeTextPaint : mCurMonthTextPaint);
    }
}

/*
 * Stand-in for the CalendarView library, written for this app: what MonthView and WeekView share, the
 * paints and cell sizes their hooks read, and tap/swipe handling. Each draw: sizes are set, then
 * onPreviewHook(), then per cell drawCell (see MonthView/WeekView) in row-major order from Sunday.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Collections;
import java.util.List;

/**
 * Unlike the library, whose paints take their colours from the CalendarView's XML attributes and
 * which changes months in a ViewPager, this view uses fixed colours and rows 46 dp high unless the
 * height is exact. A horizontal swipe of more than three touch slops steps one month or week.
 */
public abstract class BaseView extends View {
    protected int mItemWidth, mItemHeight;
    protected float mTextBaseLine;
    protected Paint mCurMonthTextPaint = text(0xFF333333), mOtherMonthTextPaint = text(0xFFBBBBBB),
            mCurDayTextPaint = text(0xFFFF5722), mSelectTextPaint = text(0xFFFFFFFF),
            mSchemeTextPaint = text(0xFF333333), mSelectedPaint = fill(0xFF2196F3), mSchemePaint = fill(0xFFFF9800);
    CalendarView mParent;
    private float downX, downY;

    public BaseView(Context context) {
        super(context);
    }

    private Paint fill(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        return p;
    }

    private Paint text(int color) {
        Paint p = fill(color);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        return p;
    }

    /** The days drawn, a multiple of 7. */
    List<Calendar> cells() {
        return mParent == null ? Collections.<Calendar>emptyList() : mParent.cells(this instanceof WeekView);
    }

    protected boolean isSelected(Calendar calendar) {
        return mParent != null && calendar != null && calendar.equals(mParent.getSelectedCalendar());
    }

    protected void onPreviewHook() {
    }

    abstract void drawCell(Canvas canvas, Calendar c, int x, int y, boolean hasScheme, boolean selected);

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int rows = Math.max(1, cells().size() / 7);
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics());
        int height = MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightSpec) : rows * h;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Calendar> cells = cells();
        if (cells.isEmpty() || getWidth() == 0) return;
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight() / (cells.size() / 7);
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2f;
        onPreviewHook();
        for (int i = 0; i < cells.size(); i++) {
            Calendar c = cells.get(i);
            drawCell(canvas, c, (i % 7) * mItemWidth, (i / 7) * mItemHeight, c.hasScheme(), isSelected(c));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && mParent != null) {
            float dx = e.getX() - downX, dy = e.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(dx) > 3 * slop && Math.abs(dx) > Math.abs(dy)) {
                mParent.move(dx < 0 ? 1 : -1);
            } else if (mItemWidth > 0 && mItemHeight > 0) {
                int col = Math.min(6, (int) (e.getX() / mItemWidth)), row = (int) (e.getY() / mItemHeight);
                List<Calendar> cells = cells();
                if (col >= 0 && row >= 0 && row * 7 + col < cells.size()) {
                    performClick();
                    mParent.select(cells.get(row * 7 + col), true);
                }
            }
        }
        return true;
    }
}

/*
 * Stand-in for the CalendarView library (com.haibin.calendarview), written for this app: a ViewGroup
 * showing the grid of the shown month (weeks from Sunday, with the neighbouring months' days to fill
 * them) through a MonthView, or one week through a WeekView (showWeekView). The app's subclasses are
 * named in the layout by class name, app:month_view / app:week_view (res-auto namespace, or the same
 * names without a namespace), or set with setMonthView/setWeekView; else plain defaults draw. Today is
 * selected at first. A tap selects a day (switching month if it lies outside) and calls
 * OnCalendarSelectListener.onCalendarSelect(day, true); a horizontal swipe moves a month (a week in
 * week mode). OnMonthChangeListener hears every change of the shown year/month. No range is set, so
 * onCalendarOutOfRange is never called.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SUNDAY;
import static java.util.Calendar.YEAR;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends FrameLayout {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener { void onMonthChange(int year, int month); }

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private final Map<String, Calendar> schemes = new HashMap<>();
    private BaseView monthView, weekView;
    private boolean weekMode;
    private int shownYear, shownMonth;
    private Calendar selected;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;

    public CalendarView(Context context) { this(context, null); }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selected = day(new GregorianCalendar());
        shownYear = selected.getYear();
        shownMonth = selected.getMonth();
        setView(create(attr(attrs, "month_view"), MonthView.class), false);
        setView(create(attr(attrs, "week_view"), WeekView.class), true);
    }

    private static String attr(AttributeSet attrs, String name) {
        if (attrs == null) return null;
        String v = attrs.getAttributeValue(APP_NS, name);
        return v != null ? v : attrs.getAttributeValue(null, name);
    }

    private BaseView create(String className, Class<? extends BaseView> base) {
        try {
            if (className != null && !className.isEmpty()) {
                Class<?> c = Class.forName(className, true, getContext().getClassLoader());
                return (BaseView) base.cast(c.getConstructor(Context.class).newInstance(getContext()));
            }
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("calendar view class " + className, e);
        }
        return base == MonthView.class ? new MonthView(getContext()) { } : new WeekView(getContext()) { };
    }

    private void setView(BaseView v, boolean week) {
        BaseView old = week ? weekView : monthView;
        if (old != null) removeView(old);
        v.mParent = this;
        v.setVisibility(week == weekMode ? VISIBLE : GONE);
        addView(v, week ? getChildCount() : 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (week) weekView = v;
        else monthView = v;
    }

    public void setMonthView(Class<? extends MonthView> cls) {
        setView(create(cls.getName(), MonthView.class), false);
    }

    public void setWeekView(Class<? extends WeekView> cls) {
        setView(create(cls.getName(), WeekView.class), true);
    }

    public void showWeekView(boolean week) {
        weekMode = week;
        monthView.setVisibility(week ? GONE : VISIBLE);
        weekView.setVisibility(week ? VISIBLE : GONE);
        refresh();
    }

    private static Calendar day(java.util.Calendar g) {
        Calendar c = new Calendar();
        c.setYear(g.get(YEAR));
        c.setMonth(g.get(MONTH) + 1);
        c.setDay(g.get(DAY_OF_MONTH));
        return c;
    }

    private static String key(Calendar c) {
        return c.getYear() + "-" + c.getMonth() + "-" + c.getDay();
    }

    public int getCurYear() { return day(new GregorianCalendar()).getYear(); }
    public int getCurMonth() { return day(new GregorianCalendar()).getMonth(); }
    public int getCurDay() { return day(new GregorianCalendar()).getDay(); }
    public Calendar getSelectedCalendar() { return selected; }

    /** Single selection is the only mode of this stand-in. */
    public void setSelectSingleMode() { }

    public void setOnCalendarSelectListener(OnCalendarSelectListener l) { selectListener = l; }
    public void setOnMonthChangeListener(OnMonthChangeListener l) { monthListener = l; }

    /** Days carrying a scheme (any keys; the values' dates and scheme/schemeColor count). */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        if (map != null) for (Calendar c : map.values()) schemes.put(key(c), c);
        refresh();
    }

    private void showMonth(int year, int month) {
        boolean changed = year != shownYear || month != shownMonth;
        shownYear = year;
        shownMonth = month;
        refresh();
        if (changed && monthListener != null) monthListener.onMonthChange(year, month);
    }

    private void refresh() {
        monthView.requestLayout();
        monthView.invalidate();
        weekView.requestLayout();
        weekView.invalidate();
    }

    void select(Calendar c, boolean click) {
        GregorianCalendar g = new GregorianCalendar(c.getYear(), c.getMonth() - 1, c.getDay());
        selected = day(g);
        showMonth(selected.getYear(), selected.getMonth());
        selected = cell(g);
        if (selectListener != null) selectListener.onCalendarSelect(selected, click);
    }

    /** Moves the shown month (or, in week mode, the selected day by a week) by step. */
    void move(int step) {
        if (weekMode) {
            GregorianCalendar g = new GregorianCalendar(selected.getYear(), selected.getMonth() - 1, selected.getDay());
            g.add(DAY_OF_MONTH, 7 * step);
            select(day(g), false);
        } else {
            GregorianCalendar g = new GregorianCalendar(shownYear, shownMonth - 1 + step, 1);
            showMonth(g.get(YEAR), g.get(MONTH) + 1);
        }
    }

    private Calendar cell(java.util.Calendar g) {
        Calendar c = day(g);
        Calendar s = schemes.get(key(c));
        if (s != null) {
            c.setScheme(s.getScheme());
            c.setSchemeColor(s.getSchemeColor());
        }
        c.setCurrentMonth(c.getYear() == shownYear && c.getMonth() == shownMonth);
        c.setCurrentDay(c.equals(day(new GregorianCalendar())));
        return c;
    }

    /** The shown month's weeks, or in week mode the selected day's week. */
    List<Calendar> cells(boolean week) {
        GregorianCalendar g = week
                ? new GregorianCalendar(selected.getYear(), selected.getMonth() - 1, selected.getDay())
                : new GregorianCalendar(shownYear, shownMonth - 1, 1);
        int lead = g.get(DAY_OF_WEEK) - SUNDAY;
        int count = week ? 7 : (lead + g.getActualMaximum(DAY_OF_MONTH) + 6) / 7 * 7;
        g.add(DAY_OF_MONTH, -lead);
        List<Calendar> out = new ArrayList<>(count);
        for (int i = 0; i < count; i++, g.add(DAY_OF_MONTH, 1)) out.add(cell(g));
        return out;
    }
}

/*
 * Stand-in for the CalendarView library (com.haibin.calendarview), written for this app: one day of
 * the grid (month 1..12). currentMonth = the day lies in the month shown; currentDay = it is today.
 * Ordered and compared by date only.
 */
package com.haibin.calendarview;

import java.util.GregorianCalendar;
import java.util.Locale;

public class Calendar implements Comparable<Calendar> {
    private int year, month, day, schemeColor;
    private boolean currentMonth, currentDay;
    private String scheme;

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public boolean isCurrentMonth() { return currentMonth; }
    public void setCurrentMonth(boolean currentMonth) { this.currentMonth = currentMonth; }
    public boolean isCurrentDay() { return currentDay; }
    public void setCurrentDay(boolean currentDay) { this.currentDay = currentDay; }
    public String getScheme() { return scheme; }
    public void setScheme(String scheme) { this.scheme = scheme; }
    public int getSchemeColor() { return schemeColor; }
    public void setSchemeColor(int schemeColor) { this.schemeColor = schemeColor; }
    public boolean hasScheme() { return scheme != null && !scheme.isEmpty(); }

    /** Local midnight of this day. */
    public long getTimeInMillis() {
        return new GregorianCalendar(year, month - 1, day).getTimeInMillis();
    }

    @Override
    public int compareTo(Calendar o) {
        return Integer.compare(year * 10000 + month * 100 + day, o.year * 10000 + o.month * 100 + o.day);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && compareTo((Calendar) o) == 0;
    }

    @Override
    public int hashCode() { return year * 10000 + month * 100 + day; }

    /** yyyy-MM-dd */
    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, day);
    }
}

// Stand-in for the app's fork of the StackTips calendar view, written from the app's callers.
package com.stacktips.view;

import java.util.Calendar;
import java.util.Date;

public interface CalendarListener {
    /** A day of the shown month was tapped; calendar holds the same day. */
    void onDateSelected(Date date, Calendar calendar);

    /** The user moved to another month; date is its first day. */
    void onMonthChanged(Date date);
}

// Stand-in for the app's fork of the StackTips calendar view, written from the app's callers: the
// events month, marking each day with its item type.
package com.stacktips.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class CustomEventCalendar extends MonthCalendarView {
    public CustomEventCalendar(Context context) {
        this(context, null);
    }

    public CustomEventCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Holidays red, events (and any other type) blue. */
    @Override
    int colorFor(String type) {
        return "holiday".equalsIgnoreCase(type) ? Color.rgb(0xC6, 0x28, 0x28) : Color.rgb(0x15, 0x65, 0xC0);
    }
}

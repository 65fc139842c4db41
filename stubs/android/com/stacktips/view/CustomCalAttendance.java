// Stand-in for the app's fork of the StackTips calendar view, written from the app's callers: the
// attendance month, marking each day with its attendance code.
package com.stacktips.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class CustomCalAttendance extends MonthCalendarView {
    public CustomCalAttendance(Context context) {
        this(context, null);
    }

    public CustomCalAttendance(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Present green, absent red, any other code (leave, holiday...) orange. */
    @Override
    int colorFor(String type) {
        if ("P".equalsIgnoreCase(type.trim())) return Color.rgb(0x2E, 0x7D, 0x32);
        if ("A".equalsIgnoreCase(type.trim())) return Color.rgb(0xC6, 0x28, 0x28);
        return Color.rgb(0xEF, 0x6C, 0x00);
    }
}

// Stand-in for the app's fork of the StackTips calendar view, written from the app's callers: the
// shared month view built in code (previous/next and month name, weekday names, 7-column day grid).
package com.stacktips.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

abstract class MonthCalendarView extends LinearLayout {
    private final TextView title;
    private final TextView[] dayNames = new TextView[7];
    private final LinearLayout[] weeks = new LinearLayout[6];
    private final TextView[] cells = new TextView[42];
    private final Calendar[] cellDays = new Calendar[42];
    private Calendar currentCalendar;
    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean showOverflowDate = true;
    private CalendarListener calendarListener;

    MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int cellHeight = (int) (40 * getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        TextView previous = centredText("<", cellHeight);
        previous.setContentDescription("Previous month");
        previous.setOnClickListener(v -> moveMonth(-1));
        title = centredText("", cellHeight);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView next = centredText(">", cellHeight);
        next.setContentDescription("Next month");
        next.setOnClickListener(v -> moveMonth(1));
        header.addView(previous, new LayoutParams(cellHeight, cellHeight));
        header.addView(title, new LayoutParams(0, cellHeight, 1));
        header.addView(next, new LayoutParams(cellHeight, cellHeight));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout names = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            dayNames[i] = centredText("", cellHeight);
            names.addView(dayNames[i], new LayoutParams(0, cellHeight, 1));
        }
        addView(names, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int w = 0; w < 6; w++) {
            weeks[w] = new LinearLayout(context);
            for (int d = 0; d < 7; d++) {
                final int index = w * 7 + d;
                cells[index] = centredText("", cellHeight);
                cells[index].setOnClickListener(v -> onDayClicked(index));
                weeks[w].addView(cells[index], new LayoutParams(0, cellHeight, 1));
            }
            addView(weeks[w], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        refreshCalendar(Calendar.getInstance());
    }

    private TextView centredText(String text, int height) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(height);
        return view;
    }

    /** The colour marking a day of the given type. */
    abstract int colorFor(String type);

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        refreshCalendar(currentCalendar);
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
        refreshCalendar(currentCalendar);
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    /** Draws the month of the given date, with no day marked. */
    public void refreshCalendar(Calendar calendar) {
        currentCalendar = (Calendar) calendar.clone();
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int month = currentCalendar.get(Calendar.MONTH);
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(currentCalendar.getTime()));

        String[] shortWeekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            dayNames[i].setText(shortWeekdays[(firstDayOfWeek - 1 + i) % 7 + 1].toUpperCase(Locale.getDefault()));
        }

        Calendar day = (Calendar) currentCalendar.clone();
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
        for (int w = 0; w < 6; w++) {
            boolean weekInMonth = false;
            for (int d = 0; d < 7; d++) {
                int index = w * 7 + d;
                boolean inMonth = day.get(Calendar.MONTH) == month;
                weekInMonth |= inMonth;
                cellDays[index] = inMonth ? (Calendar) day.clone() : null;
                TextView cell = cells[index];
                cell.setText(inMonth || showOverflowDate ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
                cell.setTextColor(inMonth ? Color.DKGRAY : Color.LTGRAY);
                cell.setBackground(null);
                cell.setContentDescription(null);
                cell.setClickable(inMonth);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            weeks[w].setVisibility(weekInMonth ? VISIBLE : GONE);
        }
    }

    /** Marks a day of the shown month with the colour of its type. */
    public void setCurrentEvent(Calendar calendar, String type) {
        for (int i = 0; i < cells.length; i++) {
            Calendar day = cellDays[i];
            if (day != null && day.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                GradientDrawable mark = new GradientDrawable();
                mark.setShape(GradientDrawable.OVAL);
                mark.setColor(colorFor(type));
                cells[i].setBackground(mark);
                cells[i].setTextColor(Color.WHITE);
                cells[i].setContentDescription(type);
            }
        }
    }

    private void onDayClicked(int index) {
        if (cellDays[index] != null && calendarListener != null) {
            Calendar day = (Calendar) cellDays[index].clone();
            calendarListener.onDateSelected(day.getTime(), day);
        }
    }

    private void moveMonth(int amount) {
        Calendar month = (Calendar) currentCalendar.clone();
        month.add(Calendar.MONTH, amount);
        refreshCalendar(month);
        if (calendarListener != null) calendarListener.onMonthChanged(currentCalendar.getTime());
    }
}

/*
 * Shows a student's monthly attendance on a custom calendar widget for the session picked in a
 * radio group, and lists that month's events below the calendar. updateCalendar is the only path
 * to data. It redraws the calendar for a month, asks the server for that month and session, and on
 * reply refills the shared itemList and eventList, then marks each attendance day on the calendar.
 * Start-up, a month change in the calendar and a session change all lead into it. Each leaves
 * calendar and monthChangeCal on the target month first, because the reply only marks days in
 * monthChangeCal's month and year.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.adapter.STAttendanceHolidayAdapter;
import com.melnolio.model.STAttendanceList;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;
import com.stacktips.view.CalendarListener;
import com.stacktips.view.CustomCalAttendance;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STAttendanceActivity extends AppCompatActivity {

    /**
     * Attendance rows from the latest reply. They are cleared before each reply's rows are added,
     * so rows from two months never mix.
     */
    ArrayList<STAttendanceList.Datum> itemList = new ArrayList<>();
    /**
     * Events for the shown month. holidayListAdapter holds this same list object, so it is only
     * ever cleared and refilled in place, never replaced.
     */
    ArrayList<STAttendanceList.Event> eventList = new ArrayList<>();
    SimpleDateFormat dateFormatter;
    Calendar calendar;
    CustomCalAttendance eventCalendar;

    RecyclerView recyclerEventList;
    STAttendanceHolidayAdapter holidayListAdapter;
    ProgressDialog dialog;
    /**
     * Month and year whose days a reply may mark. Days of any other month in the reply are
     * skipped.
     */
    Calendar monthChangeCal = Calendar.getInstance();
    private RadioGroup radioGroup;
    /**
     * Session sent with every request. It starts as "Morning" and later takes the text of the
     * checked radio button.
     */
    String type = "Morning";
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
            intent.getStringExtra("EXTRA_NOTIFICATION_TITLE");
            intent.getStringExtra("EXTRA_NOTIFICATION_BODY");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stattendance);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setTitle(getResources().getString(R.string.attendance));
        ((TextView) findViewById(R.id.textSchoolName)).
                setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        String className = AppPreferences.getPrefs(this).getStringValue("student_name") + " " + "(" + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")";
        ((TextView) findViewById(R.id.textStudentInfo)).setText(className);

        itemList.clear();
        eventList.clear();

        // The calendar and the adapter must exist before updateCalendar runs, because it refreshes
        // the calendar and its reply notifies the adapter.
        setEventCalendar();
        setRecyclerView();
        dateFormatter = new SimpleDateFormat("dd-mm-yyyy", Locale.US);
        calendar = Calendar.getInstance();
        // First load: the current month for the default "Morning" session.
        updateCalendar(calendar);
        Log.e("uiseris", "onCreate: " + AppPreferences.getPrefs(this).getStringValue("user_id"));

        radioGroup=findViewById(R.id.radioGroup);
        // The morning button is checked before the listener is attached, so this check does not
        // start a second request.
        radioGroup.clearCheck();
        radioGroup.check(R.id.morning__);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                RadioButton radioButton = group.findViewById(checkedId);
                // checkedId is -1 when the group is cleared, so only a real selection triggers a
                // reload.
                if (null != radioButton && checkedId > -1)
                {
                    // The button's visible text becomes the session value sent to the server.
                    type=String.valueOf(radioButton.getText());
                    dateFormatter = new SimpleDateFormat("dd-mm-yyyy", Locale.US);
                    // A session change goes back to the current month, not the month being viewed;
                    // onResponse marks the days of monthChangeCal, so it follows.
                    calendar = Calendar.getInstance();
                    monthChangeCal = calendar;
                    updateCalendar(calendar);
                }
            }
        });
    }

    /**
     * Binds the calendar view, with weeks starting on Sunday and only the month's own days shown.
     * Its listener turns each month change into a reload.
     */
    private void setEventCalendar() {
        eventCalendar = findViewById(R.id.calendarEvent);
        Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
        eventCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        eventCalendar.setShowOverflowDate(false);

        // Handling custom calendar events
        eventCalendar.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date, Calendar calendar) {
            }

            @Override
            public void onMonthChanged(final Date date) {
                eventList.clear();
                holidayListAdapter.notifyDataSetChanged();
                Calendar monthChangeCalendar = Calendar.getInstance();
                monthChangeCalendar.setTime(date);
                calendar = monthChangeCalendar;
                monthChangeCal = monthChangeCalendar;
                itemList.clear();
                holidayListAdapter.notifyDataSetChanged();
                updateCalendar(monthChangeCalendar);
            }
        });
    }

    /**
     * The adapter keeps a reference to eventList, so later changes to that list show up after
     * notifyDataSetChanged.
     */
    private void setRecyclerView() {
        recyclerEventList = findViewById(R.id.recyclerEventList);
        recyclerEventList.setHasFixedSize(true);
        recyclerEventList.setLayoutManager(new LinearLayoutManager(this));
        holidayListAdapter = new STAttendanceHolidayAdapter(this, eventList);
        recyclerEventList.setAdapter(holidayListAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Does nothing when isNetworkConnected returns false. Otherwise it shows a progress dialog,
     * redraws the calendar grid for the given month, and requests that month's attendance and
     * events.
     */
    private void updateCalendar(final Calendar monthChangeCalendar) {
        if (Utils.isNetworkConnected(this, true)) {
            // A new dialog is made on each call and stored in the shared field, so a reply
            // dismisses whichever dialog was stored last.
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            eventCalendar.refreshCalendar(monthChangeCalendar);

            Log.e("call", "updateCalendar: "+type );
            // Calendar.MONTH is zero-based, so one is added: January, which is 0, is sent as "1".
            // The year, the session and the ids from preferences go with it.
            Call<STAttendanceList> call = APIClient.getClient().create(SCHInterface.class).getSTAttendance(
                    AppPreferences.getPrefs(this).getStringValue("school_id"),
                    AppPreferences.getPrefs(this).getStringValue("st_classID"),
                    AppPreferences.getPrefs(this).getStringValue("user_id"),
                    "" + (monthChangeCalendar.get(Calendar.MONTH) + 1), type,
                    "" + monthChangeCalendar.get(Calendar.YEAR));
            call.enqueue(new Callback<STAttendanceList>() {
                @Override
                public void onResponse(Call<STAttendanceList> call, Response<STAttendanceList> response) {
                    // The dialog is dismissed first, so it closes on every reply, including error
                    // bodies.
                    dialog.dismiss();
                    Log.e("response", "onResponse: " + response.toString());
                    try {
                        // The lists are cleared and the view notified before the body is read. A
                        // false status or a thrown error therefore leaves an empty list, not the
                        // previous month.
                        itemList.clear();
                        eventList.clear();
                        holidayListAdapter.notifyDataSetChanged();
                        // A null body throws here and lands in the outer catch, which shows the
                        // generic API error.
                        if (response.body().getStatus()) {
                            itemList.addAll(response.body().getData());
                            eventList.addAll(response.body().getEvent());
                            holidayListAdapter.notifyDataSetChanged();
                            // Each attendance row becomes calendar days. Because getDates gets the
                            // same string as start and end, a valid row yields exactly one day.
                            for (STAttendanceList.Datum datum : itemList) {
                                // A row that throws is skipped by this inner catch without
                                // stopping the other rows.
                                try {
                                    for (Date date : getDates(datum.getDate(), datum.getDate())) {
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(date);
                                        // The day is marked only if it falls in monthChangeCal's
                                        // month and year and the attendance code is not blank. The
                                        // code string itself is passed to the calendar as the
                                        // mark.
                                        if (calendar.get(Calendar.MONTH) == monthChangeCal.get(Calendar.MONTH) && calendar.get(Calendar.YEAR) == monthChangeCal.get(Calendar.YEAR) && datum.getAttendance() != null  && !datum.getAttendance().trim().isEmpty()) {

                                            if (datum.getAttendance().equalsIgnoreCase("A") || datum.getAttendance().equalsIgnoreCase("P")) {
                                                Log.e("------------", datum.getAttendance());
                                            }
                                            eventCalendar.setCurrentEvent(calendar, datum.getAttendance());
                                        }
                                        Log.e("Calendar date ", calendar.get(Calendar.DAY_OF_MONTH)
                                                + "-" + calendar.get(Calendar.MONTH)
                                                + "-" + calendar.get(Calendar.YEAR));
                                    }
                                    Log.e("=====================", "====================");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A false status shows the server's message and marks nothing.
                            Toast.makeText(STAttendanceActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(STAttendanceActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                    // Notifies again after every outcome, so the list view always matches
                    // eventList.
                    holidayListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<STAttendanceList> call, Throwable t) {
                    // On a network or conversion failure, the dialog closes and the generic error
                    // shows. Both lists are left untouched.
                    dialog.dismiss();
                    Toast.makeText(STAttendanceActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Returns every day from the first date to the second, both included. It steps a Calendar
     * forward one day at a time until it passes the end, so an end before the start gives an empty
     * list, and equal strings give one date.
     */
    private static List<Date> getDates(String dateString1, String dateString2) {
        ArrayList<Date> dates = new ArrayList<>();
        // Parses in the default locale and time zone, so each Date is the start of that day there.
        DateFormat df1 = new SimpleDateFormat("dd-MM-yyyy");

        Date date1 = null;
        Date date2 = null;

        try {
            date1 = df1.parse(dateString1);
            date2 = df1.parse(dateString2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        while (!cal1.after(cal2)) {
            dates.add(cal1.getTime());
            cal1.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

}

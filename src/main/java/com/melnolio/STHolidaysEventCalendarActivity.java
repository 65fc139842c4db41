/*
 * Shows a month calendar plus a list of a school's holidays and events for the student whose
 * details are stored in AppPreferences, fetched one month at a time from
 * SCHInterface.getSTEventList. updateCalendar is the single fetch path: onCreate calls it for the
 * current month, the calendar's month-change listener calls it for the newly shown month, and each
 * filter tap calls it again with the stored month and a new type. Each response refills itemList,
 * which the adapter shares, and marks on the calendar view every day of each item's range that
 * falls in the month held by monthChangeCal. The fields calendar, monthChangeCal and type carry
 * state between these calls.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.adapter.STHolidayListAdapter;
import com.melnolio.model.STEventCalendar;
import com.melnolio.model.STHolidayEvent;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;
import com.stacktips.view.CalendarListener;
import com.stacktips.view.CustomEventCalendar;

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

public class STHolidaysEventCalendarActivity extends AppCompatActivity implements View.OnClickListener {
    CustomEventCalendar eventCalendar ;
    RecyclerView recyclerEventList ;
    STHolidayListAdapter holidayListAdapter ;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and each change is
     * followed by notifyDataSetChanged rather than a new list.
     */
    ArrayList<STEventCalendar.ItemList> itemList = new ArrayList<>() ;
    ArrayList<STHolidayEvent> eventList = new ArrayList<>() ;
    /**
     * Replaced by a new dialog on every updateCalendar call; the callbacks dismiss whichever
     * dialog the field holds when they run.
     */
    ProgressDialog dialog ;
    /**
     * Filter sent with each fetch; starts as "all" and onClick switches it between "all", "event"
     * and "holiday" before refetching.
     */
    String type = "all" ;
    /**
     * Month last requested; onClick refetches with it so changing the filter keeps the month on
     * screen.
     */
    Calendar calendar ;
    /**
     * Month used to decide which days get marked; it starts at the current month and
     * onMonthChanged makes it the same Calendar object as calendar.
     */
    Calendar monthChangeCal = Calendar.getInstance() ;
    SimpleDateFormat dateFormatter ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stholiday_event_calendar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.holiday_event_calendar));

        findViewById(R.id.linearHoliday).setOnClickListener(this);
        findViewById(R.id.linearEvent).setOnClickListener(this);
        findViewById(R.id.linearAll).setOnClickListener(this);

        ((TextView)findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView)findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name")+" ("+
                AppPreferences.getPrefs(this).getStringValue("student_class_name")+")");
        // Order matters. `updateCalendar` uses both `eventCalendar` and `holidayListAdapter`, so
        // they must exist before it runs below.
        setEventCalendar();
        itemList.clear();
        setRecyclerView();
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        calendar = Calendar.getInstance();
        // The first fetch is for the current month with the "all" filter.
        updateCalendar(calendar);
    }

    private void setEventCalendar() {
        eventCalendar = findViewById(R.id.calendarEvent);
        Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
        eventCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        eventCalendar.setShowOverflowDate(false);
        eventCalendar.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date, Calendar cal) {
            }

            @Override
            public void onMonthChanged(Date time) {
                // Built from the time the view reports; calendar and monthChangeCal both point at
                // this one instance, so later filter taps and the day-marking check use the month
                // just shown.
                Calendar tmpCal = Calendar.getInstance() ;
                tmpCal.setTime(time);
                calendar = tmpCal ;
                monthChangeCal = tmpCal ;
                updateCalendar(tmpCal);
            }
        });
    }

    private void setRecyclerView() {
        recyclerEventList = findViewById(R.id.recyclerEventList);
        recyclerEventList.setHasFixedSize(true);
        recyclerEventList.setLayoutManager(new LinearLayoutManager(this));
        holidayListAdapter = new STHolidayListAdapter(this,itemList);
        recyclerEventList.setAdapter(holidayListAdapter);
    }

    @Override
    public void onClick(View v) {
        // Each case sets type, makes its own option look selected and the other two grey, then
        // refetches the month held in calendar with the new filter.
        switch (v.getId()){
            case R.id.linearAll:
                type = "all" ;
                findViewById(R.id.viewRadioHoliday).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
                ((TextView)findViewById(R.id.textRadioHoliday)).setTextColor(getResources().getColor(R.color.colorGray));

                findViewById(R.id.viewRadioEvent).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
                ((TextView)findViewById(R.id.textRadioEvent)).setTextColor(getResources().getColor(R.color.colorGray));

                findViewById(R.id.viewRadioAll).setBackground(getResources().getDrawable(R.drawable.radio_button_selected));
                ((TextView)findViewById(R.id.textRadioAll)).setTextColor(getResources().getColor(R.color.colorPrimary));
                updateCalendar(calendar);
                break;
            case R.id.linearEvent:
                type = "event" ;
                findViewById(R.id.viewRadioHoliday).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
                ((TextView)findViewById(R.id.textRadioHoliday)).setTextColor(getResources().getColor(R.color.colorGray));

                findViewById(R.id.viewRadioEvent).setBackground(getResources().getDrawable(R.drawable.radio_button_selected));
                ((TextView)findViewById(R.id.textRadioEvent)).setTextColor(getResources().getColor(R.color.colorPrimary));

                findViewById(R.id.viewRadioAll).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
                ((TextView)findViewById(R.id.textRadioAll)).setTextColor(getResources().getColor(R.color.colorGray));
                updateCalendar(calendar);
                break;
            case R.id.linearHoliday:
                type = "holiday" ;
                findViewById(R.id.viewRadioHoliday).setBackground(getResources().getDrawable(R.drawable.radio_button_selected));
                ((TextView)findViewById(R.id.textRadioHoliday)).setTextColor(getResources().getColor(R.color.colorPrimary));

                findViewById(R.id.viewRadioEvent).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
                ((TextView)findViewById(R.id.textRadioEvent)).setTextColor(getResources().getColor(R.color.colorGray));

                findViewById(R.id.viewRadioAll).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
                ((TextView)findViewById(R.id.textRadioAll)).setTextColor(getResources().getColor(R.color.colorGray));
                updateCalendar(calendar);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Every item is reported as handled; only the up arrow closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Does nothing when Utils.isNetworkConnected reports no connection, leaving the list and marks
     * as they were. Otherwise it clears the list at once so the previous month's rows don't stay
     * visible during the request, refreshes the calendar view for cal, and requests that month.
     * The month is sent 1-based: Calendar.MONTH 0 is sent as "1" and 11 as "12".
     */
    private void updateCalendar(Calendar cal){
        if(Utils.isNetworkConnected(this,true)) {
            dialog = Utils.getProgressDialog(this) ;
            dialog.show();
            itemList.clear();
            holidayListAdapter.notifyDataSetChanged();
            eventCalendar.refreshCalendar(cal);
            APIClient.getClient().create(SCHInterface.class).getSTEventList(
                    AppPreferences.getPrefs(this).getStringValue("school_id"),""+(cal.get(Calendar.MONTH)+1),
                    ""+ cal.get(Calendar.YEAR),type).enqueue(new Callback<STEventCalendar>() {
                @Override
                public void onResponse(Call<STEventCalendar> call, Response<STEventCalendar> response) {
                    // Dismissed first so the dialog closes even if reading the body throws below.
                    dialog.dismiss();
                    try {

                        // A null body throws here and lands in the outer catch, so nothing is
                        // listed or marked for this month.
                        if (response.body().getStatus()) {
                            itemList.addAll(response.body().getItemList());
                            holidayListAdapter.notifyDataSetChanged();
                            // Covers the whole response, since the list was emptied before the
                            // request was sent.
                            for (STEventCalendar.ItemList item : itemList){
                                try{
                                    // A bad date in one item throws inside this inner try, so only
                                    // that item goes unmarked and the loop moves on to the next.
                                    List<Date> dateList = getDates(item.getFromDate(),item.getToDate());
                                    for(Date aDate:dateList){
                                        Calendar c = Calendar.getInstance() ;
                                        c.setTime(aDate);
                                        // Only days in monthChangeCal's month and year are marked,
                                        // because the view shows one month; an item running from
                                        // the 30th of a 31-day month to the 2nd of the next
                                        // expands to four days, and only the 30th and 31st are
                                        // marked while the first month is shown.
                                        if(c.get(Calendar.MONTH)== monthChangeCal.get(Calendar.MONTH) &&
                                                c.get(Calendar.YEAR)== monthChangeCal.get(Calendar.YEAR)) {
                                            eventCalendar.setCurrentEvent(c, item.getType()) ;
                                        }
                                        // Calendar.MONTH is zero-based, so the logged month is one
                                        // less than in the dd-MM-yyyy strings from the server.
                                        Log.e("Calendar date ",""+c.get(Calendar.DAY_OF_MONTH)+"-"+c.get(Calendar.MONTH)+"-"+c.get(Calendar.YEAR)) ;
                                    }
                                    Log.e("=====================", "====================");
                                }catch (Exception e){
                                    try {
                                        e.printStackTrace();
                                    }catch (Exception e1){
                                        e1.printStackTrace() ;
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(STHolidaysEventCalendarActivity.this, response.body().getMesssage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<STEventCalendar> call, Throwable t) {
                    // On a transport failure the list stays empty, as it was cleared before the
                    // request.
                    dialog.dismiss();
                    Toast.makeText(STHolidaysEventCalendarActivity.this, ""+getResources().getString(R.string.api_error),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Expands an inclusive dd-MM-yyyy range into one Date per day, both ends included; a start
     * later than the end yields an empty list. If either string fails to parse, its Date stays
     * null and setTime then throws, which the caller's per-item catch absorbs.
     */
    private static List<Date> getDates(String dateString1, String dateString2)
    {
        ArrayList<Date> dates = new ArrayList<Date>();
        SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy");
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
        // Runs while cal1 is not past cal2, so equal start and end strings give exactly one day.
        while(!cal1.after(cal2)) {
            dates.add(cal1.getTime());
            cal1.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }
}

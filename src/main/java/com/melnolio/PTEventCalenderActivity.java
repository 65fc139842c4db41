/*
 * Shows a month calendar of a school's events and holidays, where tapping a day opens a dialog to
 * add an entry or to edit or delete the one already covering that day, with every change sent to a
 * backend through Retrofit. updateCalendar fetches the shown month into eventList, which feeds
 * both the list adapter and the coloured day markers. The calendar listener builds the dialog, and
 * every dialog control routes back to onClick. Save either adds an entry or calls editEvent, and
 * delete calls deleteEvent; each success path reloads the month through updateCalendar, whose
 * response dismisses the shared progress dialog. Between taps, the fields eventDialog,
 * selectEvent, fromDate, toDate and eventType hold the dialog's working values, and several
 * handlers read and reset them.
 */
package com.melnolio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.adapter.PTHolidayListAdapter;
import com.melnolio.model.PTAddEvent;
import com.melnolio.model.STEventCalendar;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;
import com.stacktips.view.CalendarListener;
import com.stacktips.view.CustomEventCalendar;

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

/**
 * Acts as its own click listener, so one switch in onClick serves the save, cancel, delete, type
 * and date controls of each dialog this activity builds.
 */
public class PTEventCalenderActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Type string sent to the server on save, either "event" or "holiday"; it is reset to "event"
     * whenever a blank dialog opens or one is cancelled.
     */
    String eventType = "event";

    RecyclerView recyclerEventList;
    /**
     * The month currently shown; save, edit and delete all reload this month after they succeed.
     */
    Calendar calendar;
    /**
     * The day last tapped; both date pickers open on it, and the from-picker uses it as its
     * earliest selectable day.
     */
    Calendar currentCalendarNew;
    /**
     * Set only once a dialog has been opened from a tap; saving a new entry requires it to be
     * non-null.
     */
    Calendar selectedEventCalendar;

    CustomEventCalendar eventCalendar;

    Dialog eventDialog;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Uses the same dd-MM-yyyy pattern that getDates parses, so dates picked here round-trip
     * through the loaded event list.
     */
    private SimpleDateFormat dateFormatter;
    ProgressDialog dialog;
    /**
     * Holds the chosen from and to days as dd-MM-yyyy text, ready to send; an empty string means
     * no day is picked yet, and the save check rejects it.
     */
    String fromDate = "";
    String toDate = "";


    PTHolidayListAdapter holidayListAdapter;
    ArrayList<PTAddEvent.ItemList> eventList = new ArrayList<>();
    /**
     * Non-null only while the open dialog is editing a loaded entry; this is what makes save call
     * editEvent instead of adding, and what enables delete.
     */
    PTAddEvent.ItemList selectEvent=null;
    /**
     * Month used to filter which event days get marked; it changes only when the user pages to
     * another month.
     */
    Calendar monthChangeCal= Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptevent_calender);
        // Hides the student-specific header parts, since this screen shows only the school name.
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.event_calender));
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // The listener is attached before the first load, so the calendar reports taps and month
        // changes from the start.
        setEventCalendar();
        calendar = Calendar.getInstance();
        // Both names point at the same Calendar object until the first tap or month change
        // replaces one of them.
        currentCalendarNew = calendar;
        eventList.clear();
        // The adapter must exist before updateCalendar runs, because its response calls
        // notifyDataSetChanged.
        setRecyclerView();
        // The progress dialog is created even with no network at startup, so a month loaded after
        // the network returns has a dialog to dismiss.
        dialog = Utils.getProgressDialog(this);
        if (Utils.isNetworkConnected(this, true)) {
            updateCalendar(calendar);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow simply closes the screen.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void setRecyclerView() {
        recyclerEventList = findViewById(R.id.recyclerEventList);
        recyclerEventList.setHasFixedSize(true);
        recyclerEventList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the eventList object itself, so clearing or refilling that list
        // followed by notifyDataSetChanged is how the visible list changes.
        holidayListAdapter = new PTHolidayListAdapter(this, eventList);
        recyclerEventList.setAdapter(holidayListAdapter);
    }

    private void setEventCalendar() {
        // Closes any dialog still open from earlier before the listener is rebuilt.
        if (eventDialog != null && eventDialog.isShowing()) {
            eventDialog.dismiss();
        }
        eventCalendar = findViewById(R.id.calendarEvent);
        Calendar.getInstance(Locale.getDefault());
        // Weeks start on Sunday, and days from neighbouring months are hidden.
        eventCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        eventCalendar.setShowOverflowDate(false);
        eventCalendar.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date, Calendar newCal) {
                // Clears the previous tap's day, so a new entry can be saved only after this tap
                // opens its own dialog.
                selectedEventCalendar=null;
                currentCalendarNew = newCal;
                // Builds a Calendar from the tapped Date so its day, month and year can be
                // compared field by field against each event day.
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Open the existing event if the tapped day falls inside one of the loaded events
                for (final PTAddEvent.ItemList eventItem : eventList) {
                    try {
                        // Expands each event into one Date per day from its from-date to its
                        // to-date inclusive; for example, an event from day 5 to day 7 is matched
                        // by a tap on 5, 6 or 7.
                        for (Date allDate : getDates(eventItem.getFromDate(),eventItem.getToDate())) {
                            Calendar tempCal = Calendar.getInstance();
                            tempCal.setTime(allDate);
                            // Compares only the calendar day, month and year, so differences in
                            // time of day between the two Calendars do not matter.
                            if (tempCal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)
                                    && tempCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                                    && tempCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR))
                            {
                                // Opens a fresh dialog for the matched entry and copies its dates,
                                // type and description into the shared fields, so a save with no
                                // changes sends the same values back.
                                eventDialog = Utils.getEvent(PTEventCalenderActivity.this);
                                fromDate=eventItem.getFromDate();
                                toDate=eventItem.getToDate();
                                eventType=eventItem.getType();
                                // Setting this is what makes save call editEvent and what lets the
                                // delete icon act on this entry.
                                selectEvent=eventItem;
                                setEvent(eventItem.getType());
                                eventDialog.findViewById(R.id.btnSave).setOnClickListener(PTEventCalenderActivity.this);
                                eventDialog.findViewById(R.id.btnCancel).setOnClickListener(PTEventCalenderActivity.this);
                                eventDialog.findViewById(R.id.linearEvent).setOnClickListener(PTEventCalenderActivity.this);
                                eventDialog.findViewById(R.id.linearHoliday).setOnClickListener(PTEventCalenderActivity.this);

                                ((TextView)eventDialog.findViewById(R.id.textFromDate)).setText(eventItem.getFromDate());
                                eventDialog.findViewById(R.id.textFromDate).setOnClickListener(PTEventCalenderActivity.this);
                                // Only dialogs for existing entries show the delete icon.
                                eventDialog.findViewById(R.id.imgDelete).setVisibility(View.VISIBLE);
                                eventDialog.findViewById(R.id.imgDelete).setOnClickListener(PTEventCalenderActivity.this);
                                // Clearing both fields on dismiss lets the next tap open a dialog
                                // again, because the blank-dialog branch below needs both to be
                                // null.
                                eventDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (eventDialog != null) {
                                            eventDialog.dismiss();
                                        }
                                        eventDialog = null;
                                        selectEvent=null;
                                    }

                                });

                                ((TextView)eventDialog.findViewById(R.id.textToDate)).setText(eventItem.getToDate());
                                eventDialog.findViewById(R.id.textToDate).setOnClickListener(PTEventCalenderActivity.this);
                                ((EditText)eventDialog.findViewById(R.id.edtDes)).setText(eventItem.getDescription());



                                // Records the tap only when a dialog is actually opened, then
                                // returns so later events are not checked.
                                selectedEventCalendar=newCal;
                                eventDialog.show();
                                return;
                            }
                            // If a selection from an earlier tap is still held, the search stops
                            // at the first day that does not match, so no second dialog opens over
                            // it.
                            if(selectEvent!=null)
                            {
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // No event on this day: open an empty dialog for a new one
                if(selectEvent==null && eventDialog==null)
                {
                    // A blank dialog starts with no dates and the event type; any tap that comes
                    // while a dialog is already open skips this whole branch.
                    fromDate = "";
                    toDate = "";
                    eventType = "event";
                    if(eventDialog!=null){
                        eventDialog.dismiss();
                    }
                    // The dialog is shown first and wired afterwards; the delete icon keeps
                    // whatever visibility the layout gives it, since this branch never sets it.
                    eventDialog = Utils.getEvent(PTEventCalenderActivity.this);
                    eventDialog.show();
                    eventDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (eventDialog != null) {
                                eventDialog.dismiss();
                            }
                            eventDialog = null;
                            selectEvent=null;
                        }

                    });
                    eventDialog.findViewById(R.id.btnSave).setOnClickListener(PTEventCalenderActivity.this);
                    eventDialog.findViewById(R.id.btnCancel).setOnClickListener(PTEventCalenderActivity.this);
                    eventDialog.findViewById(R.id.linearEvent).setOnClickListener(PTEventCalenderActivity.this);
                    eventDialog.findViewById(R.id.linearHoliday).setOnClickListener(PTEventCalenderActivity.this);
                    eventDialog.findViewById(R.id.textFromDate).setOnClickListener(PTEventCalenderActivity.this);
                    eventDialog.findViewById(R.id.textToDate).setOnClickListener(PTEventCalenderActivity.this);
                    // Marks this tap as the day a new entry belongs to, which the save branch
                    // checks.
                    selectedEventCalendar=newCal;
                }
            }

            // Paging months drops the old list right away, so the previous month's rows vanish
            // before the new month arrives.
            @Override
            public void onMonthChanged(Date date) {
                eventList.clear();
                holidayListAdapter.notifyDataSetChanged();
                Calendar newCal = Calendar.getInstance();
                newCal.setTime(date);
                // Stores the same new Calendar in two places: calendar is used for reloads after a
                // save, and monthChangeCal decides which event days get marked.
                calendar=newCal;
                monthChangeCal=newCal;
                if(Utils.isNetworkConnected(PTEventCalenderActivity.this,true)){
                    updateCalendar(newCal);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every control in the event dialogs and in the date pickers it opens ends up in this
        // switch.
        switch (view.getId())
        {
            // Cancel resets all working values, so the next blank dialog starts with nothing
            // picked.
            case R.id.btnCancel:
                if(eventDialog!=null)
                {
                    eventDialog.dismiss();
                }
                fromDate = "";
                toDate = "";
                eventType = "event";
                selectEvent=null;
                break;
            // Saving needs a from day, a to day and a non-blank trimmed description; each check
            // stops at the first missing value and shows its own toast.
            case R.id.btnSave:
                if (fromDate != null) {
                    if (fromDate.isEmpty()) {
                        Toast.makeText(PTEventCalenderActivity.this, getResources().getString(R.string.err_enter_from_date), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (toDate != null) {
                    if (toDate.isEmpty()) {
                        Toast.makeText(PTEventCalenderActivity.this, getResources().getString(R.string.err_enter_to_date), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // A description of only spaces trims to empty and is rejected.
                if (((EditText) eventDialog.findViewById(R.id.edtDes)).getText().toString().trim() != null) {
                    if (((EditText) eventDialog.findViewById(R.id.edtDes)).getText().toString().trim().isEmpty()) {
                        Toast.makeText(PTEventCalenderActivity.this, getResources().getString(R.string.err_enter_description), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // An entry loaded from the list is edited by its id; otherwise a new entry is
                // added, but only if a dialog and a tapped day exist.
                if (selectEvent != null) {
                    editEvent(selectEvent);
                } else {
                    if (eventDialog != null && selectedEventCalendar != null) {
                        if (Utils.isNetworkConnected(this, true)) {
                            // The entry dialog closes and the progress dialog shows before the
                            // request starts; the description is read from the dialog's EditText
                            // for the request.
                            eventDialog.dismiss();
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }
                            // Sends the school id saved in preferences together with the type,
                            // both dd-MM-yyyy days and the trimmed description.
                            SCHInterface mAPIInterface = APIClient.getClient().create(SCHInterface.class);
                            Call<PTAddEvent> call = mAPIInterface.getPTAddEvent(AppPreferences.getPrefs(PTEventCalenderActivity.this).getStringValue("school_id"),
                                    eventType, fromDate, toDate, ((EditText) eventDialog.findViewById(R.id.edtDes)).getText().toString().trim());
                            call.enqueue(new Callback<PTAddEvent>() {
                                @Override
                                public void onResponse(Call<PTAddEvent> call, Response<PTAddEvent> response) {
                                    try {
                                        // On success the progress dialog stays up, because the
                                        // month reload that follows dismisses it when its own
                                        // response arrives.
                                        if (response.body().getStatus()) {
                                            updateCalendar(calendar);
                                        } else {
                                            // A false status ends the wait here and shows the
                                            // server's message.
                                            dialog.dismiss();
                                            Toast.makeText(PTEventCalenderActivity.this, response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        // An HTTP error has no body: the add failed.
                                        e.printStackTrace();
                                        dialog.dismiss();
                                        Toast.makeText(PTEventCalenderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<PTAddEvent> call, Throwable t) {
                                    dialog.dismiss();
                                    Toast.makeText(PTEventCalenderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
                break;
            // Delete acts only when an existing entry is selected, which happens only in dialogs
            // opened from a loaded event.
            case R.id.imgDelete:
                deleteEvent();
                break;

            // Picking "event" selects its radio visual, greys out the holiday one and sets the
            // type that save will send.
            case R.id.linearEvent:
                if (eventDialog != null) {

                    eventDialog.findViewById(R.id.viewRadioEvent).setBackground(getResources().getDrawable(R.drawable.radio_button_selected));
                    ((TextView) eventDialog.findViewById(R.id.textRadioEvent)).setTextColor(getResources().getColor(R.color.colorPrimary));
                    eventDialog.findViewById(R.id.viewRadioHoliday).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
                    ((TextView) eventDialog.findViewById(R.id.textRadioHoliday)).setTextColor(getResources().getColor(R.color.colorGray));
                    eventType = "event";
                }
                break;

            // The mirror of the event option: highlights holiday and sets the type to "holiday".
            case R.id.linearHoliday:
                eventDialog.findViewById(R.id.viewRadioEvent).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
                ((TextView) eventDialog.findViewById(R.id.textRadioEvent)).setTextColor(getResources().getColor(R.color.colorGray));
                eventDialog.findViewById(R.id.viewRadioHoliday).setBackground(getResources().getDrawable(R.drawable.radio_button_selected));
                ((TextView) eventDialog.findViewById(R.id.textRadioHoliday)).setTextColor(getResources().getColor(R.color.colorPrimary));
                eventType = "holiday";
                break;


            // Opens a picker on the tapped day; the chosen day becomes fromDate and the label's
            // text.
            case R.id.textFromDate:
                final Calendar fromClendar = Calendar.getInstance();
                // newDate keeps the current time of day, but only day, month and year reach
                // fromDate because the formatter drops the rest.
                fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        fromDate = dateFormatter.format(newDate.getTime());
                        ((TextView) eventDialog.findViewById(R.id.textFromDate)).setText("" + dateFormatter.format(newDate.getTime()));
                        // Clear the "to" date if it is now before the new "from" date
                        try {
                            String enteredDate = ((TextView) eventDialog.findViewById(R.id.textToDate)).getText().toString().trim();
                            // The literal "To" label means no to-date is chosen yet, which this
                            // handler itself writes back when it clears the to-date, so there is
                            // nothing to compare.
                            if (enteredDate.trim().equalsIgnoreCase("To")) {

                            } else {
                                // Parsing can fail on unexpected label text; the catch below then
                                // leaves the to-date as it was.
                                Date alterDate = dateFormatter.parse(enteredDate);
                                // Compared as days (both parsed at midnight), so a "from" date on
                                // the same day as the "to" date keeps it.
                                if (dateFormatter.parse(fromDate).after(alterDate)) {
                                    ((TextView) eventDialog.findViewById(R.id.textToDate)).setText("To");
                                    toDate = "";
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }, currentCalendarNew.get(Calendar.YEAR), currentCalendarNew.get(Calendar.MONTH), currentCalendarNew.get(Calendar.DAY_OF_MONTH));
                fromDatePickerDialog.show();
                // Days before the tapped day cannot be picked as a start.
                fromDatePickerDialog.getDatePicker().setMinDate(currentCalendarNew.getTimeInMillis());

                break;

            // The to-picker also opens on the tapped day, and it refuses a pick until a from-date
            // exists, judged by the from label no longer reading "From".
            case R.id.textToDate:
                final Calendar toCalendar = Calendar.getInstance();
                toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        if (((TextView) eventDialog.findViewById(R.id.textFromDate)).getText().toString().trim() == null) {
                            Toast.makeText(PTEventCalenderActivity.this, "Please select from date", Toast.LENGTH_SHORT).show();
                        } else if (((TextView) eventDialog.findViewById(R.id.textFromDate)).getText().toString().trim().equalsIgnoreCase("From")) {
                            Toast.makeText(PTEventCalenderActivity.this, "Please select from date", Toast.LENGTH_SHORT).show();
                        } else {
                            // Stores the picked day both as the value to send and as the label's
                            // text.
                            toDate = dateFormatter.format(newDate.getTime());
                            ((TextView) eventDialog.findViewById(R.id.textToDate)).setText("" + dateFormatter.format(newDate.getTime()));
                        }

                    }

                }, currentCalendarNew.get(Calendar.YEAR), currentCalendarNew.get(Calendar.MONTH), currentCalendarNew.get(Calendar.DAY_OF_MONTH));
                toDatePickerDialog.show();

                // Limits the to-picker to days from the chosen start onward; while the from label
                // still holds the placeholder, parsing throws, the catch skips this, and no
                // minimum is set.
                try {
                    Date strtDate = dateFormatter.parse(((TextView) eventDialog.findViewById(R.id.textFromDate)).getText().toString().trim());

                    Calendar start = Calendar.getInstance();
                    long milliTime = strtDate.getTime();
                    start.setTimeInMillis(milliTime);
                    toDatePickerDialog.getDatePicker().setMinDate(strtDate.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Paints the two radio options for a loaded entry and copies its type into eventType; the
     * trimmed type matching "event" in any case selects the event option, and any other value
     * selects holiday.
     */
    private void setEvent(String type) {
        if (type.trim().equalsIgnoreCase("event")) {

            eventDialog.findViewById(R.id.viewRadioEvent).setBackground(getResources().getDrawable(R.drawable.radio_button_selected));
            ((TextView) eventDialog.findViewById(R.id.textRadioEvent)).setTextColor(getResources().getColor(R.color.colorPrimary));
            eventDialog.findViewById(R.id.viewRadioHoliday).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
            ((TextView) eventDialog.findViewById(R.id.textRadioHoliday)).setTextColor(getResources().getColor(R.color.colorGray));
            eventType = "event";
        } else {
            eventDialog.findViewById(R.id.viewRadioEvent).setBackground(getResources().getDrawable(R.drawable.radio_button_unselect));
            ((TextView) eventDialog.findViewById(R.id.textRadioEvent)).setTextColor(getResources().getColor(R.color.colorGray));
            eventDialog.findViewById(R.id.viewRadioHoliday).setBackground(getResources().getDrawable(R.drawable.radio_button_selected));
            ((TextView) eventDialog.findViewById(R.id.textRadioHoliday)).setTextColor(getResources().getColor(R.color.colorPrimary));
            eventType = "holiday";
        }
    }

    /**
     * Deletes the selected entry by its id for the saved school, after checking that a selection
     * and a network exist.
     */
    private void deleteEvent() {
        if (selectEvent != null) {
            if (Utils.isNetworkConnected(this, true)) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
                SCHInterface mAPIInterface = APIClient.getClient().create(SCHInterface.class);
                Call<PTAddEvent> call = mAPIInterface.getPTDeleteEventList(AppPreferences.getPrefs(PTEventCalenderActivity.this).getStringValue("school_id"),
                        selectEvent.getId());
                call.enqueue(new Callback<PTAddEvent>() {
                    @Override
                    public void onResponse(Call<PTAddEvent> call, Response<PTAddEvent> response) {
                        try {
                            // On success, closes the entry dialog, drops the selection and reloads
                            // the month, whose response dismisses the progress dialog; the
                            // server's message is shown either way.
                            if (response.body().getStatus()) {
                                if (eventDialog != null) {
                                    eventDialog.dismiss();
                                }
                                selectEvent=null;
                                updateCalendar(calendar);
                                Toast.makeText(PTEventCalenderActivity.this, response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();
                                Toast.makeText(PTEventCalenderActivity.this, response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // An HTTP error has no body: the delete failed.
                            e.printStackTrace();
                            dialog.dismiss();
                            Toast.makeText(PTEventCalenderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<PTAddEvent> call, Throwable t) {
                        dialog.dismiss();
                        Toast.makeText(PTEventCalenderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Redraws the given month, then fetches that month's entries and, when they arrive, refills
     * the list and marks their days on the calendar.
     */
    private void updateCalendar(final Calendar calendar) {
        if (Utils.isNetworkConnected(this, true)) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            // Clearing the selection makes the next tap treat every day afresh against the list
            // being loaded.
            selectEvent=null;
            // The calendar is redrawn for the requested month before the request starts, so day
            // marks are added on top of a fresh grid.
            eventCalendar.refreshCalendar(calendar);
            selectEvent=null;
            SCHInterface mAPIInterface = APIClient.getClient().create(SCHInterface.class);
            // Calendar months count from zero, so one is added; March is month 2 and goes out as
            // "3", with the four-digit year as a string.
            Call<PTAddEvent> call = mAPIInterface.getPTEventList(AppPreferences.getPrefs(PTEventCalenderActivity.this).getStringValue("school_id"),
                    "" + (calendar.get(Calendar.MONTH) + 1), "" + calendar.get(Calendar.YEAR));
            call.enqueue(new Callback<PTAddEvent>() {
                @Override
                public void onResponse(Call<PTAddEvent> call, Response<PTAddEvent> response) {
                    // The progress dialog closes first, so it is gone even if the body is null and
                    // the outer catch only logs the error.
                    dialog.dismiss();
                    try {
                        if (response.body().getStatus()) {
                            // The loaded items replace the old ones in place, keeping the
                            // adapter's list reference valid.
                            eventList.clear();
                            eventList.addAll(response.body().getItemList());
                            holidayListAdapter.notifyDataSetChanged();
                            // Mark every day of each event that falls in the displayed month
                            for (final PTAddEvent.ItemList eventItem : eventList) {
                                try {
                                    // Each day of each entry is checked, so an entry spanning two
                                    // months marks only the days inside the shown month.
                                    for (Date allDate : getDates(eventItem.getFromDate(),eventItem.getToDate())) {
                                        Calendar tempCal = Calendar.getInstance();
                                        tempCal.setTime(allDate);
                                        Calendar nextCal = Calendar.getInstance();
                                        nextCal.setTime(currentCalendarNew.getTime());
                                        nextCal.add(Calendar.MONTH,1);
                                        // Filters by monthChangeCal, not by the month passed in;
                                        // both change together on paging, but only calendar is set
                                        // in onCreate.
                                        if(tempCal.get(Calendar.MONTH)==monthChangeCal.get(Calendar.MONTH) && tempCal.get(Calendar.YEAR)==monthChangeCal.get(Calendar.YEAR))
                                        {
                                            // Marks the day using the entry's type string, so the
                                            // calendar can draw events and holidays differently.
                                            eventCalendar.setCurrentEvent(tempCal,eventItem.getType());
                                        }
                                        Log.e("Calendar date ",tempCal.get(Calendar.DAY_OF_MONTH)+"-"+tempCal.get(Calendar.MONTH)+"-"+tempCal.get(Calendar.YEAR));
                                    }
                                    Log.e("=====================","====================");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                // A false status shows the server's message if it is non-blank and
                                // a generic not-found text otherwise.
                                if (response.body().getMesssage() != null && !response.body().getMesssage().trim().isEmpty())
                                    Toast.makeText(PTEventCalenderActivity.this, "" + response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(PTEventCalenderActivity.this, "" + getResources().getString(R.string.err_record_not_found), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PTAddEvent> call, Throwable t) {
                    // A network or parse failure ends the wait and shows the generic API error.
                    dialog.dismiss();
                    Toast.makeText(PTEventCalenderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Returns every day from the first date to the second, both inclusive, each at midnight; equal
     * dates give one day, and a second date before the first gives an empty list.
     */
    private static List<Date> getDates(String dateString1, String dateString2)
    {
        ArrayList<Date> dates = new ArrayList<Date>();
        // Parses with the default locale, unlike dateFormatter, which uses Locale.US.
        DateFormat df1 = new SimpleDateFormat("dd-MM-yyyy");

        Date date1 = null;
        Date date2 = null;

        try {
            // If parsing fails, the date stays null and setTime below throws, so each caller's
            // catch skips that event.
            date1 = df1.parse(dateString1);
            date2 = df1.parse(dateString2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        // after is strictly later, so the end day itself is still added; for example, days 5 to 7
        // add 5, 6 and 7 and stop once the cursor reaches 8.
        while (!cal1.after(cal2))
        {
            dates.add(cal1.getTime());
            cal1.add(Calendar.DATE, 1);
        }
        return dates;
    }

    /**
     * The parameter shadows the field of the same name, so the callback clears the field through
     * the activity reference.
     */
    private void editEvent(PTAddEvent.ItemList selectEvent) {
        if (Utils.isNetworkConnected(this, true)) {
            // Closes the entry dialog and shows progress before sending; the description is still
            // read from the dialog's EditText for the request.
            eventDialog.dismiss();
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            SCHInterface mAPIInterface = APIClient.getClient().create(SCHInterface.class);
            // Sends the entry's id with the current type, both dates and the trimmed description
            // from the shared fields.
            Call<STEventCalendar> call = mAPIInterface.getSTEditEventList(AppPreferences.getPrefs(PTEventCalenderActivity.this).getStringValue("school_id"),
                    selectEvent.getId(),
                    eventType,fromDate,toDate, ((EditText) eventDialog.findViewById(R.id.edtDes)).getText().toString().trim());
            call.enqueue(new Callback<STEventCalendar>() {
                @Override
                public void onResponse(Call<STEventCalendar> call, Response<STEventCalendar> response) {
                    try {
                        // On success, the month reload dismisses the progress dialog once its own
                        // response arrives.
                        if (response.body().getStatus()) {
                            if (eventDialog != null) {
                                eventDialog.dismiss();
                            }
                            // Clears the activity's field, not the parameter, so the next save
                            // adds instead of editing.
                            PTEventCalenderActivity.this.selectEvent=null;
                            updateCalendar(calendar);
                        } else {
                            // A false status ends the wait and shows the server's reason.
                            dialog.dismiss();
                            Toast.makeText(PTEventCalenderActivity.this, response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PTEventCalenderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                        // Even after an error the month is reloaded, so the list shows whatever
                        // the server now holds and the reload's response dismisses the progress
                        // dialog.
                        updateCalendar(calendar);
                    }
                }

                @Override
                public void onFailure(Call<STEventCalendar> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTEventCalenderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

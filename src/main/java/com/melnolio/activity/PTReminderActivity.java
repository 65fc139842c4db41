/*
 * Lets a user see the reminders for one class and user, and either add a new dated reminder or,
 * when started with the "update" action, change the text and date of an existing one. onCreate
 * reads the ids from the intent, sets the date field to today and loads the list through getData
 * into the shared reminderList that the adapter shows. The submit button asks through
 * showSmsDialog whether to send an SMS, then calls sendReminderToServer or rescheduleReminder
 * depending on reminder_id. On a non-null response body, both of those clear the inputs and reload
 * the list. Each network call shows the progressDialog field first and dismisses it in its
 * callbacks.
 */
package com.melnolio.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.adapter.PTReminderListAdapter;
import com.melnolio.model.GeneralResponse;
import com.melnolio.model.PTReminder;
import com.melnolio.model.Reminder;
import com.melnolio.model.ReminderResponseData;
import com.melnolio.model.SendReminderModel;
import com.melnolio.model.UpdateReminder;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;

public class PTReminderActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    Button sendReminder;
    String userId;
    String classId;
    String title;
    Calendar calendar;
    /**
     * Backs the adapter directly, so getData empties and refills this same instance and then
     * notifies the adapter, rather than replacing the list.
     */
    ArrayList<Reminder> reminderList = new ArrayList<>();
    PTReminderListAdapter adapter;
    ProgressDialog progressDialog;
    EditText dateEditText, reminderText;
    private SimpleDateFormat dateFormatter;
    DatePickerDialog datePickerDialog;
    /**
     * Static, so it is shared by every instance of this activity. It holds today's date or the
     * date last picked, in dd-MM-yyyy form. The requests read the date from dateEditText, not from
     * this field.
     */
    public static String aDate = "";
    /**
     * Zero means create mode. A nonzero value, set only from an "update" intent, makes both dialog
     * buttons reschedule this reminder instead of creating one.
     */
    private int reminder_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptreminder);
        reminderText = findViewById(R.id.et_text);

        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
        // An "update" action edits an existing reminder instead of creating a new one
        if (getIntent().getAction() != null && getIntent().getAction().equals("update")) {
            // Needs a numeric "reminder_id" string extra; a missing or non-numeric value makes
            // parseInt throw, and onCreate fails. A parsed 0 leaves the screen in create mode.
            reminder_id = Integer.parseInt(getIntent().getStringExtra("reminder_id"));
            reminderText.setText(getIntent().getStringExtra("details"));
        }
        userId = getIntent().getStringExtra("userId");
        classId = getIntent().getStringExtra("classId");
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);
        LinearLayout header_layout = findViewById(R.id.header_layout_include);
        header_layout.setVisibility(View.GONE);

        calendar = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Fills the date field with today's date, so a reminder can be sent without opening the
        // picker. For example, the fifth day of March formats as "05-03-" followed by the
        // four-digit year.
        aDate = dateFormatter.format(calendar.getTime());
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(PTReminderActivity.this));
        // The adapter receives reminderList itself, so later changes to that list appear once the
        // adapter is notified.
        adapter = new PTReminderListAdapter(PTReminderActivity.this, reminderList,"School");
        recyclerView.setAdapter(adapter);
        sendReminder = findViewById(R.id.btn_submit);
        dateEditText = findViewById(R.id.edtDate);
        dateEditText.setVisibility(View.VISIBLE);
        dateEditText.setText(aDate);
        sendReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = reminderText.getText().toString().trim();
                // Blank or whitespace-only text does nothing: no dialog opens and no request is
                // sent.
                if (!text.equals("")) {
                    showSmsDialog(text);
                }
            }
        });
        dateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker always opens on today's date, not on the date already shown in the
                // field.
                Calendar newCalendar = Calendar.getInstance();
                datePickerDialog = new DatePickerDialog(PTReminderActivity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // monthOfYear is zero-based, as Calendar.set expects, so it is passed
                        // through unchanged. The formatter then prints the month one-based, for
                        // example month 2 as "03".
                        newDate.set(year, monthOfYear, dayOfMonth);
                        // aDate and the visible field both get the same formatted value.
                        aDate = dateFormatter.format(newDate.getTime());
                        dateEditText.setText(dateFormatter.format(newDate.getTime()));

                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
        // The dialog must exist before getData runs, because getData's callbacks dismiss it. With
        // no network, the list is never loaded.
        if (Utils.isNetworkConnected(this, true)) {
            progressDialog = Utils.getProgressDialog(PTReminderActivity.this);
            progressDialog.show();
            getData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes the screen; every item is still passed on to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Fetches the reminders for classId and userId and replaces the contents of reminderList with
     * them. progressDialog must already be assigned, because both callbacks dismiss it.
     */
    public void getData() {
        SCHInterface mAPI = APIClient.getClient().create(SCHInterface.class);
        mAPI.getStudentReminderListById(classId, userId).enqueue(new Callback<PTReminder>() {
            @Override
            public void onResponse(Call<PTReminder> call, retrofit2.Response<PTReminder> response) {
                progressDialog.dismiss();
                try {
                    // A null body throws here and lands in the catch, which only logs it, so the
                    // list stays as it was.
                    if (response.body().getStatus()) {
                        reminderList.clear();
                        for (ReminderResponseData reminderResponseData : response.body().getResponseData()) {
                            // Each response entry adds its nested Reminder, in the order the
                            // server returned them.
                            reminderList.add(reminderResponseData.getReminder());
                        }
                        adapter.notifyDataSetChanged();
                        // Scrolls to the last item so the end of the list is in view after each
                        // reload.
                        recyclerView.scrollToPosition(reminderList.size() - 1);
                    } else {
                        Toast.makeText(PTReminderActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PTReminder> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(PTReminderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks whether to send an SMS. In create mode the button chosen becomes the "Yes" or "No" sent
     * to the server. In update mode both buttons call rescheduleReminder, and the choice is not
     * sent.
     */
    private void showSmsDialog(final String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PTReminderActivity.this);
        builder.setTitle("Send SMS");
        builder.setMessage("Do you want to send SMS for this reminder?");

        // Dismissing the dialog without pressing a button sends nothing.
        builder.setCancelable(true);
        builder.setPositiveButton("With SMS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (reminder_id == 0) {
                    sendReminderToServer(text, "Yes");
                } else {
                    rescheduleReminder();
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Without SMS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (reminder_id == 0) {
                    sendReminderToServer(text, "No");
                } else {
                    rescheduleReminder();
                }
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Builds an UpdateReminder from reminder_id, the date field's text and the untrimmed reminder
     * text. When a body comes back, it clears both fields, reloads the list through getData and
     * shows the server's message.
     */
    private void rescheduleReminder() {
        progressDialog = Utils.getProgressDialog(PTReminderActivity.this);
        progressDialog.show();
        SCHInterface mAPI = APIClient.getClient().create(SCHInterface.class);
        UpdateReminder updateReminder = new UpdateReminder();
        updateReminder.reminder_id = reminder_id;
        // The date is sent as the field shows it, in dd-MM-yyyy form unless the user typed
        // something else.
        updateReminder.date = dateEditText.getText().toString();
        updateReminder.detail = reminderText.getText().toString();
        mAPI.rescheduleReminder(updateReminder).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, retrofit2.Response<GeneralResponse> response) {
                try {
                    progressDialog.dismiss();
                    // A null body, for example on a non-success response, is reported like a
                    // failed call, and the fields keep what was typed.
                    if (response.body() == null) {
                        Toast.makeText(PTReminderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The fields are cleared only after a body has arrived, so a failed update
                    // leaves the input in place for another try.
                    dateEditText.setText("");
                    reminderText.setText("");

                    getData();
                    Toast.makeText(PTReminderActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(PTReminderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates a reminder for classId and userId from the reminder text, the date field's text and
     * the SMS choice, which is "Yes" or "No". On success it clears the inputs and reloads the
     * list.
     */
    private void sendReminderToServer(String text, String sendSms) {
        progressDialog = Utils.getProgressDialog(PTReminderActivity.this);
        progressDialog.show();
        SCHInterface mAPI = APIClient.getClient().create(SCHInterface.class);
        // Reads the text again from the field rather than using the trimmed text checked in the
        // click listener, so leading and trailing spaces reach the server.
        mAPI.SendStudentReminderById(classId, userId, reminderText.getText().toString(), dateEditText.getText().toString(), sendSms).enqueue(new Callback<SendReminderModel>() {
            @Override
            public void onResponse(Call<SendReminderModel> call, retrofit2.Response<SendReminderModel> response) {
                try {
                    // Dismissed first inside the try so the dialog closes even if a line below
                    // throws. The catch dismisses again.
                    progressDialog.dismiss();
                    // A null body, for example on a non-success response, is reported like a
                    // failed call, and the fields keep what was typed.
                    if (response.body() == null) {
                        Toast.makeText(PTReminderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dateEditText.setText("");
                    reminderText.setText("");
                    getData();
                    Toast.makeText(PTReminderActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SendReminderModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(PTReminderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

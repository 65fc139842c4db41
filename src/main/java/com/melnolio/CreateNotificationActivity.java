/*
 * Lets a user compose a notification, target it at classes chosen through checkboxes, pick a type
 * and a date, and post it to the server. The class list is the static list held by
 * PTTeacherClassActivity, shown through a checkbox adapter whose selected set is read on submit.
 * The spinner listener keeps spinnerData in step with the chosen type, and the submit handler
 * requires both a message and a non-null spinnerData before sending. A successful response closes
 * the screen.
 */
package com.melnolio;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.adapter.bus.PTClassCheckboxAdapter;
import com.melnolio.model.GeneralResponse;
import com.melnolio.model.PTClassAttendance;
import com.melnolio.model.SendNotification;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateNotificationActivity extends AppCompatActivity {

    Spinner spinnerType;
    ArrayAdapter typeAdapter;
    EditText editText, type;
    CheckBox allChecked, sendSms;
    RecyclerView recyclerView;
    PTClassCheckboxAdapter adapter;
    Button submitButton, dateSelectButton;
    ProgressDialog dialog;
    int mYear, mMonth, mDay;

    ArrayList<PTClassAttendance.Datum> classListAttendance = new ArrayList<>();
    ArrayList<String> typeNameList = new ArrayList<>();
    String spinnerData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_notification);
        setSupportActionBar(findViewById(R.id.toolbar));

        // These two views belong to the shared layout and are not used on this screen.
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Add Notification Msg");

        String schoolName = AppPreferences.getPrefs(this).getStringValue("school_name");
        ((TextView) findViewById(R.id.textSchoolName)).setText(schoolName);

        spinnerType = findViewById(R.id.spinnerExam);
        sendSms = findViewById(R.id.sendSms);
        editText = findViewById(R.id.editText);
        type = findViewById(R.id.type);
        submitButton = findViewById(R.id.submitButton);
        allChecked = findViewById(R.id.allChecked);
        dateSelectButton = findViewById(R.id.dateSelectButton);
        recyclerView = findViewById(R.id.recyclerView);

        // Two columns of class checkboxes; auto-measure lets the grid size itself to its content.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The same list object that PTTeacherClassActivity holds is used here, so its contents
        // must already be filled before this screen opens.
        classListAttendance = PTTeacherClassActivity.classListAttendance;

        adapter = new PTClassCheckboxAdapter(this, classListAttendance);
        recyclerView.setAdapter(adapter);

        dateSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date and does not reopen on a previously
                // picked one.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(CreateNotificationActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                // DatePicker months start at 0, hence the +1. Parts are not
                                // zero-padded, so day 7 of month index 2 gives "7-3-" followed by
                                // the year. This text is what gets sent as the date.
                                dateSelectButton.setText(day + "-" + (month + 1) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        allChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The master checkbox sets or clears every class in the adapter in one step.
                adapter.setAllChecked(isChecked);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copying the adapter's selected set gives a list snapshot at submit time. Later
                // ticks do not change a request already sent.
                List<String> classList = new ArrayList<>(adapter.selectedClassSet);
                String message = editText.getText().toString().trim();
                // Kept as "0" or "1" text, then parsed to an int when the request is built.
                String isSms = "0";
                if (sendSms.isChecked())
                    isSms = "1";
                // Checks run in order: the message first, then the type. Only the first failing
                // check is reported.
                if (message.equalsIgnoreCase(""))
                    Toast.makeText(CreateNotificationActivity.this,
                            "Can't send Empty Message", Toast.LENGTH_SHORT).show();
                else if (spinnerData == null) {
                    Toast.makeText(CreateNotificationActivity.this,
                            "Please select notification type", Toast.LENGTH_SHORT).show();
                } else {
                    // The free-text name is read even when its field is hidden, so for types other
                    // than "Other" it carries whatever text the field holds.
                    String enterEventName = type.getText().toString();
                    sendDataToServer(classList, isSms, message, enterEventName);
                }
            }
        });

        setSpinnerData();

    }

    /**
     * Maps each spinner label to the type value sent to the server. All labels map to themselves
     * except "PDF & Video", which is sent as "Downloads".
     */
    Map<String, String> typeMap = new HashMap<>();

    /**
     * Index 0 is a prompt, not a type, and has no entry in typeMap. The list is cleared first, so
     * calling this again does not duplicate entries.
     */
    private void setSpinnerData() {
        typeNameList.clear();
        typeNameList.add("Select Notification Type");
        typeNameList.add("Gallery");
        typeMap.put("Gallery", "Gallery");
        typeNameList.add("Exam Schedule");
        typeMap.put("Exam Schedule", "Exam Schedule");
        typeNameList.add("ExamResult");
        typeMap.put("ExamResult", "ExamResult");
        typeNameList.add("Syllabus");
        typeMap.put("Syllabus", "Syllabus");
        typeNameList.add("Test");
        typeMap.put("Test", "Test");
        typeNameList.add("Survey");
        typeMap.put("Survey", "Survey");
        typeNameList.add("HolidayEvent");
        typeMap.put("HolidayEvent", "HolidayEvent");
        typeNameList.add("Knowledge");
        typeMap.put("Knowledge", "Knowledge");
        typeNameList.add("FeeStructure");
        typeMap.put("FeeStructure", "FeeStructure");
        typeNameList.add("SubjectTeacher");
        typeMap.put("SubjectTeacher", "SubjectTeacher");
        typeNameList.add("TimeTable");
        typeMap.put("TimeTable", "TimeTable");
        typeNameList.add("Administrator");
        typeMap.put("Administrator", "Administrator");
        typeNameList.add("Prayer");
        typeMap.put("Prayer", "Prayer");
        typeNameList.add("Uniform");
        typeMap.put("Uniform", "Uniform");
        typeNameList.add("Timing");
        typeMap.put("Timing", "Timing");
        typeNameList.add("Vehicle");
        typeMap.put("Vehicle", "Vehicle");
        typeNameList.add("News");
        typeMap.put("News", "News");
        typeNameList.add("PDF & Video");
        typeMap.put("PDF & Video", "Downloads");
        typeNameList.add("Tours");
        typeMap.put("Tours", "Tours");
        typeNameList.add("Other");
        typeMap.put("Other", "Other");
        typeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, typeNameList);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(typeAdapter);
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The prompt at index 0 is "Select Notification Type", so it does not match
                    // this label and goes to the final branch.
                    if (typeNameList.get(position).equalsIgnoreCase("Select Class")) {
                        type.setVisibility(View.GONE);
                        spinnerData = null;
                    } else if (typeNameList.get(position).equalsIgnoreCase("Other")) {
                        type.setVisibility(View.VISIBLE);
                        spinnerData = typeMap.get(typeNameList.get(position));
                    } else {
                        type.setVisibility(View.GONE);
                        // For the prompt label typeMap.get returns null, so submitting stays
                        // blocked until a real type is chosen.
                        spinnerData = typeMap.get(typeNameList.get(position));
                    }
                    Log.e("-----------------", spinnerData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    /**
     * Builds the request from the screen state: the selected class ids, the message, the typed
     * name, spinnerData as the type and the date button's current text. City and state are fixed
     * at 0. If no date was picked, the button's initial label is sent as the date.
     */
    private void sendDataToServer(List<String> allIds, String isSms, String message, String eventName) {
        // When there is no connection no request is made, and the screen stays open with its input
        // intact.
        if (Utils.isNetworkConnected(this, true)) {
            // A new dialog is created for each submit and stored in the field so the callbacks can
            // dismiss it.
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            SCHInterface schInterface =
                    APIClient.getClient().create(SCHInterface.class);

            SendNotification commonRequest = new SendNotification();
            commonRequest.setCityId(0);
            commonRequest.setStateId(0);
            // The stored school id must be numeric text; parseInt throws on anything else,
            // including a missing value, before any request is made.
            commonRequest.setSchoolId(Integer.parseInt(AppPreferences.getPrefs(CreateNotificationActivity.this).getStringValue("school_id")));
            commonRequest.setClassId(allIds);
            commonRequest.setMsg(message);
            commonRequest.setNotificationName(eventName);
            commonRequest.setNotificationType(spinnerData);
            commonRequest.setSms(Integer.parseInt(isSms));
            commonRequest.setDate(dateSelectButton.getText().toString());

            Call<GeneralResponse> sendNotificationCall = schInterface.sendNotification(commonRequest);
            sendNotificationCall.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    dialog.dismiss();
                    try {
                        // A true status closes the screen. Otherwise the server's message is
                        // shown. A null body from a non-2xx response ends in the catch, which
                        // reports the failure.
                        if (response.body().getStatus()) {
                            finish();
                        } else {
                            Toast.makeText(CreateNotificationActivity.this, response.body().getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(CreateNotificationActivity.this, "" +
                                getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    // Network or conversion failures land here and show the same generic error as
                    // a failed response body.
                    dialog.dismiss();
                    Toast.makeText(CreateNotificationActivity.this, "" +
                            getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True is returned for every item, so any selection counts as handled.
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back simply closes this screen, with the same effect as the toolbar up arrow.
        finish();
    }
}

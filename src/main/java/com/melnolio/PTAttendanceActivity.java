/*
 * Loads one class's students for today and the selected session, shows them as a roll-number grid
 * with the already-absent ones in a separate card, and posts the whole list back. absentList and
 * absentStudentListAdapter are static so PTAttendanceAdapter can update them from row taps.
 * onCreate clears the list and makes a new adapter each time the screen opens. A session change
 * reloads both lists from the server, replacing any unsaved marks, and a successful submit closes
 * the screen.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melnolio.adapter.AbsentStudentListAdapter;
import com.melnolio.adapter.PTAttendanceAdapter;
import com.melnolio.model.GeneralResponse;
import com.melnolio.model.StudentListAttendance;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Today's attendance of one class (extras className, classId) for the chosen session. Tapping a
 * roll number marks the student absent (PTAttendanceAdapter keeps absentList and the absent card
 * in step); submit sends the whole list with each student's isAbsent.
 */
public class PTAttendanceActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled on load with the same Datum objects as attendanceList, not copies. It is static, so
     * it outlives the screen until the next onCreate clears it.
     */
    public static ArrayList<StudentListAttendance.Datum> absentList = new ArrayList<>();
    public static AbsentStudentListAdapter absentStudentListAdapter;

    ArrayList<StudentListAttendance.Datum> attendanceList = new ArrayList<>();
    PTAttendanceAdapter attendanceAdapter;
    ProgressDialog dialog;
    /**
     * date and session are filled in onCreate before the first load and are sent with both the
     * load and the save.
     */
    String classId = "", date = "", session = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_attendance);
        classId = getIntent().getStringExtra("classId");
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.attendance));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(getIntent().getStringExtra("className"));

        // Set once here; this screen has no date picker.
        date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Calendar.getInstance().getTime());
        ((TextView) findViewById(R.id.textDate)).setText(getResources().getString(R.string.date) + ": " + date);

        // The session label is sent as is, the same text the student's attendance screen sends.
        RadioGroup radioSession = findViewById(R.id.radioSession);
        // The layout must start with a button checked: with none, getCheckedRadioButtonId gives
        // -1, findViewById gives null and reading its text throws.
        session = ((RadioButton) findViewById(radioSession.getCheckedRadioButtonId())).getText().toString();
        radioSession.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                session = ((RadioButton) group.findViewById(checkedId)).getText().toString();
                // Every session change reloads, so marks made but not submitted for the previous
                // session are dropped.
                getStudentList();
            }
        });

        // Cleared first because the static list may still hold students from an earlier visit to
        // this screen.
        absentList.clear();
        RecyclerView recyclerAbsent = findViewById(R.id.recyclerAbsent);
        recyclerAbsent.setLayoutManager(new LinearLayoutManager(this));
        // The static adapter is replaced each time so it is bound to this screen's RecyclerView.
        absentStudentListAdapter = new AbsentStudentListAdapter(this, absentList);
        recyclerAbsent.setAdapter(absentStudentListAdapter);

        RecyclerView recyclerRollNo = findViewById(R.id.recyclerRollNo);
        // Five roll numbers per row, so 23 students take five rows, the last with three.
        recyclerRollNo.setLayoutManager(new GridLayoutManager(this, 5));
        attendanceAdapter = new PTAttendanceAdapter(this, attendanceList);
        recyclerRollNo.setAdapter(attendanceAdapter);

        findViewById(R.id.btnSubmit).setOnClickListener(this);
        getStudentList();
    }

    private void getStudentList() {
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            APIClient.getClient().create(SCHInterface.class).getStudentListAttendance(AppPreferences.getPrefs(this).getStringValue("school_id"),
                    classId, date, session).enqueue(new Callback<StudentListAttendance>() {
                @Override
                public void onResponse(Call<StudentListAttendance> call, Response<StudentListAttendance> response) {
                    dialog.dismiss();
                    // Both lists are cleared together so absentList keeps no students left over
                    // from the previous session or class.
                    attendanceList.clear();
                    absentList.clear();
                    try {
                        if (response.body().getStatus()) {
                            attendanceList.addAll(response.body().getData());
                            for (StudentListAttendance.Datum student : attendanceList) {
                                // isAbsent is a string compared case-insensitively with "true"; a
                                // null value compares false, so that student counts as present.
                                if ("true".equalsIgnoreCase(student.getIsAbsent())) {
                                    absentList.add(student);
                                }
                            }
                        } else {
                            Toast.makeText(PTAttendanceActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The card shows only when at least one student is absent, so it also hides
                    // after a failed or empty load.
                    findViewById(R.id.cardAbsentList).setVisibility(absentList.size() > 0 ? View.VISIBLE : View.GONE);
                    attendanceAdapter.notifyDataSetChanged();
                    // Both adapters are notified because the grid and the absent card read
                    // different lists.
                    absentStudentListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<StudentListAttendance> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTAttendanceActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            // Nothing was loaded, so nothing is sent.
            if (attendanceList.isEmpty()) {
                Toast.makeText(this, getResources().getString(R.string.err_record_not_found), Toast.LENGTH_SHORT).show();
                return;
            }
            if (Utils.isNetworkConnected(this, true)) {
                dialog = Utils.getProgressDialog(this);
                dialog.show();
                // Only attendanceList is serialized; absentList itself is not sent.
                APIClient.getClient().create(SCHInterface.class).saveAttendance(AppPreferences.getPrefs(this).getStringValue("school_id"),
                        classId, AppPreferences.getPrefs(this).getStringValue("user_id"), date, session,
                        new Gson().toJson(attendanceList)).enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        dialog.dismiss();
                        try {
                            Toast.makeText(PTAttendanceActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            if (response.body().getStatus()) {
                                // Only a true status closes the screen; otherwise the marks stay
                                // for another try.
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        // A failed call keeps the screen and its marks.
                        dialog.dismiss();
                        Toast.makeText(PTAttendanceActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

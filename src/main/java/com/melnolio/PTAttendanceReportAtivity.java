/*
 * Shows one class's attendance table for the month held in the month Calendar. getReport writes
 * the month label, asks the server for that month and year, and sets a new ReportAdapter over the
 * single response object. A colour legend built in onCreate sits above the table. Picking any day
 * in the date dialog moves month to the first of that month and reloads.
 */
package com.melnolio;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.adapter.ColorIndicatorAdapter;
import com.melnolio.adapter.ReportAdapter;
import com.melnolio.model.GraphModel;
import com.melnolio.model.PTStudentReport;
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
 * Month attendance table of one class (extras className, classId): a row per student, a column per
 * day with the day's code, coloured as the legend above it shows.
 */
public class PTAttendanceReportAtivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerReport;
    /**
     * Holds at most one element: the whole response of the last successful load.
     */
    ArrayList<PTStudentReport> reportList = new ArrayList<>();
    ProgressDialog dialog;
    /**
     * Starts at now; the picker later moves it to day 1 of the chosen month, and only its month
     * and year are sent.
     */
    Calendar month = Calendar.getInstance();
    String classId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_attendance_report);
        classId = getIntent().getStringExtra("classId");
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.pt_attendance_report));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(getIntent().getStringExtra("className"));

        // The codes and colours ReportAdapter uses for a day.
        ArrayList<GraphModel> legend = new ArrayList<>();
        // Four entries, shown left to right in this order by the horizontal list below.
        legend.add(new GraphModel(getResources().getColor(R.color.colorRed), getResources().getString(R.string.code_absent)));
        legend.add(new GraphModel(getResources().getColor(R.color.colorPrimary), getResources().getString(R.string.code_holiday)));
        legend.add(new GraphModel(getResources().getColor(R.color.colorAccent), getResources().getString(R.string.code_event)));
        legend.add(new GraphModel(getResources().getColor(R.color.colorRedDisable), getResources().getString(R.string.code_sunday)));
        RecyclerView recyclerLegend = findViewById(R.id.recyclerLegend);
        // Horizontal, so the legend takes a single scrolling row.
        recyclerLegend.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerLegend.setAdapter(new ColorIndicatorAdapter(this, legend));

        recyclerReport = findViewById(R.id.recyclerReport);
        // No adapter is set here; getReport sets one after each response.
        recyclerReport.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.edtMonth).setOnClickListener(this);
        getReport();
    }

    private void getReport() {
        ((EditText) findViewById(R.id.edtMonth)).setText(new SimpleDateFormat("MMMM yyyy", Locale.US).format(month.getTime()));
        // The label above is written before this check, so it shows the new month even offline
        // while the table still holds the old one.
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            // Calendar.MONTH is zero-based, so March (index 2) goes out as "3"; both month and
            // year are sent as strings.
            APIClient.getClient().create(SCHInterface.class).getPTAttendanceReport(AppPreferences.getPrefs(this).getStringValue("school_id"),
                    classId, "" + (month.get(Calendar.MONTH) + 1), "" + month.get(Calendar.YEAR)).enqueue(new Callback<PTStudentReport>() {
                @Override
                public void onResponse(Call<PTStudentReport> call, Response<PTStudentReport> response) {
                    dialog.dismiss();
                    // Cleared first so a false status or a null body (non-2xx reply, caught below)
                    // ends with an empty table.
                    reportList.clear();
                    try {
                        if (response.body().getStatus()) {
                            // The body itself is the report, so the adapter gets a one-element
                            // list.
                            reportList.add(response.body());
                        } else {
                            Toast.makeText(PTAttendanceReportAtivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // ReportAdapter appends to its table, so each month gets a fresh adapter and rows.
                    recyclerReport.setAdapter(new ReportAdapter(PTAttendanceReportAtivity.this, reportList));
                }

                @Override
                public void onFailure(Call<PTStudentReport> call, Throwable t) {
                    dialog.dismiss();
                    // A failed call leaves the previous adapter and table in place, under the new
                    // month label.
                    Toast.makeText(PTAttendanceReportAtivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edtMonth) {
            // Any day of the wanted month picks that month.
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Day 1 replaces the picked day, so the dialog reopens on the first of the
                    // month now shown; only month and year reach the request.
                    month.set(year, monthOfYear, 1);
                    getReport();
                }
            }, month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1).show();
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

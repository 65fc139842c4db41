/*
 * Shows one student's month-by-month attendance as a table built in code. onCreate sets up the
 * toolbar and a title from the launching intent, hides the filter, border and student-info views,
 * reads the userId extra and then calls getResultData. That method requests the attendance report
 * for the stored school_id and this userId. When the response status is true, the body replaces
 * attendanceReport and showResult inflates a header row, one row per month and a closing totals
 * row into tableResult. Back and the toolbar home button both simply finish the activity.
 */
package com.melnolio.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melnolio.R;
import com.melnolio.model.search.StudentAttendanceReport;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTStudentAttendanceDetailActivity extends AppCompatActivity {
    /**
     * A new dialog is created on each getResultData call and dismissed first in both callbacks,
     * before the response body is examined.
     */
    ProgressDialog dialog;
    TableLayout tableResult;
    /**
     * Starts as an empty report and is replaced only by a response whose status is true.
     * showResult reads it, so it must run after that assignment.
     */
    StudentAttendanceReport attendanceReport=new StudentAttendanceReport();
    /**
     * userId is overwritten in onCreate by getStringExtra, which returns null when the extra is
     * absent, so the empty default does not survive that case. title stays null unless the intent
     * carries a "title" extra.
     */
    String userId="",title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_class_student_attendance_detail);
        tableResult = findViewById(R.id.tableResult);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        // A missing or null title extra falls back to the generic string resource.
        if (title == null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.pt_student_list));
        } else {
            getSupportActionBar().setTitle(title);
        }
        findViewById(R.id.relFilter).setVisibility(View.GONE);
        userId= getIntent().getStringExtra("userId");
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));

        // Called last so that userId has already been read from the intent when the request is
        // built.
        getResultData();
    }


    private void getResultData() {
        // With no connection no request is made, no dialog is shown and the table stays empty.
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            AppPreferences appPreferences = AppPreferences.getPrefs(this);
            // The school comes from saved preferences and the student from the intent. enqueue
            // runs the call asynchronously, and Retrofit delivers the callbacks on the Android
            // main thread, where views may be touched.
            Call<StudentAttendanceReport> getResultCall = APIClient.getClient().create(SCHInterface.class).getStudentAttendanceReport(appPreferences.getStringValue("school_id"), userId);
            getResultCall.enqueue(new Callback<StudentAttendanceReport>() {
                @Override
                public void onResponse(Call<StudentAttendanceReport> call, Response<StudentAttendanceReport> response) {
                    dialog.dismiss();
                    // A null body, or a failure inside showResult, throws here. The catch only
                    // prints the stack trace, so the user sees no message and the table may be
                    // left partly built.
                    try {
                        if (response.body().getStatus()) {
                            attendanceReport = response.body();
                            showResult();
                        } else {
                            Toast.makeText(PTStudentAttendanceDetailActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<StudentAttendanceReport> call, Throwable t) {
                    dialog.dismiss();
                    // Network failures and failures to convert the response both land here and
                    // show the same generic error text.
                    Toast.makeText(PTStudentAttendanceDetailActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    private void showResult() {
        // Months appear in the order the server returns them. A null at any step of this chain
        // throws into the catch in onResponse.
        ArrayList<StudentAttendanceReport.Attendance> filterAttendance = attendanceReport.getData().getAttendancedata().getAttendance();
        // These running sums are filled while the month rows are built. The totals row reads them,
        // which is why it is drawn after every month row.
        int obtained = 0, total = 0, absent = 0;
        Log.d("----row-----", filterAttendance.size() + "");
        // Row 0 is the header, the row after the last month holds the totals
        for (int i = 0; i <= filterAttendance.size() + 1; i++) {
            Log.d("----row-----", i + "");
            StudentAttendanceReport.Attendance attendance;
            if (i == 0) {
                TableRow tablerow = (TableRow) LayoutInflater.from(this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                tablerow.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                // Exactly four columns, matching the four cells of every later row: Month, Absent,
                // Obtain/Total and %.
                for (int j = 0; j < 4; j++) {
                    TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_textview, tablerow, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) textView.getLayoutParams();
                    // The row background uses the border colour and the cells are white, so these
                    // bottom and right margins show through as grid lines between cells.
                    layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    if (j == 0) {
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                        textView.setText("Month");
                    } else if (j == 1) {
                        textView.setText("Absent");
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 2) {
                        textView.setText("Obtain/Total");
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 3) {
                        textView.setText("%");
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_60);
                    }
                    textView.setLayoutParams(layoutParams);
                    tablerow.addView(textView);
                }
                tableResult.addView(tablerow);
            } else if (i > filterAttendance.size()) {
                TableRow tablerow = (TableRow) LayoutInflater.from(this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                tablerow.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 4; j++) {
                    TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_textview, tablerow, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) textView.getLayoutParams();
                    layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);

                    if (j == 0) {
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                        textView.setText("Total");
                    } else if (j == 1) {
                        textView.setText(absent + "");
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 2) {
                        textView.setText(obtained + "/" + total);
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 3) {
                        // With a zero total the percent cell keeps whatever text the inflated
                        // layout holds, instead of dividing by zero.
                        if (total != 0) {
                            // Uses float division with two decimals, unlike the month cells: 19
                            // obtained of 23 total gives 1900/23 = 82.608…, shown as "82.61%".
                            // String.format uses the default locale, so the decimal separator can
                            // be a comma.
                            float f = obtained * 100.0f;
                            f = f / total;
                            textView.setText(String.format("%.2f", f) + "%");
                        }
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                    }
                    textView.setLayoutParams(layoutParams);
                    tablerow.addView(textView);
                }
                tableResult.addView(tablerow);

            } else {
                // The index is shifted by one because row 0 is the header. The sums are updated
                // before drawing, so the totals row includes this month.
                attendance = filterAttendance.get(i - 1);
                total = total + attendance.getTotal();
                obtained = obtained + attendance.getObtained();
                absent = absent + attendance.getAbsent();

                TableRow tablerow = (TableRow) LayoutInflater.from(this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                tablerow.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 4; j++) {
                    TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_textview, tablerow, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    textView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(getResources().getColor(R.color.colorPrimaryTextColor));
                    TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) textView.getLayoutParams();
                    layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);

                    if (j == 0) {
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                        textView.setText(attendance.getMonth());
                    } else if (j == 1) {
                        textView.setText(attendance.getAbsent() + "");
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 2) {
                        textView.setText(attendance.getObtained() + "/" + attendance.getTotal());
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 3) {
                        if (attendance.getTotal() != 0) {
                            // Integer arithmetic truncates: 2 obtained of 3 gives 200/3 = 66%, not
                            // 66.67%. Multiplying before dividing keeps small ratios from
                            // collapsing to 0.
                            textView.setText(((attendance.getObtained() * 100) / attendance.getTotal()) + "%");
                        } else {
                            // A month with a zero total shows 0% rather than dividing by zero.
                            textView.setText(0 + "%");
                        }
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_60);
                    }
                    textView.setLayoutParams(layoutParams);
                    tablerow.addView(textView);
                }
                tableResult.addView(tablerow);
            }
        }
    }


    /**
     * Returns true for every item, so no selection falls through to default handling. Only the
     * toolbar home button finishes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Back closes this screen directly through finish().
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}

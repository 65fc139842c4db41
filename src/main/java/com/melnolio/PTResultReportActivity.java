/*
 * Lists the students of one class as a three-column table of roll number, name with father's name,
 * and a "Show Result" link. onCreate reads classId from the intent and calls getResultData. That
 * method fetches the students for the stored school id and class and passes them to showResult,
 * which builds the table rows. Tapping a link opens PTResultPerformenceActivity with the student's
 * id and the class id.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melnolio.model.StudentReportList;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTResultReportActivity extends AppCompatActivity {
    TableLayout tableResult;
    ProgressDialog dialog;
    /**
     * Cleared at the start of every fetch and filled from the response before showResult draws it.
     */
    ArrayList<StudentReportList.Datum> studentList = new ArrayList<>();
    String className = "";
    /**
     * Set from the "classId" extra; it is sent with the fetch and passed on to the performance
     * screen.
     */
    String classId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptresult_report);
        tableResult = findViewById(R.id.tableResult);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.pt_student_list));

        findViewById(R.id.relFilter).setVisibility(View.GONE);
        className = getIntent().getStringExtra("className");
        classId = getIntent().getStringExtra("classId");
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        getResultData();
    }
    /**
     * Does nothing without a network connection. The dialog is dismissed before the response is
     * read, so it also closes when reading the body throws.
     */
    private void getResultData() {
        if (Utils.isNetworkConnected(PTResultReportActivity.this, true)) {
            studentList.clear();
            dialog = Utils.getProgressDialog(PTResultReportActivity.this);
            dialog.show();
            String schoolId = AppPreferences.getPrefs(this).getStringValue("school_id");
            APIClient.getClient().create(SCHInterface.class).getPTStudentDetails(schoolId, classId).enqueue(new Callback<StudentReportList>() {
                @Override
                public void onResponse(Call<StudentReportList> call, Response<StudentReportList> response) {
                    dialog.dismiss();
                    try {
                        // Each response.body() call reads the same parsed body; a null body throws
                        // and is only printed.
                        if (response.body().getStatus()) {
                            studentList.addAll(response.body().getData());
                            showResult(studentList);

                        } else {
                            Toast.makeText(PTResultReportActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception xx) {
                        xx.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<StudentReportList> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTResultReportActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Adds rows to tableResult without removing existing ones. It is called once per fetch from
     * onCreate.
     */
    private void showResult(ArrayList<StudentReportList.Datum> studentList) {
        // Runs size+1 times: index 0 is the header and index i shows student i-1. For example, 2
        // students give i = 0, 1, 2, which is 3 rows.
        for (int i = 0; i <= studentList.size(); i++) {
            if (i == 0) {
                TableRow row = (TableRow) LayoutInflater.from(this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                // The row takes the border color and each cell is white, so the 1-unit bottom and
                // right margins on the first two cells show thin lines between cells.
                row.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 3; j++) {
                    TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_textview, row, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    tv.setPadding(padding, padding, padding, padding);
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    TableRow.LayoutParams params = (TableRow.LayoutParams) tv.getLayoutParams();
                    // Only the first two columns get margins; the last column has no right or
                    // bottom gap.
                    if (j < 2) {
                        params.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    }
                    if (j == 0) {
                        // Column widths are the same in the header and data rows (margin_80,
                        // margin_160, margin_160), so the columns line up.
                        params.width = (int) getResources().getDimension(R.dimen.margin_80);
                        tv.setText("Roll No.");
                    } else if (j == 1) {
                        tv.setText("Student Name");
                        params.width = (int) getResources().getDimension(R.dimen.margin_160);
                    } else if (j == 2) {
                        // The header cell above the link column is left empty.
                        tv.setText("");
                        params.width = (int) getResources().getDimension(R.dimen.margin_160);
                    }
                    tv.setLayoutParams(params);
                    row.addView(tv);
                }
                tableResult.addView(row);
            } else {
                StudentReportList.Datum student = studentList.get(i - 1);
                TableRow row = (TableRow) LayoutInflater.from(this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                row.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 3; j++) {
                    TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_textview, row, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    tv.setPadding(padding, padding, padding, padding);
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    tv.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    tv.setTextColor(getResources().getColor(R.color.colorPrimaryTextColor));
                    TableRow.LayoutParams params = (TableRow.LayoutParams) tv.getLayoutParams();
                    if (j < 2) {
                        params.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    }
                    if (j == 0) {
                        params.width = (int) getResources().getDimension(R.dimen.margin_80);
                        tv.setText(student.getRollNo());
                    } else if (j == 1) {
                        // Name and father's name share one cell on two lines.
                        tv.setText(student.getUserName() + "\n" + student.getFatherName());
                        params.width = (int) getResources().getDimension(R.dimen.margin_160);
                    } else if (j == 2) {
                        // The student id is stored as the view's tag, so one listener type can
                        // serve every row without holding a row index.
                        tv.setTag(student.getId());
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Navigation happens only when the tag is a String; any other
                                    // tag type makes the tap do nothing.
                                    if (v.getTag() instanceof String) {
                                        Intent intentUserList = new Intent(PTResultReportActivity.this, PTResultPerformenceActivity.class);
                                        intentUserList.putExtra("userId", "" + v.getTag().toString().trim());
                                        intentUserList.putExtra("classId", "" + classId);
                                        startActivity(intentUserList);
                                    }
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        tv.setText("Show Result");
                        tv.setTextColor(getResources().getColor(R.color.colorLink));
                        // Adds the underline paint flag to the existing flags so the text looks
                        // like a link.
                        tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        params.width = (int) getResources().getDimension(R.dimen.margin_160);
                    }
                    tv.setLayoutParams(params);
                    row.addView(tv);
                }
                tableResult.addView(row);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so no menu selection reaches the superclass.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen, the same as the home button.
        finish();
    }
}

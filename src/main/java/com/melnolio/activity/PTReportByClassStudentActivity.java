/*
 * Shows the students of one class as a four-column table of roll number, student name, father name
 * and a "View Detail" link. The class comes from the intent's classId and the school from the
 * stored school id. onCreate sets up the toolbar and school name and calls getResultData, which
 * fetches the list into studentList and passes it to showResult to build the rows. Tapping a link
 * opens PTRemarkActivity with that student's id, the classId and the student's name as the title.
 */
package com.melnolio.activity;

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

import com.melnolio.R;
import com.melnolio.model.StudentReportList;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTReportByClassStudentActivity extends AppCompatActivity {


    /**
     * Filled by getResultData and passed to showResult; it is emptied before each fetch.
     */
    ArrayList<StudentReportList.Datum> studentList = new ArrayList<>();
    TableLayout tableResult;
    String className = "";
    String classId = "";
    /**
     * The progress dialog shown while the student list loads. It is dismissed in both callbacks.
     */
    ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_class_student_remark);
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
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(PTReportByClassStudentActivity.this).getStringValue("school_name"));
        // Loads as soon as the screen is built. With no network, getResultData does nothing and
        // the table stays empty.
        getResultData();

    }


    private void getResultData() {
        if (Utils.isNetworkConnected(PTReportByClassStudentActivity.this, true)) {
            studentList.clear();
            dialog = Utils.getProgressDialog(PTReportByClassStudentActivity.this);
            dialog.show();
            AppPreferences preferences = AppPreferences.getPrefs(PTReportByClassStudentActivity.this);

            SCHInterface mAPI = APIClient.getClient().create(SCHInterface.class);
            // The school id comes from stored preferences and the class id from the intent.
            mAPI.getPTStudentDetails(preferences.getStringValue("school_id"), classId).enqueue(new Callback<StudentReportList>() {
                @Override
                public void onResponse(Call<StudentReportList> call, Response<StudentReportList> response) {
                    dialog.dismiss();
                    try {
                        // A null body throws here and is only logged by the catch, so no table is
                        // drawn.
                        if (response.body().getStatus()) {
                            // Appends to the list cleared at the start of getResultData. A null
                            // data list throws and is only logged.
                            studentList.addAll(response.body().getData());
                            showResult(studentList);
                        } else {
                            Toast.makeText(PTReportByClassStudentActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<StudentReportList> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTReportByClassStudentActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    // Row 0 is the header; each following row shows one student
    private void showResult(ArrayList<StudentReportList.Datum> studentList) {
        TableRow tr;

        // The loop runs up to size inclusive. j = 0 builds the header, and each j from 1 to size
        // shows student j - 1, so three students give four rows. An empty list still gets the
        // header row.
        for (int j = 0; j <= studentList.size(); j++) {
            if (j == 0) {
                tr = (TableRow) LayoutInflater.from(this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                // The row uses the border colour, and each white cell in the first three columns
                // keeps a right and bottom margin. The row colour shows through those gaps as grid
                // lines. The fourth column has no margin, so it has no line on its right.
                tr.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                for (int i = 0; i < 4; i++) {
                    final TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_textview, tr, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    tv.setPadding(padding, padding, padding, padding);
                    tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    TableRow.LayoutParams params = (TableRow.LayoutParams) tv.getLayoutParams();
                    if (i < 3) {
                        params.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    }
                    if (i == 0) {
                        params.width = (int) getResources().getDimension(R.dimen.margin_100);
                        tv.setText("Roll No.");
                    } else if (i == 1) {
                        tv.setText("Student Name");
                        params.width = (int) getResources().getDimension(R.dimen.margin_160);
                    } else if (i == 2) {
                        tv.setText("Father Name");
                        params.width = (int) getResources().getDimension(R.dimen.margin_160);
                    } else if (i == 3) {
                        // The link column's header cell is left blank.
                        tv.setText("");
                        params.width = (int) getResources().getDimension(R.dimen.margin_160);
                    }
                    tv.setLayoutParams(params);
                    tr.addView(tv);
                }
                tableResult.addView(tr);
            } else {
                // Shifted by one because row 0 is the header.
                final StudentReportList.Datum singleStudent = studentList.get(j - 1);
                tr = (TableRow) LayoutInflater.from(this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                tr.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                for (int i = 0; i < 4; i++) {
                    final TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_textview, tr, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    tv.setPadding(padding, padding, padding, padding);
                    tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    tv.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    tv.setTextColor(getResources().getColor(R.color.colorPrimaryTextColor));

                    TableRow.LayoutParams params = (TableRow.LayoutParams) tv.getLayoutParams();
                    if (i < 3) {
                        params.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    }
                    if (i == 0) {
                        params.width = (int) getResources().getDimension(R.dimen.margin_100);
                        tv.setText(singleStudent.getRollNo());
                    } else if (i == 1) {
                        tv.setText(singleStudent.getUserName());
                        params.width = (int) getResources().getDimension(R.dimen.margin_160);
                    } else if (i == 2) {
                        tv.setText(singleStudent.getFatherName());
                        params.width = (int) getResources().getDimension(R.dimen.margin_160);
                    } else if (i == 3) {
                        // The student's id is stored as the view's tag and read back in the click
                        // handler.
                        tv.setTag(singleStudent.getId());
                        String studentNeme=singleStudent.getUserName();

                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Only a String tag opens the detail screen. If getId returns
                                    // another type, or null, the tap does nothing.
                                    if (view.getTag() instanceof String) {

                                        Intent intent = new Intent(PTReportByClassStudentActivity.this, PTRemarkActivity.class);
                                        // Appending the value to an empty string passes the id,
                                        // the class id and the name as strings.
                                        intent.putExtra("userId", "" + view.getTag().toString().trim());
                                        intent.putExtra("classId", "" + classId);
                                        intent.putExtra("title", "" + studentNeme);
                                        startActivity(intent);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        tv.setText("View Detail");
                        tv.setTextColor(getResources().getColor(R.color.colorLink));
                        tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        params.width = (int) getResources().getDimension(R.dimen.margin_160);

                    }
                    tv.setLayoutParams(params);
                    tr.addView(tv);
                }
                tableResult.addView(tr);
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
        finish();
    }
}

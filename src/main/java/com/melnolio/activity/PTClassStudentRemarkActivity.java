/*
 * Shows one class's students in a table fetched from the server, each row with a Remark link that
 * opens PTRemarkActivity for that student. onCreate reads classId from the launching Intent, sets
 * up the toolbar and school-name header, then calls getResultData. getResultData sends an
 * asynchronous request with the stored school id and classId. On a true status the callback fills
 * studentList and hands it to showResult, which builds the table rows. The shared dialog field is
 * shown before the request and dismissed by whichever callback runs.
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
import androidx.appcompat.widget.Toolbar;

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

public class PTClassStudentRemarkActivity extends AppCompatActivity {

    /**
     * Kept as a field so the anonymous Retrofit callback can dismiss the same dialog that
     * getResultData showed.
     */
    ProgressDialog dialog;
    /**
     * Cleared at the start of each request and filled only when the response status is true;
     * showResult reads from it.
     */
    ArrayList<StudentReportList.Datum> studentList = new ArrayList<>();
    String className = "";
    /**
     * Comes from the "classId" Intent extra; it is sent with the request and forwarded to
     * PTRemarkActivity from each Remark click.
     */
    String classId = "";
    TableLayout tableResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_class_student_remark);

        tableResult = findViewById(R.id.tableResult);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.pt_student_list));

        findViewById(R.id.relFilter).setVisibility(View.GONE);

        className = getIntent().getStringExtra("className");
        classId = getIntent().getStringExtra("classId");


        // Only the school name line of the header is used on this screen; the border and student
        // info views are hidden.
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));

        // Runs on every onCreate, so a recreated activity, for example after rotation, fetches the
        // list again because nothing is saved in savedInstanceState.
        getResultData();
    }

    private void getResultData() {
        // When this check fails no request is made and the table stays empty.
        if (Utils.isNetworkConnected(this, true)) {
            studentList.clear();
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            AppPreferences prefs = AppPreferences.getPrefs(this);

            SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
            // The school id comes from stored preferences and the class id from the launching
            // Intent.
            Call<StudentReportList> call = apiInterface.getPTStudentDetails(prefs.getStringValue("school_id"), classId);
            // enqueue returns at once; Retrofit on Android delivers onResponse and onFailure on
            // the main thread, so the view work in them is allowed.
            call.enqueue(new Callback<StudentReportList>() {
                @Override
                public void onResponse(Call<StudentReportList> call, Response<StudentReportList> response) {
                    // Dismissed before the body is read, so the dialog closes even when reading
                    // the body throws.
                    dialog.dismiss();

                    // Retrofit gives a null body for non-2xx responses; getStatus then throws, the
                    // catch below takes it, and the table stays empty with no message.
                    try {
                        if (response.body().getStatus()) {
                            studentList.addAll(response.body().getData());
                            showResult(studentList);
                        } else
                            Toast.makeText(PTClassStudentRemarkActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<StudentReportList> call, Throwable t) {
                    // Network or conversion failures show the generic api_error text instead of a
                    // server message.
                    dialog.dismiss();
                    Toast.makeText(PTClassStudentRemarkActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // Row 0 is the header; every following row shows one student.
    private void showResult(ArrayList<StudentReportList.Datum> dataList) {
        LayoutInflater inflater = LayoutInflater.from(PTClassStudentRemarkActivity.this);
        TableRow tableRow = null;
        TextView textView = null;
        String headerArray[] = {"Roll", "Student Name", "Action"};

        // Runs size + 1 times because index 0 is the header. With 3 students r goes 0..3,
        // producing 4 rows, and rows 1..3 show dataList.get(0..2). An empty list yields only the
        // header row.
        for (int r = 0; r <= dataList.size(); r++) {
            StudentReportList.Datum datum = null;
            if (r == 0) {
                // Inflated with tableResult as parent but not attached, so it gets table layout
                // params; it is added explicitly once its cells are built.
                tableRow = (TableRow) inflater.inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                tableRow.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));

                for (int j = 0; j < headerArray.length; j++) {
                    textView = (TextView) inflater.inflate(R.layout.layout_textview, tableRow, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    // The cast holds because each cell was inflated with tableRow as parent, which
                    // gives it TableRow.LayoutParams.
                    TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) textView.getLayoutParams();
                    // Every column except the last gets a 1-unit bottom and right margin. The
                    // white cells then leave thin gaps that show the row's border-colored
                    // background as grid lines.
                    if (j < headerArray.length - 1) {
                        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    }
                    // Header column widths are 40, 200 and 160 dimension units for Roll, Student
                    // Name and Action.
                    if (j == 0) {
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_40);
                        textView.setText(headerArray[j]);
                    } else if (j == 1) {
                        textView.setText(headerArray[j]);
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_200);
                    } else if (j == 2) {
                        textView.setText(headerArray[j]);
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_160);
                    }
                    textView.setLayoutParams(layoutParams);
                    tableRow.addView(textView);
                }
                tableResult.addView(tableRow);
            } else {
                // Offset by one because row 0 was the header.
                datum = dataList.get(r - 1);
                tableRow = (TableRow) inflater.inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                tableRow.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));

                for (int j = 0; j < headerArray.length; j++) {
                    textView = (TextView) inflater.inflate(R.layout.layout_textview, tableRow, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    textView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(getResources().getColor(R.color.colorPrimaryTextColor));
                    TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) textView.getLayoutParams();
                    if (j < headerArray.length - 1) {
                        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    }
                    if (j == 0) {
                        // Data cell widths are 80, 160 and 120 units, which differ from the header
                        // widths above.
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_80);
                        textView.setText(datum.getRollNo());
                    } else if (j == 1) {
                        // The name and, on a second line in parentheses, the father's name share
                        // one cell.
                        textView.setText(datum.getUserName() + "\n" + "(" + datum.getFatherName() + ")");
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_160);
                    } else if (j == 2) {
                        // The student id is stored on the view so the click handler can read it
                        // back without keeping datum.
                        textView.setTag(datum.getId());
                        // Copied into a final local so the anonymous listener can capture this
                        // row's name.
                        final String studentName = datum.getUserName();
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The activity opens only when the tag is a String; if getId
                                    // returns any other type, the click does nothing.
                                    if (v.getTag() instanceof String) {
                                        Intent i = new Intent(PTClassStudentRemarkActivity.this, PTRemarkActivity.class);
                                        // PTRemarkActivity receives the student id as "userId",
                                        // the class as "classId" and the student name as "title".
                                        i.putExtra("userId", "" + v.getTag().toString().trim());
                                        i.putExtra("classId", "" + classId);
                                        i.putExtra("title", "" + studentName);
                                        startActivity(i);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        textView.setText("Remark");
                        textView.setTextColor(getResources().getColor(R.color.colorLink));
                        // Link color plus underline make the Remark cell look clickable, keeping
                        // any paint flags the layout already set.
                        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_120);
                    }
                    textView.setLayoutParams(layoutParams);
                    tableRow.addView(textView);
                }
                tableResult.addView(tableRow);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen; true is returned for every item, so no menu item
        // reaches the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling the superclass.
        finish();
    }
}

/*
 * Shows the exam schedule for the student's class. onCreate builds the header and an adapter over
 * itemList, then requests the schedule by school id and class id. The reply sets the exam name and
 * copies into itemList only the rows that have a non-blank start time. The adapter is then
 * notified whatever the outcome. Both back and the toolbar up arrow just finish the screen.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.adapter.StudentExamScheduleAdapter;
import com.melnolio.model.STTExamSchedule;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STExamScheduleActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    StudentExamScheduleAdapter scheduleAdapter;
    /**
     * Shared with scheduleAdapter, so it is cleared and refilled in place.
     */
    ArrayList<STTExamSchedule.Datum> itemList = new ArrayList<>();
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_exam_schedule);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.exam_schedule));

        ((TextView) findViewById(R.id.textSchoolName)).
                setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        String className = AppPreferences.getPrefs(this).getStringValue("student_name") + " "
                + "(" + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")";
        ((TextView) findViewById(R.id.textStudentInfo)).setText(className);

        // Must run before the request, so scheduleAdapter exists when the reply calls
        // notifyDataSetChanged.
        setRecyclerView();

        if (Utils.isNetworkConnected(this, true)) {
            progressDialog = Utils.getProgressDialog(this);
            progressDialog.show();
            Call<STTExamSchedule> call = APIClient.getClient().create(SCHInterface.class).getSTExamSchedule(
                    AppPreferences.getPrefs(this).getStringValue("school_id"),
                    AppPreferences.getPrefs(this).getStringValue("st_classID")
            );
            call.enqueue(new Callback<STTExamSchedule>() {
                @Override
                public void onResponse(Call<STTExamSchedule> call, Response<STTExamSchedule> response) {
                    // The dialog is dismissed first, so it closes whatever the body holds.
                    progressDialog.dismiss();
                    // Clearing before the body is read means a false status or a thrown error
                    // shows an empty schedule.
                    itemList.clear();
                    try {
                        if (response.body().getStatus()) {
                            ((TextView) findViewById(R.id.examName)).setText(response.body().getExamName());

                            for (STTExamSchedule.Datum datum : response.body().getData()) {
                                // Rows with a null or whitespace-only start time are left out, so
                                // a start time of "  " drops the row.
                                if (datum.getFromTime() != null && !datum.getFromTime().trim().equals("")) {
                                    itemList.add(datum);
                                }
                            }
                        } else {
                            // A false status shows the server's message, read through getMesssage.
                            Toast.makeText(STExamScheduleActivity.this, "" + response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block, so the list view updates on success, on a false
                    // status and on exceptions alike.
                    scheduleAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<STTExamSchedule> call, Throwable t) {
                    progressDialog.dismiss();
                    // On a network or conversion failure, the dialog closes, the generic error
                    // shows, and itemList is left as it was.
                    Toast.makeText(STExamScheduleActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    private void setRecyclerView() {
        recyclerView = findViewById(R.id.recyclerTimeTable);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        scheduleAdapter = new StudentExamScheduleAdapter(this, itemList);
        recyclerView.setAdapter(scheduleAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow finishes the screen, and every item then goes on to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}

/*
 * Shows a three-column grid of either homework or class-attendance entries for the user's school,
 * and reloads it from the server on every resume. onCreate reads the launch extras, hides the
 * student-info header and sets up the toolbar. For the exam-schedule action it also reveals a
 * button that opens PTExamScheduleActivity. onResume uses the "privous_action" extra to choose the
 * homework or attendance request, builds the matching adapter over its list, and the callback
 * refills that list in place. One progress dialog field is reused across resumes, so every
 * callback dismisses the same dialog.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.adapter.PTStudentClassAttendanceAdapter;
import com.melnolio.adapter.PTStudentClassHomeWorkAdapter;
import com.melnolio.model.PTClassAttendance;
import com.melnolio.model.PTHomeWork;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTStudentClassActivity extends AppCompatActivity {

    RecyclerView recyclerClass;
    ProgressDialog dialog;
   /**
    * Static, so its value outlives this screen and is shared by every instance. onCreate
    * overwrites it only when a "type" extra is present; otherwise the value from an earlier launch
    * stays.
    */
   public static String type = "";
    String title = "";

    PTStudentClassHomeWorkAdapter classAdapter;
    PTStudentClassAttendanceAdapter classAttendanceAdapter;
    /**
     * Both lists belong to the activity and are handed to the adapters. The callbacks clear and
     * refill them in place, so the adapter built over a list sees the new rows once it is
     * notified.
     */
    ArrayList<PTHomeWork.Datum> classListHomeWork = new ArrayList<>();
    ArrayList<PTClassAttendance.Datum> classListAttendance = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptstudent_class);

        Log.e("privous_action", "onCreate: "+getIntent().getStringExtra("privous_action"));

        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);


        // Every launch must carry a "privous_action" extra, because it is compared here and in
        // onResume without a null check. Only the exact value "exame_schedule" shows the new-exam
        // button.
        if (getIntent().getStringExtra("privous_action").equals("exame_schedule")) {
            findViewById(R.id.newExam).setVisibility(View.VISIBLE);

            findViewById(R.id.newExam).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same action value is passed on to the exam schedule screen.
                    startActivity(new Intent(PTStudentClassActivity.this, PTExamScheduleActivity.class).putExtra("privous_action", "exame_schedule"));
                }
            });
        }

        // Without a "title" extra the title stays empty; it is handed to whichever adapter
        // setRecyclerView creates.
        if (getIntent().getStringExtra("title") != null)
            title = getIntent().getStringExtra("title");

        if (getIntent().getStringExtra("type") != null)
            type = getIntent().getStringExtra("type");

        ((TextView)findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(PTStudentClassActivity.this).getStringValue("school_name"));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Class");

        classListAttendance.clear();
        classListHomeWork.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When offline, no dialog is shown and no request is made, so the grid keeps whatever rows
        // the last successful load left.
        if (Utils.isNetworkConnected(PTStudentClassActivity.this, true)) {
            // One dialog for every resume, so a request still loading from an earlier resume
            // dismisses the same dialog and none is left on screen.
            if (dialog == null)
                dialog = Utils.getProgressDialog(PTStudentClassActivity.this);
            dialog.show();

            SCHInterface apiService = APIClient.getClient().create(SCHInterface.class);
            // "homework_assignment", in any case, loads homework; every other action,
            // "exame_schedule" included, loads attendance. The same action string is sent as the
            // request's third argument, after the stored school and user ids.
            if (getIntent().getStringExtra("privous_action").equalsIgnoreCase("homework_assignment")) {
                // The adapter must exist before the request is enqueued, since the callback calls
                // notifyDataSetChanged on it. Each resume replaces the adapter with a new one over
                // the same list.
                setRecyclerView("homework");

                apiService.getPTHomeWork(AppPreferences.getPrefs(PTStudentClassActivity.this).getStringValue("school_id"),
                        AppPreferences.getPrefs(PTStudentClassActivity.this).getStringValue("user_id"),
                        getIntent().getStringExtra("privous_action")).enqueue(new Callback<PTHomeWork>() {
                    @Override
                    public void onResponse(Call<PTHomeWork> call, Response<PTHomeWork> response) {
                        // The dialog is dismissed before parsing, so it closes even when the body
                        // turns out to be unusable.
                        dialog.dismiss();
                        try {
                            Log.e("classes__rsponce_", "onResponse: " + response.toString());
                            Log.e("schoolid__rsponce", "onResponse: school_id");
                            // Clearing first keeps repeated resumes from stacking duplicate rows.
                            // With a false status the list stays empty and the server message is
                            // shown instead.
                            classListHomeWork.clear();
                            // An HTTP error response has no body, so the status check throws; the
                            // catch only logs it, and the adapter is not notified.
                            PTHomeWork resource = response.body();
                            if (resource.getStatus()) {
                                classListHomeWork.addAll(resource.getData());
                            } else {
                                Toast.makeText(PTStudentClassActivity.this, "" + resource.getMesssage(), Toast.LENGTH_SHORT).show();
                            }
                            // This is reached for both statuses, so a false status redraws the
                            // grid empty.
                            classAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<PTHomeWork> call, Throwable t) {
                        dialog.dismiss();
                        Toast.makeText(PTStudentClassActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();

                    }
                });
            } else {
                // Mirrors the homework branch with the attendance request, list and adapter.
                setRecyclerView("attendance");
                apiService.getPTClassAttendance(AppPreferences.getPrefs(PTStudentClassActivity.this).getStringValue("school_id"),
                        AppPreferences.getPrefs(PTStudentClassActivity.this).getStringValue("user_id"),
                        getIntent().getStringExtra("privous_action")).enqueue(new Callback<PTClassAttendance>() {
                    @Override
                    public void onResponse(Call<PTClassAttendance> call, Response<PTClassAttendance> response) {
                        dialog.dismiss();
                        try {
                            Log.e("classes__rsponce_", "onResponse: " + response.toString());
                            Log.e("schoolid__rsponce", "onResponse: school_id");
                            classListAttendance.clear();
                            PTClassAttendance resource = response.body();
                            if (resource.getStatus()) {
                                classListAttendance.addAll(resource.getData());
                            } else {
                                Toast.makeText(PTStudentClassActivity.this, "" + resource.getMesssage(), Toast.LENGTH_SHORT).show();
                            }
                            classAttendanceAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<PTClassAttendance> call, Throwable t) {
                        dialog.dismiss();
                        Toast.makeText(PTStudentClassActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();

                    }
                });
            }

        }
    }

    /**
     * The parameter shadows the static type field. "homework", in any case, builds the homework
     * adapter and anything else builds the attendance adapter. Only the field for the chosen kind
     * is reassigned, and both adapters get the title and a grid of three columns.
     */
    private void setRecyclerView(String type) {
        recyclerClass = findViewById(R.id.recyclerClass);
        recyclerClass.setLayoutManager(new GridLayoutManager(PTStudentClassActivity.this, 3));
        if (type.equalsIgnoreCase("homework")) {
            classAdapter = new PTStudentClassHomeWorkAdapter(PTStudentClassActivity.this, title, classListHomeWork);
            recyclerClass.setAdapter(classAdapter);
        } else {
            classAttendanceAdapter = new PTStudentClassAttendanceAdapter(PTStudentClassActivity.this, title, classListAttendance);
            recyclerClass.setAdapter(classAttendanceAdapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, the same as back; other menu items are left
        // unhandled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

/*
 * Shows a three-column grid of classes for downloads, as homework or as attendance. The
 * "privous_action" extra picks which list is used and is also sent to the server. onCreate empties
 * both lists and, when online, calls setRecyclerView to attach the matching adapter to an empty
 * list. It then enqueues one request whose callback fills that list and notifies the adapter. The
 * newMessage button opens UploadFileActivity. The type field and the attendance list are static,
 * so every instance of the screen shares them.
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

public class PTDownloadClassActivity extends AppCompatActivity {

    RecyclerView recyclerClass;
    /**
     * Only one of the two adapters is created in each onCreate, depending on the chosen list. The
     * other stays null.
     */
    PTStudentClassHomeWorkAdapter classAdapter;
    PTStudentClassAttendanceAdapter classAttendanceAdapter;


    ProgressDialog dialog;
    String title = "Downloads";
    /**
     * Static, so it is set from the "type" extra only when present. Otherwise it keeps the value
     * an earlier instance left.
     */
    public static String type = "";

    ArrayList<PTHomeWork.Datum> classListHomeWork = new ArrayList<>();
    /**
     * Static and shared by every instance, which is why the attendance callback clears it again
     * before filling it.
     */
    public static ArrayList<PTClassAttendance.Datum> classListAttendance = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_class);
        Log.e("privous_action", "onCreate: " + getIntent().getStringExtra("privous_action"));

        // Opens the upload screen on top of this one, without finishing it.
        findViewById(R.id.newMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PTDownloadClassActivity.this, UploadFileActivity.class));
            }
        });

        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);

        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }

        String schoolName = AppPreferences.getPrefs(this).getStringValue("school_name");
        ((TextView) findViewById(R.id.textSchoolName)).setText(schoolName);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Downloads");

        // Both lists are emptied before fetching; the homework callback only appends.
        classListAttendance.clear();
        classListHomeWork.clear();

        if (Utils.isNetworkConnected(PTDownloadClassActivity.this, true)) {
            // The dialog is created only when connected, which is also the only case where a
            // callback is enqueued. The callbacks therefore never find it unset.
            dialog = Utils.getProgressDialog(this);
            dialog.show();

            SCHInterface method = APIClient.getClient().create(SCHInterface.class);
            // The "privous_action" extra must be present, because calling equalsIgnoreCase on a
            // missing extra throws. Only the exact value "homework_assignment" (any case) selects
            // homework, and every other value selects attendance.
            if (getIntent().getStringExtra("privous_action").equalsIgnoreCase("homework_assignment")) {
                // The adapter is attached before the request starts, so the callback only has to
                // fill the list and notify.
                setRecyclerView("homework");
                Call<PTHomeWork> call = method.getPTHomeWork(
                        AppPreferences.getPrefs(this).getStringValue("school_id"),
                        AppPreferences.getPrefs(this).getStringValue("user_id"),
                        getIntent().getStringExtra("privous_action")
                );
                call.enqueue(new Callback<PTHomeWork>() {
                    @Override
                    public void onResponse(Call<PTHomeWork> call, Response<PTHomeWork> response) {
                        dialog.dismiss();
                        try {
                            Log.e("classes__rsponce_", "onResponse: " + response.toString());
                            Log.e("schoolid__rsponce", "onResponse: school_id");
                            PTHomeWork homeWork = response.body();
                            if (homeWork.getStatus()) {
                                // On a true status the returned rows are appended. On a false
                                // status the list stays empty.
                                classListHomeWork.addAll(homeWork.getData());
                            } else {
                                Toast.makeText(PTDownloadClassActivity.this, "" + homeWork.getMesssage(), Toast.LENGTH_SHORT).show();
                            }

                            // Called on both outcomes. On a false status it redraws the grid with
                            // the empty list.
                            classAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<PTHomeWork> call, Throwable t) {
                        dialog.dismiss();
                        Toast.makeText(PTDownloadClassActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // The attendance request sends the same school_id and user_id, with the action
                // extra as the third argument.
                setRecyclerView("attendance");
                Call<PTClassAttendance> call = method.getPTClassAttendance(
                        AppPreferences.getPrefs(this).getStringValue("school_id"),
                        AppPreferences.getPrefs(this).getStringValue("user_id"),
                        getIntent().getStringExtra("privous_action")
                );
                call.enqueue(new Callback<PTClassAttendance>() {
                    @Override
                    public void onResponse(Call<PTClassAttendance> call, Response<PTClassAttendance> response) {
                        dialog.dismiss();
                        try {
                            Log.e("classes__rsponce_", "onResponse: " + response.toString());
                            Log.e("schoolid__rsponce", "onResponse: school_id");
                            // Cleared first: a screen recreated while this request was loading
                            // fills the same static list from its own request too.
                            classListAttendance.clear();
                            PTClassAttendance attendance = response.body();
                            if (attendance.getStatus()) {
                                // Filled only on a true status. A false status shows the server's
                                // message and leaves the grid empty.
                                classListAttendance.addAll(attendance.getData());
                            } else {
                                Toast.makeText(PTDownloadClassActivity.this, "" + attendance.getMesssage(), Toast.LENGTH_SHORT).show();
                            }

                            classAttendanceAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<PTClassAttendance> call, Throwable t) {
                        dialog.dismiss();
                        Toast.makeText(PTDownloadClassActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Any listType other than "homework" builds the attendance adapter. The grid always uses three
     * columns.
     */
    private void setRecyclerView(String listType) {
        recyclerClass = findViewById(R.id.recyclerClass);
        recyclerClass.setLayoutManager(new GridLayoutManager(this, 3));
        if (listType.equalsIgnoreCase("homework")) {
            classAdapter = new PTStudentClassHomeWorkAdapter(this, title, classListHomeWork);
            recyclerClass.setAdapter(classAdapter);
        } else {
            classAttendanceAdapter = new PTStudentClassAttendanceAdapter(this, title, classListAttendance);
            recyclerClass.setAdapter(classAttendanceAdapter);
        }
    }

    /**
     * Returns true only for the home item. Every other item returns false without reaching the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                success = false;
                break;
        }
        return success;
    }

    /**
     * Back closes the screen directly and does not go through the superclass.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}

/*
 * Shows a three-column grid of either homework or attendance entries for the logged-in user,
 * fetched once when the screen is created. onCreate clears the lists, picks the branch from the
 * privous_action extra, builds the matching adapter through setRecyclerView, and only then
 * enqueues the Retrofit request. The request's callback appends the returned items to the list
 * behind that adapter and refreshes it. School and user ids come from AppPreferences. The
 * attendance list and type are static, so every instance of the screen shares them and they
 * outlive it.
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

public class PTTeacherClassActivity extends AppCompatActivity {

    ProgressDialog dialog;
        /**
         * Handed unchanged to the constructor of whichever adapter setRecyclerView builds.
         */
        String title="Notification";
    RecyclerView recyclerClass;
    PTStudentClassHomeWorkAdapter classAdapter;
    PTStudentClassAttendanceAdapter classAttendanceAdapter;
    ArrayList<PTHomeWork.Datum> classListHomeWork=new ArrayList<>();
  /**
   * Static, so every instance of this screen shares one list; onCreate clears it before each
   * fetch.
   */
  public static   ArrayList<PTClassAttendance.Datum> classListAttendance=new ArrayList<>();
/**
 * Overwritten only when the launching intent carries a type extra; otherwise it keeps the value
 * from an earlier launch, or the empty string.
 */
public static   String type="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_class);
        Log.e("privous_action", "onCreate: "+getIntent().getStringExtra("privous_action"));
       if (getIntent().getStringExtra("type")!=null)
       {
           type=getIntent().getStringExtra("type");
       }

        findViewById(R.id.newMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PTTeacherClassActivity.this, CreateNotificationActivity.class).putExtra("privous_action","NotificationClass"));
            }
        });
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(PTTeacherClassActivity.this).getStringValue("school_name"));
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Notification Msg");

        // Both lists are emptied first because the callbacks append with addAll; without this,
        // entries kept in the static list from an earlier instance would be shown again alongside
        // the new ones.
        classListAttendance.clear();
        classListHomeWork.clear();
        // With no connection no request is made and the grid stays empty.
        if (Utils.isNetworkConnected(PTTeacherClassActivity.this, true)) {
            dialog = Utils.getProgressDialog(PTTeacherClassActivity.this);
            dialog.show();

            SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
            // The launching intent must carry privous_action, since it is dereferenced here
            // without a null check. Only homework_assignment, in any letter case, selects
            // homework; every other value takes the attendance branch.
            if (getIntent().getStringExtra("privous_action").equalsIgnoreCase("homework_assignment")) {
                // The adapter is created before the request is enqueued, so classAdapter is
                // non-null by the time onResponse calls notifyDataSetChanged.
                setRecyclerView("homework");
                // The third argument comes from the PrivousAction extra, while the attendance
                // branch below passes the privous_action value itself.
                apiInterface.getPTHomeWork(AppPreferences.getPrefs(PTTeacherClassActivity.this).getStringValue("school_id"), AppPreferences.getPrefs(this).getStringValue("user_id"), getIntent().getStringExtra("PrivousAction")).enqueue(new Callback<PTHomeWork>() {
                    @Override
                    public void onResponse(Call<PTHomeWork> call, Response<PTHomeWork> response) {
                        // Dismissed before parsing so the dialog closes even if the code below
                        // throws.
                        dialog.dismiss();
                        try {
                            Log.e("classes__rsponce_", "onResponse: " + response.toString());
                            Log.e("schoolid__rsponce", "onResponse: " + "school_id");
                            PTHomeWork homeWork = response.body();
                            // A null body makes this line throw; the catch only prints the trace,
                            // so the list stays empty and the grid shows nothing.
                            if (homeWork.getStatus()) {
                                classListHomeWork.addAll(homeWork.getData());
                            } else {
                                Toast.makeText(PTTeacherClassActivity.this, "" + homeWork.getMesssage(), Toast.LENGTH_SHORT).show();
                            }
                            // Called on both branches; after a false status the list is still
                            // empty, so the refresh leaves the grid blank.
                            classAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<PTHomeWork> call, Throwable t) {
                        dialog.dismiss();
                        // Network and conversion failures end here with the generic API error
                        // text, and the list stays empty.
                        Toast.makeText(PTTeacherClassActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                setRecyclerView("attendance");
                apiInterface.getPTClassAttendance(AppPreferences.getPrefs(PTTeacherClassActivity.this).getStringValue("school_id"), AppPreferences.getPrefs(this).getStringValue("user_id"), getIntent().getStringExtra("privous_action")).enqueue(new Callback<PTClassAttendance>() {
                    @Override
                    public void onResponse(Call<PTClassAttendance> call, Response<PTClassAttendance> response) {
                        dialog.dismiss();
                        try {
                            Log.e("classes__rsponce_", "onResponse: " + response.toString());
                            Log.e("schoolid__rsponce", "onResponse: " + "school_id");
                            PTClassAttendance attendance = response.body();
                            if (attendance.getStatus()) {
                                // Same handling as the homework branch: items are appended on a
                                // true status, otherwise the server's message is shown.
                                classListAttendance.addAll(attendance.getData());
                            } else {
                                Toast.makeText(PTTeacherClassActivity.this, "" + attendance.getMesssage(), Toast.LENGTH_SHORT).show();
                            }
                            classAttendanceAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<PTClassAttendance> call, Throwable t) {
                        dialog.dismiss();
                        Toast.makeText(PTTeacherClassActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private void setRecyclerView(String type) {
        recyclerClass = findViewById(R.id.recyclerClass);
        // Three columns per row whichever adapter is attached.
        recyclerClass.setLayoutManager(new GridLayoutManager(this, 3));
         // Any value other than homework, ignoring case, builds the attendance adapter; each call
         // replaces the adapter on the same RecyclerView.
         if (type.equalsIgnoreCase("homework"))
         {
             classAdapter = new PTStudentClassHomeWorkAdapter(PTTeacherClassActivity.this, title,classListHomeWork);
             recyclerClass.setAdapter(classAdapter);
         }
         else
         {
             classAttendanceAdapter = new PTStudentClassAttendanceAdapter(PTTeacherClassActivity.this,title,classListAttendance);
             recyclerClass.setAdapter(classAttendanceAdapter);


         }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen; other items return false, so this method does
        // not consume them.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }




}

/*
 * Loads the periods of one class from the server and lists them for staff. The header shows the
 * school name from preferences and the class name from the intent. onCreate binds an adapter to
 * timeTableList first. If the network check passes, it then requests the periods for the pref
 * school_id and the classId extra. The response callback refills that same list and tells the
 * adapter to redraw, and the up arrow closes the screen.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.adapter.PTAllTimeTableAdapter;
import com.melnolio.model.PTTimeTableDetailsList;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Staff view of one class's timetable (extras className, classId): every period with its time.
 */
public class PTStudentTimeTableActivity extends AppCompatActivity {

    RecyclerView recyclerTimeTable;
    PTAllTimeTableAdapter timeTableAdapter;
    /**
     * The adapter holds this same instance, so the callback changes it in place and never replaces
     * it. Assigning a new list here would leave the adapter showing the old rows.
     */
    ArrayList<PTTimeTableDetailsList.ItemList> timeTableList = new ArrayList<>();
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.student_time_table));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(getIntent().getStringExtra("className"));

        recyclerTimeTable = findViewById(R.id.recyclerList);
        recyclerTimeTable.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before the request, so the screen starts with an empty list and
        // the callback only has to call notifyDataSetChanged.
        timeTableAdapter = new PTAllTimeTableAdapter(this, timeTableList);
        recyclerTimeTable.setAdapter(timeTableAdapter);

        // With no connection nothing is requested, no dialog appears and the list stays empty.
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            APIClient.getClient().create(SCHInterface.class).getPTTimeTable(AppPreferences.getPrefs(this).getStringValue("school_id"),
                    getIntent().getStringExtra("classId")).enqueue(new Callback<PTTimeTableDetailsList>() {
                @Override
                public void onResponse(Call<PTTimeTableDetailsList> call, Response<PTTimeTableDetailsList> response) {
                    dialog.dismiss();
                    // The list is cleared before the status check. A false status, or a body that
                    // throws inside the try, therefore ends with an empty list rather than the
                    // previous rows.
                    timeTableList.clear();
                    try {
                        if (response.body().getStatus()) {
                            timeTableList.addAll(response.body().getItemList());
                        } else {
                            Toast.makeText(PTStudentTimeTableActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A null body throws on getStatus and lands here; it is only printed, and
                        // the list stays cleared.
                        e.printStackTrace();
                    }
                    // This sits outside the try, so it runs on every response path, including
                    // after a caught exception, and the view matches the list.
                    timeTableAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<PTTimeTableDetailsList> call, Throwable t) {
                    // A failed call leaves the list as it was and shows only the generic api_error
                    // text.
                    dialog.dismiss();
                    Toast.makeText(PTStudentTimeTableActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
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

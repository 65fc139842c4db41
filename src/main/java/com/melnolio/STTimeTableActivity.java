/*
 * Lists the periods of the student's class, requested with the pref school_id and st_classID,
 * under the school and student header. onCreate binds StudentTimetableAdapter to itemList before
 * sending the request. The response callback clears and refills that same list from getItemList
 * and then notifies the adapter. The up arrow finishes the screen.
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

import com.melnolio.adapter.StudentTimetableAdapter;
import com.melnolio.model.STTimeTable;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the periods of the student's own class (pref st_classID): subject, teacher and time.
 */
public class STTimeTableActivity extends AppCompatActivity {

    RecyclerView recyclerTimeTable;
    StudentTimetableAdapter timetableAdapter;
    /**
     * The adapter reads this same instance, so it is changed in place and never replaced; a new
     * list would leave the adapter showing the old rows.
     */
    ArrayList<STTimeTable.ItemList> itemList = new ArrayList<>();
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.st_time_table));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name") + " ("
                + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")");

        recyclerTimeTable = findViewById(R.id.recyclerList);
        recyclerTimeTable.setLayoutManager(new LinearLayoutManager(this));
        timetableAdapter = new StudentTimetableAdapter(this, itemList);
        // The adapter is set before the request, so the screen first shows an empty list.
        recyclerTimeTable.setAdapter(timetableAdapter);

        // With no connection no request is made, no dialog appears and the list stays empty.
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            APIClient.getClient().create(SCHInterface.class).getSTTimeTable(AppPreferences.getPrefs(this).getStringValue("school_id"),
                    AppPreferences.getPrefs(this).getStringValue("st_classID")).enqueue(new Callback<STTimeTable>() {
                @Override
                public void onResponse(Call<STTimeTable> call, Response<STTimeTable> response) {
                    dialog.dismiss();
                    // The list is cleared before the status check. A false status, or a body that
                    // throws inside the try, therefore leaves an empty list instead of stale
                    // periods.
                    itemList.clear();
                    try {
                        if (response.body().getStatus()) {
                            // Periods are appended in the order the server sends them.
                            itemList.addAll(response.body().getItemList());
                        } else {
                            Toast.makeText(STTimeTableActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A null body throws on getStatus and is only printed; the list stays
                        // cleared.
                        e.printStackTrace();
                    }
                    // This sits outside the try, so the adapter is notified on every response
                    // path.
                    timetableAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<STTimeTable> call, Throwable t) {
                    // A failed call keeps whatever list was shown and displays the generic
                    // api_error text.
                    dialog.dismiss();
                    Toast.makeText(STTimeTableActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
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

/*
 * Shows the school's buses in a three-column grid and offers a button to write a new message.
 * onCreate clears the static busList, builds the adapter around it, then requests the buses for
 * the stored school id. On a non-empty reply the result replaces both the static list and the
 * adapter's own list reference before the grid is refreshed. Because the list is static, it is
 * shared with any code that reads PTBusActivity.busList, and it outlives the activity.
 */
package com.melnolio.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.adapter.bus.PTBusAdapter;
import com.melnolio.model.bus.BusData;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTBusActivity extends AppCompatActivity {
    ProgressDialog dialog;
    RecyclerView recyclerClass;
    /**
     * Static and replaced on each successful load. onCreate clears it first, so readers see an
     * empty list until the reply arrives.
     */
    public static ArrayList<BusData> busList = new ArrayList<>();
    PTBusAdapter busAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_bus);
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Clearing must come before setRecyclerView so that the new adapter starts from an empty
        // list rather than buses from an earlier visit.
        busList.clear();
        setRecyclerView();
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
            Call<ArrayList<BusData>> call = apiInterface.getBuses(AppPreferences.getPrefs(this).getStringValue("school_id"));
            call.enqueue(new Callback<ArrayList<BusData>>() {
                @Override
                public void onResponse(Call<ArrayList<BusData>> call, Response<ArrayList<BusData>> response) {
                    dialog.dismiss();

                    try {
                        ArrayList<BusData> buses = response.body();
                        if (buses.size() > 0) {
                            // busList now points at the response list, so the adapter's field must
                            // be pointed at it too, because the adapter was built with the
                            // previous list object.
                            busList = buses;
                            busAdapter.busList = busList;
                        } else
                            Toast.makeText(PTBusActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();

                        // Also runs on an empty reply. A null body throws at buses.size() and
                        // skips the refresh, so the error is only logged.
                        busAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<BusData>> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTBusActivity.this, PTBusActivity.this.getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Opens the message screen; this screen stays beneath it on the back stack.
        findViewById(R.id.newMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PTBusActivity.this, PTBusNewMessageActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setRecyclerView() {
        recyclerClass = findViewById(R.id.recyclerClass);
        // Lays the buses out three per row.
        recyclerClass.setLayoutManager(new GridLayoutManager(this, 3));
        busAdapter = new PTBusAdapter(this, busList);
        recyclerClass.setAdapter(busAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for other items so they can still be handled elsewhere, while Up finishes
        // the screen and consumes the event.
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

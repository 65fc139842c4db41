/*
 * Shows the student's assigned bus and the school's bus messages, both fetched from the school API
 * with the school_id and user_id kept in AppPreferences. onCreate fills the header from
 * preferences, attaches the adapter to messageList and hides the bus table. Only if the network
 * check passes does it show one progress dialog and start both requests back to back. getBus fills
 * and reveals the table when a bus comes back. getMessages refills messageList in place and is the
 * only one of the two that dismisses the dialog.
 */
package com.melnolio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.adapter.bus.STBusMessageAdapter;
import com.melnolio.model.bus.BusData;
import com.melnolio.model.bus.STBusMessage;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The student's bus (name, number, driver, phone, route) and the messages the school sent to it.
 */
public class STVehicleInfoActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    STBusMessageAdapter adapter;
    /**
     * The adapter holds this same list object, so getMessages clears and refills it rather than
     * assigning a new one.
     */
    ArrayList<STBusMessage.Data> messageList = new ArrayList<>();
    /**
     * Created in onCreate only when the network check passes; dismissed by either callback of
     * getMessages.
     */
    ProgressDialog dialog;
    AppPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_vehicle_info);
        // Must be set before the header text and the API calls, which all read from it.
        prefs = AppPreferences.getPrefs(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.bus_messages));
        ((TextView) findViewById(R.id.textSchoolName)).setText(prefs.getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(prefs.getStringValue("student_name") + " ("
                + prefs.getStringValue("student_class_name") + ")");

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new STBusMessageAdapter(this, messageList);
        recyclerView.setAdapter(adapter);
        // Stays hidden unless getBus receives a non-null bus, so a failed or empty bus answer
        // leaves no blank table.
        findViewById(R.id.tableBus).setVisibility(View.GONE);

        // When this check fails, no request runs, no dialog is made and the message list stays
        // empty.
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            // The two requests run independently, so their responses can arrive in either order.
            getBus();
            getMessages();
        }
    }

    private void getBus() {
        SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
        apiInterface.getSTBus(prefs.getStringValue("school_id"), prefs.getStringValue("user_id")).enqueue(new Callback<BusData>() {
            @Override
            public void onResponse(Call<BusData> call, Response<BusData> response) {
                try {
                    // A null body, or any error while filling the views, is caught below and only
                    // printed, leaving the table hidden.
                    BusData.Bus bus = response.body().getBus();
                    if (bus != null) {
                        ((TextView) findViewById(R.id.busName)).setText(bus.getName());
                        ((TextView) findViewById(R.id.busNumber)).setText(bus.getBusNumber());
                        ((TextView) findViewById(R.id.driverName)).setText(bus.getDriverName());
                        ((TextView) findViewById(R.id.driverNumber)).setText(bus.getDriverContactNumber());
                        ((TextView) findViewById(R.id.routes)).setText(bus.getDescription());
                        // Revealed only after all five fields have been set.
                        findViewById(R.id.tableBus).setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(STVehicleInfoActivity.this, getResources().getString(R.string.no_bus), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BusData> call, Throwable t) {
                // The dialog is left open here, since only the message request closes it.
                Toast.makeText(STVehicleInfoActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getMessages() {
        SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
        apiInterface.getSTBusMessage(prefs.getStringValue("school_id"), prefs.getStringValue("user_id")).enqueue(new Callback<STBusMessage>() {
            @Override
            public void onResponse(Call<STBusMessage> call, Response<STBusMessage> response) {
                // Dismissed before parsing, so an exception in the try block still closes the
                // dialog.
                dialog.dismiss();
                try {
                    if (response.body().getStatus()) {
                        // Clearing first means a second load replaces the rows instead of
                        // appending duplicates; notifyDataSetChanged then redraws every row.
                        messageList.clear();
                        messageList.addAll(response.body().getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(STVehicleInfoActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<STBusMessage> call, Throwable t) {
                // Dismissed on failure too, so the dialog never stays up after the message request
                // ends.
                dialog.dismiss();
                Toast.makeText(STVehicleInfoActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        // Returns true for every item, so each menu selection counts as handled even when it is
        // not Up.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

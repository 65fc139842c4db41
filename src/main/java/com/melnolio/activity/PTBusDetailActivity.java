/*
 * Shows one bus's details, taken from the static PTBusActivity.busList, and then loads that bus's
 * messages from the server into a list. onCreate reads the bus, fills the toolbar and text fields,
 * and wires two taps. One opens the route tracker and the other opens the student list, each
 * passing the bus's name together with its reference or its id. It calls getBusMessage last. The
 * Retrofit callback replaces the message list and, for users who are not teachers, shows or hides
 * the track-bus link by the server's permit flag. The progress dialog field is shared between the
 * request and its callbacks.
 */
package com.melnolio.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.RoutesActivity;
import com.melnolio.adapter.BusMessageViewAdapter;
import com.melnolio.model.bus.BusData;
import com.melnolio.model.bus.BusMessageData;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTBusDetailActivity extends AppCompatActivity {

    /**
     * These views are looked up once in onCreate and filled from bus; only student also gets a
     * click handler.
     */
    TextView busName,busNumber,driverName,driverNumber,capacity,student,routes;

    RecyclerView recyclerView;
    BusMessageViewAdapter adapter;
    /**
     * This list starts empty so the adapter has a list before the request returns. The response's
     * list replaces it rather than being appended to it.
     */
    List<BusMessageData.Datum> busMessageDataList = new ArrayList<>();
    ProgressDialog dialog;

    /**
     * This is set once in onCreate. Both click handlers and getBusMessage read it, so they rely on
     * onCreate having got past the try block.
     */
    BusData.Bus bus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptbus_detail);
        setSupportActionBar(findViewById(R.id.toolbar));
        try{
            // The "position" extra indexes the static PTBusActivity.busList. That list must keep
            // the order it had when the row was tapped. A missing extra falls back to index 0.
            // When the list has no such row, as after the process was killed, the screen closes.
            bus = PTBusActivity.busList.get(getIntent().getIntExtra("position",0)).getBus();
        }
        catch (Exception e){
            e.printStackTrace();
            // The return is needed because finish() does not stop onCreate. Without it, the code
            // below would dereference a null bus.
            finish();
            return;
        }
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Selecting the up arrow reaches onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(bus.getName());

        AppPreferences appPreferences = AppPreferences.getPrefs(this);
        String schoolName = appPreferences.getStringValue("school_name");
        ((TextView)findViewById(R.id.textSchoolName)).setText(schoolName);

        busName = findViewById(R.id.busName);
        busNumber = findViewById(R.id.busNumber);
        driverName = findViewById(R.id.driverName);
        driverNumber = findViewById(R.id.driverNumber);
        capacity = findViewById(R.id.capacity);
        student = findViewById(R.id.student);
        routes = findViewById(R.id.routes);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BusMessageViewAdapter(this,busMessageDataList);
        recyclerView.setAdapter(adapter);

        busName.setText(bus.getName());
        busNumber.setText(bus.getBusNumber());
        driverName.setText(bus.getDriverName());
        driverNumber.setText(bus.getDriverContactNumber());
        capacity.setText(bus.getCapacity());
        student.setText("View Students");
        routes.setText(bus.getDescription());

        findViewById(R.id.trackBusTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PTBusDetailActivity.this,RoutesActivity.class);
                // The tracker gets the bus reference, while the student screen below gets the bus
                // id; these are two different identifiers.
                intent.putExtra("busReference",bus.getBus_reference());
                intent.putExtra("title",bus.getName());
                startActivity(intent);
            }
        });

        student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PTBusDetailActivity.this,PTBusStudentActivity.class);
                // PTBusStudentActivity reads "busId" and "title" with getStringExtra, so these key
                // names must match there.
                intent.putExtra("busId",bus.getId());
                intent.putExtra("title",bus.getName());
                startActivity(intent);
            }
        });
        // This runs after the adapter is attached, because the response callback calls
        // adapter.updateDataSet.
        getBusMessage();
    }

    private void getBusMessage(){
        // When there is no connection, no request is sent, and the message list stays empty.
        if (!Utils.isNetworkConnected(this,true)) return;

        // The dialog is stored in the field so both callbacks can dismiss it.
        dialog = Utils.getProgressDialog(this);
        dialog.show();

        AppPreferences appPreferences = AppPreferences.getPrefs(this);
        // The request carries the school id and the user id from preferences, plus this bus's id.
        APIClient.getClient()
                .create(SCHInterface.class)
                .getBusMessage(appPreferences.getStringValue("school_id"),bus.getId(),appPreferences.getStringValue("user_id"))
                .enqueue(new Callback<BusMessageData>() {
                    @Override
                    public void onResponse(Call<BusMessageData> call, Response<BusMessageData> response) {
                        dialog.dismiss();
                        try{
                            // A null body throws here, before anything changes. The catch below
                            // then leaves the list and the link visibility as they were.
                            busMessageDataList = response.body().getData();

                            // Teachers skip this block, so the link keeps its layout visibility.
                            // For everyone else, the link is visible only when permit equals 1; a
                            // null permit or any other value hides it.
                            if (!AppPreferences.getPrefs(PTBusDetailActivity.this).getStringValue("user_type").equals("Teacher")) {
                                if (response.body().getPermit() != null) {
                                    if (response.body().getPermit() == 1)
                                        findViewById(R.id.trackBusTxt).setVisibility(View.VISIBLE);
                                    else
                                        findViewById(R.id.trackBusTxt).setVisibility(View.GONE);
                                } else
                                    findViewById(R.id.trackBusTxt).setVisibility(View.GONE);
                            }

                            // The adapter is handed the new list object, because the field was
                            // just reassigned.
                            adapter.updateDataSet(busMessageDataList);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BusMessageData> call, Throwable t) {
                        // On a network failure, a toast is shown and the list keeps its previous
                        // contents.
                        dialog.dismiss();
                        Toast.makeText(PTBusDetailActivity.this,getResources().getString(R.string.api_error),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void deleteMessage(String messageId){
        Log.d("-----------","delete requested with messageId = "+messageId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This returns true for every item, so no menu selection is passed on to the superclass.
        if (item.getItemId() == android.R.id.home) finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

/*
 * Lists the students assigned to one bus. onCreate reads the bus id and title from the intent
 * extras and sets up the toolbar and an empty adapter. It then calls getBusStudent, which fetches
 * the students for the stored school id and this bus id and hands the returned list to the
 * adapter. The progress dialog field is shared by the request and both callbacks.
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
import com.melnolio.adapter.bus.PTBusStudentAdapter;
import com.melnolio.model.bus.BusStudentData;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTBusStudentActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    PTBusStudentAdapter adapter;
    ArrayList<BusStudentData> busStudentDataList = new ArrayList<>();
    /**
     * Both fields are null when the extra is missing. The null busId is still sent with the
     * request.
     */
    String busId,title;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptbus_student);
        setSupportActionBar(findViewById(R.id.toolbar));
        busId = getIntent().getStringExtra("busId");
        title = getIntent().getStringExtra("title");

        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The toolbar shows the bus name passed by the screen that opened this one.
        getSupportActionBar().setTitle(title);

        AppPreferences appPreferences = AppPreferences.getPrefs(this);
        String schoolName = appPreferences.getStringValue("school_name");
        ((TextView)findViewById(R.id.textSchoolName)).setText(schoolName);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PTBusStudentAdapter(this,busStudentDataList);
        recyclerView.setAdapter(adapter);
        // The fetch starts only after the adapter is attached, because the callback calls
        // adapter.updateDataSet.
        getBusStudent();


    }

    private void getBusStudent(){
        // Without a connection, no request is made and the list stays empty.
        if (!Utils.isNetworkConnected(this,true)) return;

        dialog = Utils.getProgressDialog(this);
        dialog.show();

        AppPreferences appPreferences = AppPreferences.getPrefs(this);
        APIClient.getClient()
                .create(SCHInterface.class)
                .getBusStudent(appPreferences.getStringValue("school_id"),busId)
                .enqueue(new Callback<ArrayList<BusStudentData>>() {
                    @Override
                    public void onResponse(Call<ArrayList<BusStudentData>> call, Response<ArrayList<BusStudentData>> response) {
                        // The dialog is dismissed first, so it closes even if handling the body
                        // throws below.
                        dialog.dismiss();
                        try{
                            // The returned list replaces the field rather than being merged into
                            // it. Any exception from this step is caught and only printed.
                            busStudentDataList = response.body();
                            adapter.updateDataSet(busStudentDataList);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<BusStudentData>> call, Throwable t) {
                        // On a network failure, a toast is shown and whatever the list held before
                        // stays on screen.
                        dialog.dismiss();
                        Toast.makeText(PTBusStudentActivity.this,getResources().getString(R.string.api_error),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This returns true for every item, so no menu selection reaches the superclass.
        if (item.getItemId() == android.R.id.home) finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

/*
 * Lists the students of one class in a RecyclerView, fetched by the stored school id and the
 * intent's classId. A checkbox selects or deselects them all. getResultData fills studentList with
 * each response entry's Users and passes it to the adapter. The select-all box calls
 * setAllChecked, which sets the adapter's static isSelectAll flag, clears its picked collection
 * and redraws every row.
 */
package com.melnolio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.adapter.SendReminderRecyclerViewAdapter;
import com.melnolio.adapter.test.ResponseDatum;
import com.melnolio.adapter.test.Users;
import com.melnolio.model.surveyresult.PTStudentListByClassIdModel;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTSendReminderActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The same list goes to the adapter in its constructor and again through updateDataSet after
     * loading.
     */
    ArrayList<Users> studentList = new ArrayList<>();
    RecyclerView recyclerView;
    String className = "";
    String classId = "";
    String studentName = "";
    String parentName = "";
    ProgressDialog dialog;
    SendReminderRecyclerViewAdapter adapter;
    CheckBox cb_select_all;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptsend_reminder);
        cb_select_all =  findViewById(R.id.cb_select_all);
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(PTSendReminderActivity.this).getStringValue("school_name"));
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Student List");
        className = getIntent().getStringExtra("className");
        classId = getIntent().getStringExtra("classId");
        studentName = getIntent().getStringExtra("studentName");
        parentName = getIntent().getStringExtra("parentName");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(PTSendReminderActivity.this));
        adapter = new SendReminderRecyclerViewAdapter(PTSendReminderActivity.this, studentList);
        recyclerView.setAdapter(adapter);
        // The fetch starts before the select-all listener is attached.
        getResultData();

        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both directions also clear individual picks, so unchecking after picking rows by
                // hand clears those picks too.
                if (isChecked) {
                    setAllChecked(true);
                } else {
                    setAllChecked(false);
                }
            }
        });
    }


    // The adapter reads the shared select-all flag when rebinding its rows
    public void setAllChecked(boolean isSelectAll){
        // Static on the adapter class, so the flag is shared by all adapter instances and keeps
        // its value after this screen closes, within the same process.
        SendReminderRecyclerViewAdapter.isSelectAll = isSelectAll;
        adapter.picked.clear();
        adapter.notifyDataSetChanged();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    private void getResultData() {
        if (Utils.isNetworkConnected(PTSendReminderActivity.this, true)) {
            // Emptied before each fetch so a reload does not add the same students twice.
            studentList.clear();
            dialog = Utils.getProgressDialog(PTSendReminderActivity.this);
            dialog.show();
            AppPreferences preferences = AppPreferences.getPrefs(PTSendReminderActivity.this);
            SCHInterface mAPI = APIClient.getClient().create(SCHInterface.class);
            mAPI.getStudentListByClassId(preferences.getStringValue("school_id"), classId).enqueue(new Callback<PTStudentListByClassIdModel>() {
                @Override
                public void onResponse(Call<PTStudentListByClassIdModel> call, Response<PTStudentListByClassIdModel> response) {
                    dialog.dismiss();
                    try {
                        // A null body makes the next line throw; the catch only logs it.
                        PTStudentListByClassIdModel bodyResponce = response.body();

                        // A null or empty list shows "No Record Found" and leaves the adapter's
                        // rows unchanged.
                        if (bodyResponce.getResponseData() != null && !bodyResponce.getResponseData().isEmpty()) {
                            for (ResponseDatum responseDatum : bodyResponce.getResponseData()) {
                                studentList.add(responseDatum.getUsers());
                            }
                            // Each entry contributes its Users object, in the order the server
                            // returned them.
                            adapter.updateDataSet(studentList);
                        } else {
                            Toast.makeText(PTSendReminderActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(Call<PTStudentListByClassIdModel> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTSendReminderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }
}

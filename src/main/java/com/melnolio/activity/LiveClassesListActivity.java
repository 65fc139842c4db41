/*
 * Fetches the live classes for the signed-in user and shows them in a vertical list. onCreate
 * reads the user type from preferences to fill either class_id or teacher_id and leaves the other
 * at "0". getResultData then sends both ids to the server and builds a new adapter from the whole
 * response when it has entries.
 */
package com.melnolio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.adapter.LiveClassListAdapter;
import com.melnolio.model.LiveClass;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveClassesListActivity extends AppCompatActivity {
    ProgressDialog dialog;
    AppPreferences preferences;
    RecyclerView recyclerView;
    /**
     * Both default to "0", which is the value the request carries for whichever id does not apply
     * to the user.
     */
    private String class_id = "0";
    private String teacher_id = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classess_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        preferences = AppPreferences.getPrefs(this);
        // User type "3" sends the stored student class id; every other type sends the stored user
        // id as teacher_id.
        if(preferences.getStringValue("user_type").equals("3"))
            class_id = preferences.getStringValue("st_classID");
        else
            teacher_id = preferences.getStringValue("user_id");

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Live class list");

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getResultData();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true; only Up finishes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void getResultData() {
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
            // Uses the four-argument getDownloadList with the school id, a fixed "3", teacher_id
            // and class_id, in that order.
            Call<LiveClass> call = apiInterface.getDownloadList(
                    preferences.getStringValue("school_id"),
                    "3",
                    teacher_id,
                    class_id);
            call.enqueue(new Callback<LiveClass>() {
                @Override
                public void onResponse(Call<LiveClass> call, Response<LiveClass> response) {
                    dialog.dismiss();
                    try {
                        // A null body throws here and is only logged. An empty list shows a toast
                        // and leaves the RecyclerView without an adapter.
                        if (response.body().getData().size() > 0) {
                            // The new adapter receives the whole response object rather than only
                            // its data list.
                            recyclerView.setAdapter(new LiveClassListAdapter(LiveClassesListActivity.this, response.body()));
                        } else
                            Toast.makeText(LiveClassesListActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<LiveClass> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(LiveClassesListActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();

                }
            });

        }
    }
}

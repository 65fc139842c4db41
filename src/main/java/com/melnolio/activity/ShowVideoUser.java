/*
 * Lists the students who watched one live class, identified by the intent extra "id". onCreate
 * fills the school name from preferences, hides the student line, attaches an empty
 * VideoUserAdapter and calls getResultData. getResultData checks the network, shows a progress
 * dialog and asks the API for that id's viewers within the stored school. A successful, non-empty
 * answer goes to adapter.setData; otherwise the server's message is shown as a toast.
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
import com.melnolio.adapter.VideoUserAdapter;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Staff see which students have watched one live class (extra "id"): roll number and name.
 */
public class ShowVideoUser extends AppCompatActivity {

    RecyclerView recyclerView;
    VideoUserAdapter adapter;
    /**
     * Created in getResultData and dismissed in both of its callbacks.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_video_user);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.video_users));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        // The student line is not used on this screen.
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; rows appear only after setData in the response.
        adapter = new VideoUserAdapter(this);
        recyclerView.setAdapter(adapter);
        getResultData();
    }

    private void getResultData() {
        // Returns before the dialog is created, so there is nothing to dismiss when offline.
        if (!Utils.isNetworkConnected(this, true))
            return;
        dialog = Utils.getProgressDialog(this);
        dialog.show();
        // The live class id comes as a String or a number, depending on the list's model.
        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("id");
        SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
        // String.valueOf gives one text form for either type of id, for example the number 42
        // becomes "42".
        apiInterface.getVideoUser(AppPreferences.getPrefs(this).getStringValue("school_id"), String.valueOf(id))
                .enqueue(new Callback<com.melnolio.model.ShowVideoUser>() {
                    @Override
                    public void onResponse(Call<com.melnolio.model.ShowVideoUser> call, Response<com.melnolio.model.ShowVideoUser> response) {
                        // Dismissed before parsing, so a failure inside the try block still closes
                        // the dialog.
                        dialog.dismiss();
                        try {
                            // A true status with zero rows is treated like a failure and shows the
                            // server message instead of an empty list.
                            if (response.body().getStatus() && response.body().getData().size() > 0) {
                                adapter.setData(response.body().getData());
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(ShowVideoUser.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<com.melnolio.model.ShowVideoUser> call, Throwable t) {
                        dialog.dismiss();
                        // On failure the dialog is closed and a generic api_error toast is shown.
                        Toast.makeText(ShowVideoUser.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        // Returns true for every item, so each menu selection counts as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

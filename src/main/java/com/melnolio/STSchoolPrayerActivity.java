/*
 * Fetches the school's prayers for the pref school_id and lists them through
 * STSchoolPrayerAdapter. The header shows the school name and the student's name with class.
 * onCreate binds the adapter to prayerList before making the request. The response callback
 * refills that list in place and notifies the adapter, and the up arrow finishes the screen.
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

import com.melnolio.adapter.STSchoolPrayerAdapter;
import com.melnolio.model.STPrayer;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the prayers of the school.
 */
public class STSchoolPrayerActivity extends AppCompatActivity {

    RecyclerView recyclerPrayer;
    STSchoolPrayerAdapter prayerAdapter;
    /**
     * The adapter reads this same instance, so it is cleared and refilled but never reassigned; a
     * new list would leave the adapter on the old one.
     */
    ArrayList<STPrayer.Datum> prayerList = new ArrayList<>();
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.prayer));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name") + " ("
                + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")");

        recyclerPrayer = findViewById(R.id.recyclerList);
        recyclerPrayer.setLayoutManager(new LinearLayoutManager(this));
        prayerAdapter = new STSchoolPrayerAdapter(this, prayerList);
        // The adapter is bound before the request, so the screen first shows an empty list.
        recyclerPrayer.setAdapter(prayerAdapter);

        // Without a connection no request is made, no dialog is shown and the list stays empty.
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            APIClient.getClient().create(SCHInterface.class).getSTPrayer(AppPreferences.getPrefs(this).getStringValue("school_id"))
                    .enqueue(new Callback<STPrayer>() {
                @Override
                public void onResponse(Call<STPrayer> call, Response<STPrayer> response) {
                    dialog.dismiss();
                    // The list is emptied before the status check. A false status, or an exception
                    // in the try, therefore leaves none of the earlier rows.
                    prayerList.clear();
                    try {
                        if (response.body().getStatus()) {
                            // Rows keep the order the server sent them in.
                            prayerList.addAll(response.body().getData());
                        } else {
                            Toast.makeText(STSchoolPrayerActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A null body throws on getStatus and ends up here; it is only printed.
                        e.printStackTrace();
                    }
                    // This is called on every response path, including after a caught exception,
                    // so the view matches the list.
                    prayerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<STPrayer> call, Throwable t) {
                    // On failure the list is left as it was and only the generic api_error text
                    // appears.
                    dialog.dismiss();
                    Toast.makeText(STSchoolPrayerActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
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

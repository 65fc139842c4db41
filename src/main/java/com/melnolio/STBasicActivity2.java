/*
 * Shows a titled list of text items fetched for the student's class instead of the user: the
 * request sends the school id, the "data" extra and the class id from preferences. onCreate fills
 * the toolbar from the "title" extra and the header from preferences, then sends one request. A
 * successful reply attaches a CircularAdapter built from the returned description list.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.adapter.CircularAdapter;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.PTBasicTextInfo;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STBasicActivity2 extends AppCompatActivity {
    /**
     * Toolbar title from the "title" extra. It stays null when the extra is absent.
     */
    String title;
    ProgressDialog progressDialog;
    RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_basic);
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);

        ((TextView) findViewById(R.id.textSchoolName)).
                setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        String className = AppPreferences.getPrefs(this).getStringValue("student_name") + " " + "(" + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")";
        ((TextView) findViewById(R.id.textStudentInfo)).setText(className);

        recycler = findViewById(R.id.recycler);
        // The adapter is attached only by a successful reply, so the list is empty until one
        // arrives.
        recycler.setLayoutManager(new LinearLayoutManager(this));

        // Offline, nothing is requested and only the header and title show.
        if (Utils.isNetworkConnected(this, true)) {
            progressDialog = Utils.getProgressDialog(this);
            progressDialog.show();
            Call<PTBasicTextInfo> call = APIClient.getClient().create(SCHInterface.class)
                    .getPTBasicTextInfoByClass(AppPreferences.getPrefs(this).getStringValue("school_id"),
                            getIntent().getStringExtra("data"),
                            AppPreferences.getPrefs(this).getStringValue("st_classID"));
            call.enqueue(new Callback<PTBasicTextInfo>() {
                @Override
                public void onResponse(Call<PTBasicTextInfo> call, Response<PTBasicTextInfo> response) {
                    // The dialog closes before the body is read, so it closes even when the body
                    // is null.
                    progressDialog.dismiss();
                    try {
                        // A null body is caught and only logged, leaving no list and no message. A
                        // false status shows the server's message.
                        if (response.body().getStatus()) {
                            CircularAdapter circularAdapter = new CircularAdapter(response.body().getDescriptionList());
                            recycler.setAdapter(circularAdapter);

                        } else
                            Toast.makeText(STBasicActivity2.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PTBasicTextInfo> call, Throwable t) {
                    // On a network or conversion failure, the dialog closes and the generic error
                    // shows.
                    progressDialog.dismiss();
                    Toast.makeText(STBasicActivity2.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

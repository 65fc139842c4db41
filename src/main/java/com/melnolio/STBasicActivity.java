/*
 * Shows a titled list of text items fetched for the student's school and user, with the kind of
 * list chosen by the "data" extra. onCreate fills the toolbar from the "title" extra and the
 * header from preferences, then sends one request. A successful reply builds a CircularAdapter
 * from the returned description list and attaches it to the recycler.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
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

public class STBasicActivity extends AppCompatActivity {
    /**
     * Toolbar title from the "title" extra. It stays null when the extra is absent.
     */
    String title;
    ProgressDialog progressDialog;
    RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_basic);
        if (getIntent().getStringExtra("title") != null)
        {
            title = getIntent().getStringExtra("title");
            Log.e("----title",title);
        }

        Log.e("----title---",""+title);
        recycler = findViewById(R.id.recycler);
        // Only the layout manager is set here. The adapter arrives with a successful reply, so the
        // list stays empty until then.
        recycler.setLayoutManager(new LinearLayoutManager(this));

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);

        ((TextView) findViewById(R.id.textSchoolName)).
                setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        String className = AppPreferences.getPrefs(this).getStringValue("student_name") + " " + "(" + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")";
        ((TextView) findViewById(R.id.textStudentInfo)).setText(className);

        // No request is made when offline, so only the header and title show.
        if (Utils.isNetworkConnected(this, true))
        {
            progressDialog = Utils.getProgressDialog(this);
            progressDialog.show();

            // The "data" extra is sent unchanged, between the school id and the user id.
            Call<PTBasicTextInfo> call = APIClient.getClient().create(SCHInterface.class)
                    .getPTBasicTextInfo(AppPreferences.getPrefs(this).getStringValue("school_id"),
                            getIntent().getStringExtra("data"), AppPreferences.getPrefs(this).getStringValue("user_id"));
            call.enqueue(new Callback<PTBasicTextInfo>() {
                @Override
                public void onResponse(Call<PTBasicTextInfo> call, Response<PTBasicTextInfo> response)
                {
                    // The dialog is dismissed before the body is read, so it closes even when a
                    // null body throws.
                    progressDialog.dismiss();

                    try
                    {
                        // A null body is caught and only logged, so the screen stays empty with no
                        // message. A false status shows the server's message instead.
                        if (response.body().getStatus())
                        {
                            CircularAdapter circularAdapter = new CircularAdapter(response.body().getDescriptionList());
                            recycler.setAdapter(circularAdapter);

                        }
                        else
                            {
                            Toast.makeText(STBasicActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(Call<PTBasicTextInfo> call, Throwable t) {
                    // On a network or conversion failure, the dialog closes and the generic error
                    // shows.
                    progressDialog.dismiss();
                    Toast.makeText(STBasicActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

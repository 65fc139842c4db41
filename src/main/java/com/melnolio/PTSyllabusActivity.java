/*
 * Shows the syllabus entries of one class in a vertical list, loaded once when the screen is
 * created. onCreate sets up the toolbar and header and builds the adapter over syllabusList. If
 * online, it then requests the syllabus for the stored school id and the "classId" extra. The
 * callback replaces the list contents and always notifies the adapter.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.adapter.SyllabusAdapter;
import com.melnolio.model.STSyllabus;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTSyllabusActivity extends AppCompatActivity {

    RecyclerView recyclerSyllabus;
    ProgressDialog dialog;
    SyllabusAdapter syllabusAdapter;
    ArrayList<STSyllabus.Datum> syllabusList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(this.getResources().getString(R.string.syllabus));

        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(PTSyllabusActivity.this).getStringValue("school_name"));

        // Only a missing "className" extra hides the header; an empty string still shows it,
        // blank.
        if (getIntent().getStringExtra("className") != null) {
            String className = getIntent().getStringExtra("className");
            ((TextView) findViewById(R.id.textStudentInfo)).setText(className);
        } else {
            findViewById(R.id.viewBoder).setVisibility(View.GONE);
            findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        }

        // The adapter must exist before the request so the callback can notify it.
        setRecyclerView();

        syllabusList.clear();

        // When offline, nothing is requested and the list stays empty.
        if (Utils.isNetworkConnected(PTSyllabusActivity.this, true)) {
            dialog = Utils.getProgressDialog(PTSyllabusActivity.this);
            dialog.show();
            // school_id , class_id
            APIClient.getClient().create(SCHInterface.class).getSTSyllabus(AppPreferences.getPrefs(PTSyllabusActivity.this).
                    getStringValue("school_id"), getIntent().getStringExtra("classId")).enqueue(new Callback<STSyllabus>() {
                @Override
                public void onResponse(Call<STSyllabus> call, Response<STSyllabus> response) {
                    dialog.dismiss();
                    // The list is cleared before parsing, so a false status or an unusable body
                    // leaves it empty rather than stale.
                    syllabusList.clear();
                    try {
                        // An HTTP error response has no body, so the status check throws and the
                        // catch only logs it.
                        if (response.body().getStatus()) {
                            syllabusList.addAll(response.body().getData());
                        } else {
                            Toast.makeText(PTSyllabusActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This sits outside the try, so the adapter is notified on every response,
                    // even when parsing throws.
                    syllabusAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<STSyllabus> call, Throwable t) {
                    // A network failure, or a response that cannot be converted, closes the dialog
                    // and shows the generic error, leaving the list untouched.
                    dialog.dismiss();
                    Toast.makeText(PTSyllabusActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void setRecyclerView() {
        recyclerSyllabus = findViewById(R.id.recyclerSyllabus);
        recyclerSyllabus.setLayoutManager(new LinearLayoutManager(PTSyllabusActivity.this));
        syllabusAdapter = new SyllabusAdapter(PTSyllabusActivity.this, syllabusList);
        recyclerSyllabus.setAdapter(syllabusAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow and back both simply finish the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

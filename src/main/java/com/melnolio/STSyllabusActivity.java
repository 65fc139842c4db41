/*
 * Lists the syllabus items of the student's class, requested with the pref school_id and
 * st_classID, under the school and student header. onCreate attaches SyllabusAdapter to
 * syllabusList before the request, so the screen starts empty. The response callback clears and
 * refills that same list and then notifies the adapter. The up arrow finishes the screen.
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

/**
 * Shows the syllabus of the student's own class (pref st_classID).
 */
public class STSyllabusActivity extends AppCompatActivity {

    RecyclerView recyclerSyllabus;
    SyllabusAdapter syllabusAdapter;
    /**
     * The adapter holds this same object, so it has to be changed in place; reassigning it would
     * leave the adapter on the old list.
     */
    ArrayList<STSyllabus.Datum> syllabusList = new ArrayList<>();
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.st_sysllabus));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name") + " ("
                + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")");

        recyclerSyllabus = findViewById(R.id.recyclerList);
        recyclerSyllabus.setLayoutManager(new LinearLayoutManager(this));
        syllabusAdapter = new SyllabusAdapter(this, syllabusList);
        recyclerSyllabus.setAdapter(syllabusAdapter);

        // With no connection nothing is requested and the list remains empty.
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            APIClient.getClient().create(SCHInterface.class).getSTSyllabus(AppPreferences.getPrefs(this).getStringValue("school_id"),
                    AppPreferences.getPrefs(this).getStringValue("st_classID")).enqueue(new Callback<STSyllabus>() {
                @Override
                public void onResponse(Call<STSyllabus> call, Response<STSyllabus> response) {
                    dialog.dismiss();
                    // The list is cleared before the body is read. A false status therefore shows
                    // the server's message over an empty list instead of stale rows.
                    syllabusList.clear();
                    try {
                        if (response.body().getStatus()) {
                            // Items are appended in the order the server returns them.
                            syllabusList.addAll(response.body().getData());
                        } else {
                            Toast.makeText(STSyllabusActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A null body throws on getStatus and is only logged here; the list stays
                        // cleared.
                        e.printStackTrace();
                    }
                    // This sits outside the try, so the adapter hears of the change on every
                    // response path.
                    syllabusAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<STSyllabus> call, Throwable t) {
                    // A failed call keeps the current list and shows the generic api_error text.
                    dialog.dismiss();
                    Toast.makeText(STSyllabusActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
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

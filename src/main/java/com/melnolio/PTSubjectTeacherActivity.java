/*
 * Shows the subject-teacher rows for one class, with an editable teacher name in each row, and
 * saves every row's name back to the server. onCreate sets up the header and toolbar, builds the
 * adapter over subjectTeacherList, requests the rows by stored school id and class id, and
 * registers the activity as the Save button's listener. onClick copies the typed names from
 * visible rows into the list, then sends one edit request per row. updatedCount, shared by all
 * their callbacks, decides when the progress dialog closes, while any failed row ends the wait at
 * once.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.adapter.PTSubjectTeacherAdapter;
import com.melnolio.model.PTSubjectTeacher;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTSubjectTeacherActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerTeacher;
    ProgressDialog progressDialog;
    PTSubjectTeacherAdapter subjectTeacherAdapter;
    ArrayList<PTSubjectTeacher.Datum> subjectTeacherList = new ArrayList<>();
    private String className;
    /**
     * Without a "classId" extra, the request sends "0".
     */
    private String classId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptsubject_teacher);

        if (getIntent().getStringExtra("className") != null)
            className = getIntent().getStringExtra("className");

        // The class-name header shows only for a non-empty name; otherwise the header and its
        // border are hidden.
        if (className != null && !className.isEmpty()) {
            ((TextView) findViewById(R.id.textStudentInfo)).setText(className);
        } else {
            findViewById(R.id.viewBoder).setVisibility(View.GONE);
            findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        }

        if (getIntent().getStringExtra("classId") != null)
            classId = getIntent().getStringExtra("classId");

        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(PTSubjectTeacherActivity.this).getStringValue("school_name"));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(this.getResources().getString(R.string.subject_teacher));

        // The adapter is built before the request so the load callback can notify it and the save
        // loop can read its item count.
        setRecyclerView();

        if (Utils.isNetworkConnected(PTSubjectTeacherActivity.this, true)) {
            progressDialog = Utils.getProgressDialog(PTSubjectTeacherActivity.this);
            progressDialog.show();

            APIClient.getClient().create(SCHInterface.class).getPTSubjectTeacher(AppPreferences.getPrefs(PTSubjectTeacherActivity.this).
                    getStringValue("school_id"), classId).enqueue(new Callback<PTSubjectTeacher>() {
                @Override
                public void onResponse(Call<PTSubjectTeacher> call, Response<PTSubjectTeacher> response) {
                    progressDialog.dismiss();
                    try {
                        // Rows are appended without clearing, since the load runs once per
                        // creation on an empty list. An HTTP error response has no body, so this
                        // throws and is only logged.
                        if (response.body().getStatus()) {
                            subjectTeacherList.addAll(response.body().getData());
                            subjectTeacherAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(PTSubjectTeacherActivity.this, "" + response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PTSubjectTeacher> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(PTSubjectTeacherActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }

        findViewById(R.id.btnSave).setOnClickListener(this);

    }

    private void setRecyclerView() {
        recyclerTeacher = findViewById(R.id.recyclerTeacher);
        recyclerTeacher.setLayoutManager(new LinearLayoutManager(PTSubjectTeacherActivity.this));
        subjectTeacherAdapter = new PTSubjectTeacherAdapter(PTSubjectTeacherActivity.this, subjectTeacherList);
        recyclerTeacher.setAdapter(subjectTeacherAdapter);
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


    /**
     * Counts successful edit responses in the current save round. Retrofit on Android delivers
     * callbacks on the main thread, so the increments never overlap.
     */
    int updatedCount = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave:
                if (Utils.isNetworkConnected(PTSubjectTeacherActivity.this, true)) {
                    // With no rows, nothing is sent and no dialog appears.
                    if (subjectTeacherList.size() > 0) {

                        // Each save creates a new dialog in the shared field. Callbacks read the
                        // field when they run, so they act on the dialog of the latest save.
                        progressDialog = Utils.getProgressDialog(PTSubjectTeacherActivity.this);
                        progressDialog.show();
                        // counts successful updates of this save round
                        updatedCount = 0;
                        // The loop runs to the adapter's item count but indexes
                        // subjectTeacherList, the same list the adapter was built over.
                        for (int i = 0; i < subjectTeacherAdapter.getItemCount(); i++) {
                            try {
                                // This returns null for a row that is not currently laid out; such a
                                // row keeps the name the adapter stored in the model as it was typed.
                                PTSubjectTeacherAdapter.TeacherViewHolder viewHolder =
                                        (PTSubjectTeacherAdapter.TeacherViewHolder) recyclerTeacher.
                                                findViewHolderForAdapterPosition(i);

                                // For a visible row, the trimmed text is written into the model
                                // before the request is built, so the request carries what is on
                                // screen.
                                if (viewHolder != null)
                                    subjectTeacherList.get(i).setTeacherName(viewHolder.edtTeacherName.getText().toString().trim());

                                // The requests for all rows are enqueued without waiting on each
                                // other, so responses can arrive in any order; only the count
                                // matters, not which row answered.
                                APIClient.getClient().create(SCHInterface.class).getPTEditSubjectTeacher(subjectTeacherList.get(i).getSubjectId(),
                                        subjectTeacherList.get(i).getTeacherName()).enqueue(new Callback<PTSubjectTeacher>() {
                                    @Override
                                    public void onResponse(Call<PTSubjectTeacher> call, Response<PTSubjectTeacher> response) {
                                        try {
                                            if (response.body().getStatus()) {
                                                ++updatedCount;
                                                // For three rows that all succeed, the count goes 1,
                                                // 2, 3, and the third response, from whichever row,
                                                // closes the dialog with its own message. If one row
                                                // fails, the count reaches at most 2, so this branch
                                                // never runs, and the failure has already closed the
                                                // dialog.
                                                if (updatedCount == subjectTeacherList.size()) {
                                                    // The isShowing check keeps the success toast from
                                                    // appearing once a failure or a timer has already
                                                    // closed the dialog.
                                                    if (progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                        Toast.makeText(PTSubjectTeacherActivity.this, "" + response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                // fallback in case not every update reports back
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Every successful response posts its own timer.
                                                        // Only the first one that still finds the dialog
                                                        // open ends the wait. The dialog is still open
                                                        // only if some row has not succeeded, so the
                                                        // save is reported as failed.
                                                        if (progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                            Toast.makeText(PTSubjectTeacherActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }, 10000);

                                            } else {
                                                // A false status for any single row closes the
                                                // dialog for the whole round. Requests still in
                                                // flight carry on, and their timers later find the
                                                // dialog closed.
                                                progressDialog.dismiss();
                                                Toast.makeText(PTSubjectTeacherActivity.this, "" + response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            // An HTTP error has no body, and ends the wait for the
                                            // whole round as a false status does.
                                            e.printStackTrace();
                                            progressDialog.dismiss();
                                            Toast.makeText(PTSubjectTeacherActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<PTSubjectTeacher> call, Throwable t) {
                                        // A network failure, or a response that cannot be
                                        // converted, ends the round for one row the same way.
                                        progressDialog.dismiss();
                                        Toast.makeText(PTSubjectTeacherActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                    }
                                });

                            } catch (Exception e) {
                                // An exception while preparing one row skips only that row's
                                // request; the loop carries on with the next row.
                                e.printStackTrace();
                            }

                        }

                    }
                }
                break;
        }
    }
}

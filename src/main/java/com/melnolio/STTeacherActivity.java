/*
 * Lists the subjects of the student's class with their teachers, requested with the pref school_id
 * and st_classID. The header shows the school name and the student's name with class. onCreate
 * binds SubjectTeacherAdapter to teacherList before the request. The response callback empties and
 * refills that list in place and then notifies the adapter. The up arrow finishes the screen.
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

import com.melnolio.adapter.SubjectTeacherAdapter;
import com.melnolio.model.STSubjectTeacher;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the subjects of the student's own class (pref st_classID) with their teachers.
 */
public class STTeacherActivity extends AppCompatActivity {

    RecyclerView recyclerTeacher;
    SubjectTeacherAdapter teacherAdapter;
    /**
     * This is the list the adapter reads, shared by reference; it is refilled in place and never
     * reassigned, or the adapter would keep showing the old one.
     */
    ArrayList<STSubjectTeacher.Datum> teacherList = new ArrayList<>();
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.st_subject_Teachers));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name") + " ("
                + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")");

        recyclerTeacher = findViewById(R.id.recyclerList);
        recyclerTeacher.setLayoutManager(new LinearLayoutManager(this));
        teacherAdapter = new SubjectTeacherAdapter(this, teacherList);
        // The adapter is attached while the list is still empty, so the callback only has to
        // notify it.
        recyclerTeacher.setAdapter(teacherAdapter);

        // Without a connection the request is skipped, no dialog is shown and the list stays
        // empty.
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            APIClient.getClient().create(SCHInterface.class).getSTSubjectTeacher(AppPreferences.getPrefs(this).getStringValue("school_id"),
                    AppPreferences.getPrefs(this).getStringValue("st_classID")).enqueue(new Callback<STSubjectTeacher>() {
                @Override
                public void onResponse(Call<STSubjectTeacher> call, Response<STSubjectTeacher> response) {
                    dialog.dismiss();
                    // The list is cleared before the status is read. A false status or an
                    // exception in the try therefore ends with no rows rather than earlier ones.
                    teacherList.clear();
                    try {
                        if (response.body().getStatus()) {
                            teacherList.addAll(response.body().getData());
                        } else {
                            Toast.makeText(STTeacherActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A null body throws on getStatus and lands here; it is only printed.
                        e.printStackTrace();
                    }
                    // This runs after the try on every response path, so the view matches the
                    // list.
                    teacherAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<STSubjectTeacher> call, Throwable t) {
                    // A failed call leaves the list unchanged and shows the generic error text.
                    dialog.dismiss();
                    Toast.makeText(STTeacherActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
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

/*
 * Builds the exam result screen's header from the stored school name and the student's name with
 * class, shown as "name (class)". It places STResultFragment in resultContainer, and the up arrow
 * finishes the screen.
 */
package com.melnolio;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnolio.fragment.STResultFragment;
import com.melnolio.utils.AppPreferences;

/**
 * The student's exam results. The layout holds the exam spinner (spinnerExam) that
 * STResultFragment fills and listens to, so it is set before the fragment is added.
 */
public class STResultPerformenceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_performence);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.st_exam_result));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name") + " ("
                + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")");

        // On recreation the fragment manager restores the fragment by itself. Adding it only when
        // there is no saved state keeps a second copy from being stacked into the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.resultContainer, new STResultFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home item only finishes the screen; every item, home included, is still passed
            // on to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

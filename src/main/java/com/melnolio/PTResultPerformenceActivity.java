/*
 * Opens PTResultFragment for one student. The userId extra goes into the static userId, which the
 * fragment reads, and the header shows the title extra or is hidden when there is none.
 */
package com.melnolio;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnolio.fragment.PTResultFragment;
import com.melnolio.utils.AppPreferences;

/**
 * Staff view of one student's exam results. PTResultFragment reads the student from the static
 * userId and uses the exam spinner (spinnerExam) of this layout.
 */
public class PTResultPerformenceActivity extends AppCompatActivity {

    /**
     * Static, so it keeps the last opened student's id until another onCreate overwrites it.
     */
    public static String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_performence);
        // getStringExtra gives null when the extra is absent, and that null is stored as is.
        userId = getIntent().getStringExtra("userId");
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.st_exam_result));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        // "title" carries the student's name; the result report link sends none.
        if (getIntent().getStringExtra("title") != null) {
            ((TextView) findViewById(R.id.textStudentInfo)).setText(getIntent().getStringExtra("title"));
        } else {
            findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        }

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment instead.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.resultContainer, new PTResultFragment()).commit();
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

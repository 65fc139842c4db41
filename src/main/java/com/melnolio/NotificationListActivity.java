/*
 * Hosts NotificationFragment for one class: the toolbar shows the title extra or a default label,
 * and the classId extra is handed to the fragment as its classId argument.
 */
package com.melnolio;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnolio.fragment.NotificationFragment;
import com.melnolio.utils.AppPreferences;

/**
 * Staff list of the notifications sent to one class (extras className, classId, title). The list is
 * NotificationFragment given the class id; its rows do not open other screens here.
 */
public class NotificationListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // A missing title extra falls back to the notification string.
        getSupportActionBar().setTitle(getIntent().getStringExtra("title") != null ? getIntent().getStringExtra("title")
                : getResources().getString(R.string.notification));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(getIntent().getStringExtra("className"));

        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself instead of getting a fresh instance.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("classId", getIntent().getStringExtra("classId"));
            NotificationFragment fragment = new NotificationFragment();
            fragment.setArguments(args);
            // The fragment reads its class from these arguments, so they are attached before the
            // commit.
            getSupportFragmentManager().beginTransaction().replace(R.id.notificationContainer, fragment).commit();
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

/*
 * Shows a fees report as two swipeable tabs, both backed by PTFeesReportFragment, under a toolbar
 * and a header filled from stored preferences. onCreate sets up the toolbar and header and then
 * calls setViewpager. setViewpager builds the pager adapter, attaches it to the ViewPager and
 * links the TabLayout to it.
 */
package com.melnolio.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.melnolio.R;
import com.melnolio.adapter.TabPagerAdapter;
import com.melnolio.fragment.PTFeesReportFragment;
import com.melnolio.utils.AppPreferences;
import com.google.android.material.tabs.TabLayout;

public class PTFeesReportActivity extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_report);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.fees_report));

        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        // The student info text is still filled below, but the view stays hidden.
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(("" + AppPreferences.getPrefs(this).getStringValue("student_name") + " " +
                "(" + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")"));
        setViewpager();
    }

    private void setViewpager() {
        viewPager = findViewById(R.id.view_pager);
        // Pages take tab positions in the order they are added: "By Class" first, "By Date"
        // second.
        TabPagerAdapter tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        Bundle bundle=new Bundle();
        PTFeesReportFragment fragment=new PTFeesReportFragment();
        // Only the first fragment receives isClass set to true; the second gets no arguments at
        // all.
        bundle.putBoolean("isClass",true);
        fragment.setArguments(bundle);
        tabAdapter.addFragment(fragment, "By Class");
        tabAdapter.addFragment(new PTFeesReportFragment(), "By Date");
        viewPager.setAdapter(tabAdapter);
        tabLayout = findViewById(R.id.tabLayout);
        // Builds the tabs from the adapter already attached to viewPager.
        tabLayout.setupWithViewPager(viewPager);
        // Keeps the selected tab indicator in step as the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        // The up arrow closes the screen, and every item is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }
}

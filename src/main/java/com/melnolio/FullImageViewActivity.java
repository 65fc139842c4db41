/*
 * Shows the gallery full-screen in a ViewPager, opening on the position passed in the intent,
 * which defaults to 0. It pages through the static list held by STSchoolGalleryActivity, which
 * must be filled before launch.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

public class FullImageViewActivity extends AppCompatActivity {

    ViewPager viewPager;
    CustomPagerAdapter mCustomPagerAdapter;
    int position;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_view);

        position = getIntent().getIntExtra("position", 0);
        viewPager = findViewById(R.id.viewPager);
        // Up to four pages on each side of the current one stay loaded, so nearby images do not
        // reload while swiping.
        viewPager.setOffscreenPageLimit(4);
        mCustomPagerAdapter = new CustomPagerAdapter(this, STSchoolGalleryActivity.galleryList);
        viewPager.setAdapter(mCustomPagerAdapter);
        viewPager.setCurrentItem(position);
    }
}

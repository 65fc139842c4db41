/*
 * Shows the images in PTGalleryActivity's static galleryList as swipeable full-screen pages,
 * opening at the index passed in the intent's position extra, or at the first image when it is
 * absent.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

public class PTFullImageActivity extends AppCompatActivity {
    ViewPager viewPager;
    int position ;
    CustomPagerAdapter mCustomPagerAdapter;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_view);

        position = getIntent().getIntExtra("position",0);

        viewPager = findViewById(R.id.viewPager);
        // Keeps four pages on each side of the current page alive, so nearby images do not reload
        // on a swipe.
        viewPager.setOffscreenPageLimit(4);
        mCustomPagerAdapter = new CustomPagerAdapter(this,PTGalleryActivity.galleryList);
        viewPager.setAdapter(mCustomPagerAdapter);
        viewPager.setCurrentItem(position);
    }

}

/*
 * Fetches the places of the school for one type and puts a marker on a Google map for each.
 * onCreate starts both the map fragment and the server request. onMapReady stores the map and
 * onResponse stores the places, and each then calls showPlaces, which does nothing until both are
 * present. The screen title, taken from the title extra, also picks the type sent to the server.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melnolio.model.SchoolLocation;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Marks the school ("Map") or its uniform and book stores ("Uniform/Book-Stores") on a map. The
 * places and the map arrive in either order; markers are drawn once both are there.
 */
public class STSchoolMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * This stays null until onMapReady runs; showPlaces checks it because the request may answer
     * first.
     */
    GoogleMap map;
    ArrayList<SchoolLocation.Place> placeList = new ArrayList<>();
    ProgressDialog dialog;
    /**
     * This stays empty when the intent has no title extra, and an empty title then selects the
     * "Map" type.
     */
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_map);
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name") + " ("
                + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.schoolMap);
        // If the layout has no schoolMap fragment, map stays null and no marker is ever drawn,
        // even after the places arrive.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
        // Only a title equal to "Uniform/Book-Stores" after trimming, ignoring case, asks for
        // "Store"; for example " uniform/book-stores " does. Any other title, including an empty
        // one, asks for "Map".
        getPlaces(title.trim().equalsIgnoreCase("Uniform/Book-Stores") ? "Store" : "Map");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        showPlaces();
    }

    private void getPlaces(String type) {
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            APIClient.getClient().create(SCHInterface.class).getSchoolLocation(AppPreferences.getPrefs(this).getStringValue("school_id"), type)
                    .enqueue(new Callback<SchoolLocation>() {
                        @Override
                        public void onResponse(Call<SchoolLocation> call, Response<SchoolLocation> response) {
                            dialog.dismiss();
                            try {
                                if (response.body().getStatus()) {
                                    // The list is replaced only on a true status, so a false
                                    // status keeps the places already held and draws nothing new.
                                    placeList.clear();
                                    placeList.addAll(response.body().getData());
                                    showPlaces();
                                } else {
                                    Toast.makeText(STSchoolMapActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // A null body throws inside the try and is only printed; no marker
                                // is drawn.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<SchoolLocation> call, Throwable t) {
                            dialog.dismiss();
                            Toast.makeText(STSchoolMapActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private void showPlaces() {
        // Whichever of onMapReady or onResponse comes second is the call that draws the markers.
        // An empty result leaves the map untouched.
        if (map == null || placeList.isEmpty()) {
            return;
        }
        // Removes the markers from an earlier call so that a second call does not draw duplicates.
        map.clear();
        for (SchoolLocation.Place place : placeList) {
            map.addMarker(new MarkerOptions().position(new LatLng(place.getLat(), place.getLng()))
                    .title(place.getName()).snippet(place.getAddress()));
        }
        // Centres on the first place only, at zoom level 14; the other markers are not fitted into
        // view.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(placeList.get(0).getLat(), placeList.get(0).getLng()), 14));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows on a Google map the path a bus took on a day chosen from the last three calendar dates.
 * onCreate fills a spinner with the dates and checks location permission; once the permission is
 * granted, initMaps loads the map asynchronously. Both a spinner selection and the map becoming
 * ready call getDriverRoutesLatLng. That method requests the points for the chosen date and bus
 * reference and passes them to setupMap, which redraws the line and end markers. The map field,
 * shared by these steps, is set only in onMapReady. getDirectionsUrl and downloadUrl build a
 * directions request URL and read a URL's response over HttpURLConnection.
 */
package com.melnolio;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.melnolio.model.DriverRoutesResponse;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoutesActivity extends FragmentActivity {

    /**
     * Read from the launching intent and sent with every route request; a missing extra leaves it
     * null.
     */
    private String busReference;

    /**
     * Assigned only in onMapReady; setupMap draws on it.
     */
    private GoogleMap map;

    private String title;
    private Spinner dropdown;
    /**
     * Date strings in yyyy-MM-dd form, indexed by spinner position.
     */
    private String[] items;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.routes_activtiy);

        busReference = getIntent().getStringExtra("busReference");
        title = getIntent().getStringExtra("title");

        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        // Calendar.getInstance uses the device's default time zone, so today means the local day.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String todaySelect = df.format(c);

        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // Each date comes from its own fresh Calendar, so the offsets do not add up: -1 gives
        // yesterday and -2 the day before it.
        cal.add(Calendar.DATE, -1);
        String yesterDaySelect = df1.format(cal.getTime());

        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal2 = Calendar.getInstance();
        cal2.add(Calendar.DATE, -2);
        String previousDaySelect = df2.format(cal2.getTime());

        SimpleDateFormat df3 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal3 = Calendar.getInstance();
        cal3.add(Calendar.DATE, 1);
        df3.format(cal3.getTime());

        dropdown = findViewById(R.id.dateSpn);

        // Dates run oldest first, with today last. The spinner starts on today and reports that
        // selection once laid out, so today is fetched before the user picks anything; onMapReady
        // fetches the spinner's date again once the map can draw it.
        items = new String[]{previousDaySelect, yesterDaySelect, todaySelect};

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, items);

        dropdown.setAdapter(adapter);
        // Selecting the last index makes today the starting choice.
        dropdown.setSelection(items.length - 1);

        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into items because the adapter was built from that
                // same array.
                if (items != null) {
                    getDriverRoutesLatLng(items[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        checkRuntimeLocationPermission();

    }

    /**
     * check permissions only for android Marshmellow(6.0)
     */
    private void checkRuntimeLocationPermission() {
        // A request is made only when both coarse and fine location are denied. If either one is
        // granted, or the device runs below API 23 where permissions are granted at install, the
        // map loads at once.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The code 1001 ties this request to the check in onRequestPermissionsResult.
            requestPermissions(new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION}, 1001);
        } else {
            initMaps();
        }
    }

    private void initMaps() {
        // The fragment is found by id in the inflated layout; getMapAsync calls back on the main
        // thread once the map can be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull GoogleMap googleMap) {
                // map is null until this point; setupMap draws on it. A route that arrived before
                // had no map to draw on, so the date the spinner shows is fetched again.
                map = googleMap;
                getDriverRoutesLatLng(items[dropdown.getSelectedItemPosition()]);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1001) {
            // Only the first result, coarse location, is checked; if it is denied the map is never
            // loaded and map stays null.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initMaps();
            }
        }
    }

    private void setupMap(List<DriverRoutesResponse.Datum> points) {
        // Clearing first removes the previous date's line and markers, so switching dates does not
        // stack routes.
        map.clear();

        // geodesic makes each segment follow the earth's curvature rather than a straight line on
        // the flat projection.
        PolylineOptions options = new PolylineOptions().width(8).color(Color.RED).geodesic(true);
        int size = points.size();
        // Points are joined in the order the server returns them; an empty list still adds an
        // empty polyline.
        for (int i = 0; i < size; i++) {
            options.add(new LatLng(points.get(i).getLat(), points.get(i).getLng()));
        }
        map.addPolyline(options);

        // The camera move and markers need more than two points. With points A, B and C, the
        // camera centres on A at zoom 13, A is marked Start Point and C Finish Point. With two or
        // fewer points only the line is drawn, and the camera stays where it was.
        if (size > 2) {
            final LatLng startPoint = new LatLng(points.get(0).getLat(), points.get(0).getLng());
            final LatLng finishPoint = new LatLng(points.get(size - 1).getLat(), points.get(size - 1).getLng());
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(startPoint, 13));
            map.addMarker(new MarkerOptions().position(startPoint).title("Start Point"));
            map.addMarker(new MarkerOptions().position(finishPoint).title("Finish Point"));
        }
    }

    private void getDriverRoutesLatLng(String selectedDate) {
        // A new dialog is made for each call and held locally, so when the spinner and onMapReady
        // both fetch, each callback dismisses its own dialog.
        final ProgressDialog dialog = Utils.getProgressDialog(RoutesActivity.this);
        dialog.show();
        SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
        Log.e("test", "busReference: " + busReference);
        Log.e("test", "date: " + selectedDate);
        apiInterface.getVehiclePath(selectedDate, busReference).enqueue(new Callback<DriverRoutesResponse>() {
            @Override
            public void onResponse(Call<DriverRoutesResponse> call, Response<DriverRoutesResponse> response) {
                dialog.dismiss();
                try {
                    Log.e("responce", "onResponse: " + response.toString());
                    // A null body, as Retrofit gives for an error status, shows a toast and leaves
                    // the route drawn earlier on the map.
                    if (response.body() != null) {
                        setupMap(response.body().getData());
                    } else {
                        Toast.makeText(RoutesActivity.this, "Unable to fetch location", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception from setupMap, including one from a null data list, is printed
                    // and swallowed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DriverRoutesResponse> call, Throwable t) {
                // Transport failures dismiss the dialog, print the cause and show the generic API
                // error text.
                dialog.dismiss();
                t.printStackTrace();
                Toast.makeText(RoutesActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Joins origin and destination as latitude,longitude pairs. For example, origin (1.5, 2.5) and
     * destination (3.0, 4.0) give the query origin=1.5,2.5&destination=3.0,4.0&sensor=false after
     * the json output path.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        // Sensor disabled
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        return "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;
    }

    /**
     * A method to download json data from url
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communcate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            // readLine strips line terminators, so the lines are appended back to back into one
            // string.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            // Exceptions inside the try are logged at debug level rather than rethrown.
            Log.d("Exception", e.toString());
        } finally {
            iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }


}

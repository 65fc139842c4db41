/*
 * Lists the homework for the student's class on a chosen date and shows an optional homework image
 * for that same date. The date is held in formattedDate as dd-MM-yyyy; onCreate sets it to today,
 * the date picker replaces it, and each time both getHomework and getHomeworkImage are started
 * with it. The two requests run independently, each filling its own view, and both callbacks
 * dismiss the shared progressDialog, so whichever finishes first closes it. assignmentList is
 * shared with the adapter and is refilled in place.
 */
package com.melnolio;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.adapter.STHomeworkAdapter;
import com.melnolio.model.GetHomeWorkImageByClassIdModel;
import com.melnolio.model.STTHomeworkAssignment;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STHomeworkAssignmentActivity extends AppCompatActivity implements View.OnClickListener {
    Calendar calendar;
    ImageView imageView;
    /**
     * Created only in getHomework and only after the network check passes, so it can still be null
     * when the image callbacks run.
     */
    ProgressDialog progressDialog ;
    DatePickerDialog datePickerDialog ;
    ArrayList<STTHomeworkAssignment.Datum> assignmentList = new ArrayList<>() ;
    STHomeworkAdapter assignAdapter ;
    RecyclerView recyclerView ;
    SimpleDateFormat df ;
    /**
     * Date string sent to both requests; the date field on screen is always set to the same
     * string.
     */
    String formattedDate ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_homework_assignment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.homework_assign));
        imageView = findViewById(R.id.iv_assignment_image);
        imageView.setOnClickListener(this);
        ((TextView)findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView)findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name")+" ("+
                AppPreferences.getPrefs(this).getStringValue("student_class_name")+")");
        calendar = Calendar.getInstance();
        // A fixed Locale.US keeps the formatted date independent of the device locale.
        df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        formattedDate = df.format(calendar.getTime());
        ((EditText)findViewById(R.id.edtDate)).setText(formattedDate);
        findViewById(R.id.edtDate).setOnClickListener(this);
        assignmentList.clear();
        setRecyclerView();
        // The image request goes out even when getHomework skipped its request for lack of a
        // network.
        getHomework();
        getHomeworkImage();
    }

    private void setRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        assignAdapter = new STHomeworkAdapter(this,assignmentList);
        recyclerView.setAdapter(assignAdapter);
    }

    /**
     * Skipped entirely when offline, leaving the current list; the class comes from the
     * "st_classID" preference.
     */
    private void getHomework(){
        if(Utils.isNetworkConnected(this,true)) {
            progressDialog = Utils.getProgressDialog(this) ;
            progressDialog.show();
            APIClient.getClient().create(SCHInterface.class).getSTAssignment(
                    AppPreferences.getPrefs(this).getStringValue("school_id"),
                    AppPreferences.getPrefs(this).getStringValue("st_classID"),formattedDate)
                    .enqueue(new Callback<STTHomeworkAssignment>() {
                        @Override
                        public void onResponse(Call<STTHomeworkAssignment> call, Response<STTHomeworkAssignment> response) {
                            progressDialog.dismiss();
                            // Cleared before parsing so an error or a false status leaves no rows
                            // from an earlier date.
                            assignmentList.clear();
                            try {
                                if (response.body().getStatus()) {
                                    for (STTHomeworkAssignment.Datum homework : response.body().getData()){
                                        // Blank or whitespace-only descriptions are dropped; a
                                        // null description throws into the catch below, with the
                                        // items added before it still listed.
                                        if(!homework.getSubjectDescription().trim().isEmpty())
                                             assignmentList.add(homework) ;
                                    }
                                } else {
                                    Toast.makeText(STHomeworkAssignmentActivity.this,
                                            ""+response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(STHomeworkAssignmentActivity.this,
                                        ""+getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                            }
                            // Placed outside the try so the list redraws on success, on a false
                            // status and on a parse error alike.
                            assignAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Call<STTHomeworkAssignment> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(STHomeworkAssignmentActivity.this,"" +
                                    getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private void getHomeworkImage()
    {
        // Has no network check and shows no dialog of its own.
        APIClient.getClient().create(SCHInterface.class).getHomeWorkImageByClassId(
                AppPreferences.getPrefs(this).getStringValue("st_classID"),formattedDate )
                .enqueue(new Callback<GetHomeWorkImageByClassIdModel>() {
                    @Override
                    public void onResponse(Call<GetHomeWorkImageByClassIdModel> call, Response<GetHomeWorkImageByClassIdModel> response) {
                        // the dialog only exists once getHomework has run while online
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        try {
                            if (response.body().getStatus()) {
                                if(response.body().getData()!=null){
                                    // The URL object is not used further; constructing it makes a
                                    // malformed address throw MalformedURLException, which the
                                    // catch turns into a hidden image.
                                    URL url = new URL(response.body().getData());
                                    imageView.setVisibility(View.VISIBLE);
                                    // resize(1500,0) scales to 1500 pixels wide and the 0 height
                                    // lets Picasso keep the aspect ratio; skipMemoryCache keeps
                                    // this load out of Picasso's memory cache, so a new image at
                                    // the same address is fetched again.
                                    Picasso.with(STHomeworkAssignmentActivity.this).load(response.body().getData())
                                            .resize(1500,0).skipMemoryCache()
                                            .into(imageView);
                                }else {
                                    imageView.setVisibility(View.GONE);
                                }
                            } else {
                                imageView.setVisibility(View.GONE);
                                Toast.makeText(STHomeworkAssignmentActivity.this,
                                        response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any exception, including a null body, hides the image without a
                            // message.
                            imageView.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<GetHomeWorkImageByClassIdModel> call, Throwable t) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        imageView.setVisibility(View.GONE);
                        Toast.makeText(STHomeworkAssignmentActivity.this,"" +
                                getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edtDate:
                // The picker opens on today rather than on the date already chosen.
                final Calendar c = Calendar.getInstance();
                datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        Calendar newDate = Calendar.getInstance();
                        // DatePicker months are zero-based like Calendar's, so they pass straight
                        // into set.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        formattedDate = df.format(newDate.getTime());
                        ((EditText)findViewById(R.id.edtDate)).setText(formattedDate);
                        // Old rows disappear at once, before the new requests, and both requests
                        // read the formattedDate just set.
                        assignmentList.clear();
                        assignAdapter.notifyDataSetChanged();
                        getHomework();
                        getHomeworkImage();
                    }

                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

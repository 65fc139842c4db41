/*
 * Fetches the school's absent students for one dd-MM-yyyy date and shows them, grouped as
 * ClassData items, through AbsentStudentListAdapterEvol. onCreate sets today's date and loads.
 * Each picked date rewrites date and the text field, then loads again. The list is cleared and
 * refilled in place, so the adapter built in onCreate stays bound to it.
 */
package com.melnolio;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.adapter.AbsentStudentListAdapterEvol;
import com.melnolio.model.AbsentStudentList;
import com.melnolio.model.ClassData;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Day-wise absent students of the whole school: one card per class for the picked date (today at
 * first), each student with a button to call the parent.
 */
public class PTAbsentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * This is the same instance the adapter holds, and it is never reassigned.
     */
    ArrayList<ClassData> absentList = new ArrayList<>();
    AbsentStudentListAdapterEvol absentAdapter;
    ProgressDialog dialog;
    /**
     * Locale.US keeps the date digits Latin for the request.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_absent);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.day_wise_absent_st));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        // No single class or student applies to this list, so the info line is hidden.
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);

        RecyclerView recyclerView = findViewById(R.id.recyclerList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        absentAdapter = new AbsentStudentListAdapterEvol(this, absentList, true);
        recyclerView.setAdapter(absentAdapter);

        // The first load uses today's date, in the same format the picker later writes.
        date = df.format(Calendar.getInstance().getTime());
        ((EditText) findViewById(R.id.edtDate)).setText(date);
        findViewById(R.id.edtDate).setOnClickListener(this);
        getAbsentList();
    }

    private void getAbsentList() {
        // Offline, nothing is fetched and the old rows stay under the new date.
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            // Besides the school id and date, the request carries the logged-in user's id from
            // preferences.
            APIClient.getClient().create(SCHInterface.class).getAbsentStudentList(AppPreferences.getPrefs(this).getStringValue("school_id"),
                    AppPreferences.getPrefs(this).getStringValue("user_id"), date).enqueue(new Callback<AbsentStudentList>() {
                @Override
                public void onResponse(Call<AbsentStudentList> call, Response<AbsentStudentList> response) {
                    dialog.dismiss();
                    // Cleared before reading the body, so a false status or a null body (non-2xx
                    // reply, caught below) shows an empty list rather than the last date's rows.
                    absentList.clear();
                    try {
                        if (response.body().getStatus()) {
                            absentList.addAll(response.body().getData());
                        } else {
                            Toast.makeText(PTAbsentActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Outside the try so the cleared list is shown even when reading the body
                    // threw.
                    absentAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<AbsentStudentList> call, Throwable t) {
                    // A failed call keeps the previous rows.
                    dialog.dismiss();
                    Toast.makeText(PTAbsentActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edtDate) {
            // The picker opens on today, not on the date last chosen.
            Calendar c = Calendar.getInstance();
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar picked = Calendar.getInstance();
                    // monthOfYear is zero-based like Calendar.MONTH, so day 5 of month index 2
                    // formats as 05-03-yyyy.
                    picked.set(year, monthOfYear, dayOfMonth);
                    date = df.format(picked.getTime());
                    ((EditText) findViewById(R.id.edtDate)).setText(date);
                    // date is set before loading because the request reads the field.
                    getAbsentList();
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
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

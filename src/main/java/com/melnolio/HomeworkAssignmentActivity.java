/*
 * Loads one class's per-subject homework rows for a date into assignmentList, shows them through
 * HomeworkAssignAdapter, and posts the edited list back as JSON together with an optional encoded
 * image. onCreate sets today's date and then loads. Picking a date resets formattedDate and aDate
 * and loads again. Submit sends whatever rows the list holds, with the current formattedDate. The
 * static aDate and permit are shared with the adapter and keep the values of the latest setDate
 * and successful load, so setDate has to run before each load.
 */
package com.melnolio;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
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

import com.google.gson.Gson;
import com.melnolio.adapter.HomeworkAssignAdapter;
import com.melnolio.model.GeneralResponse;
import com.melnolio.model.PTAssignment;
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
 * Staff enter the homework of one class (extras className, classId) for a date: one details field
 * per subject, plus an optional image. The student's homework screen reads both back.
 */
public class HomeworkAssignmentActivity extends AppCompatActivity implements View.OnClickListener {

    /** The picked date as yyyy-MM-dd, read by HomeworkAssignAdapter to lock past days. */
    public static String aDate = "";
    /** From the server: 1 locks the details of any day but today. */
    public static int permit = 0;

    /**
     * The adapter holds this same list, so every load clears and refills it in place instead of
     * replacing it, and saveHomework serializes this same instance.
     */
    ArrayList<PTAssignment.Datum> assignmentList = new ArrayList<>();
    HomeworkAssignAdapter assignAdapter;
    RecyclerView recyclerHomework;
    ProgressDialog dialog;
    /**
     * An empty encodedImage means no image. It is not reset on a date change, only after a
     * successful save.
     */
    String classId = "", formattedDate = "", encodedImage = "";
    /**
     * Locale.US keeps the digits Latin whatever the device locale is, so the server gets
     * dd-MM-yyyy in ASCII digits.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_assignment);
        // getStringExtra gives null when the extra is absent, and that null goes into every
        // request as is.
        classId = getIntent().getStringExtra("classId");
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.homework_assign));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(getIntent().getStringExtra("className"));

        // Runs before getHomework because the request reads formattedDate and the adapter reads
        // aDate.
        setDate(Calendar.getInstance());
        recyclerHomework = findViewById(R.id.recyclerHomework);
        recyclerHomework.setLayoutManager(new LinearLayoutManager(this));
        assignAdapter = new HomeworkAssignAdapter(this, assignmentList);
        recyclerHomework.setAdapter(assignAdapter);

        findViewById(R.id.edtDate).setOnClickListener(this);
        findViewById(R.id.btnChooseImage).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        getHomework();
    }

    /** The server gets dd-MM-yyyy, as on the student side; aDate keeps yyyy-MM-dd. */
    private void setDate(Calendar calendar) {
        // Day 5 of month 3 gives 05-03-yyyy here and yyyy-03-05 in aDate.
        formattedDate = df.format(calendar.getTime());
        aDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
        ((EditText) findViewById(R.id.edtDate)).setText(formattedDate);
    }

    private void getHomework() {
        // With no connection nothing is requested, and the list keeps the rows of the previous
        // date under the new one.
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            APIClient.getClient().create(SCHInterface.class).getPTAssignment(AppPreferences.getPrefs(this).getStringValue("school_id"),
                    classId, formattedDate).enqueue(new Callback<PTAssignment>() {
                @Override
                public void onResponse(Call<PTAssignment> call, Response<PTAssignment> response) {
                    dialog.dismiss();
                    // Cleared before the status check, so a false status or an unreadable body
                    // leaves an empty list rather than the previous date's rows.
                    assignmentList.clear();
                    try {
                        // Retrofit gives a null body for a non-2xx reply; the resulting
                        // NullPointerException is caught below and the list stays empty.
                        if (response.body().getStatus()) {
                            // Set only on a true status; a null permit becomes 0 rather than
                            // keeping the earlier value, while a false status leaves the earlier
                            // value in place.
                            permit = response.body().getPermit() != null ? response.body().getPermit() : 0;
                            assignmentList.addAll(response.body().getData());
                        } else {
                            Toast.makeText(HomeworkAssignmentActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Outside the try so the adapter is told of the cleared list even when reading
                    // the body threw.
                    assignAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<PTAssignment> call, Throwable t) {
                    // A failed call leaves the list and permit unchanged.
                    dialog.dismiss();
                    Toast.makeText(HomeworkAssignmentActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void saveHomework() {
        // Nothing was loaded for the date, or the load failed, so there is nothing to send.
        if (assignmentList.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.err_record_not_found), Toast.LENGTH_SHORT).show();
            return;
        }
        if (Utils.isNetworkConnected(this, true)) {
            Utils.hideSoftKeyboard(this);
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            // The request carries the school and user ids from preferences, the class and date,
            // the full list as Gson JSON, and encodedImage, which is empty when no image was
            // chosen.
            APIClient.getClient().create(SCHInterface.class).addPTAssignment(AppPreferences.getPrefs(this).getStringValue("school_id"),
                    classId, AppPreferences.getPrefs(this).getStringValue("user_id"), formattedDate,
                    new Gson().toJson(assignmentList), encodedImage).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    dialog.dismiss();
                    try {
                        Toast.makeText(HomeworkAssignmentActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        if (response.body().getStatus()) {
                            // Only a true status drops the image, so a failed save can be retried
                            // with it; the rows are not reloaded after a save.
                            encodedImage = "";
                            ((TextView) findViewById(R.id.textImageName)).setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(HomeworkAssignmentActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edtDate:
                // The picker opens on today, not on the date already chosen.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar picked = Calendar.getInstance();
                        // monthOfYear is zero-based like Calendar.MONTH, so it is set as given;
                        // the time of day stays as now and neither format uses it.
                        picked.set(year, monthOfYear, dayOfMonth);
                        setDate(picked);
                        // setDate runs first, so the request and the adapter both use the new
                        // date.
                        getHomework();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btnChooseImage:
                Intent gallery = new Intent(Intent.ACTION_PICK);
                gallery.setType("image/*");
                // 102 is the code onActivityResult matches to recognise this pick.
                startActivityForResult(gallery, 102);
                break;
            case R.id.btnSubmit:
                saveHomework();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a URI, changes nothing and keeps any earlier image.
        if (requestCode == 102 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = Utils.compressImage(this, data.getData().toString());
            // An empty path from compressImage means no compressed file, and the earlier image, if
            // any, stays.
            if (path.isEmpty()) {
                return;
            }
            // The encoded image comes from the compressed file, not from the picked original; the
            // label shows the original's path.
            encodedImage = Utils.encodeImage(BitmapFactory.decodeFile(path));
            ((TextView) findViewById(R.id.textImageName)).setText(Utils.getRealPathFromURI(this, data.getData().toString()));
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

/*
 * Shows the reminders for the user's school on one date, fetched from the server with the
 * school_id preference and the date as month/day/year text. The date starts as today and is
 * changed with a date picker on the date field. onResume and each chosen date call getResultData,
 * which clears the current list, posts the request and passes the result to
 * ReminderListAdapter.updateDataSet.
 */
package com.melnolio.activity;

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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.adapter.ReminderListAdapter;
import com.melnolio.model.StudentReminder;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReminderActivity extends AppCompatActivity implements View.OnClickListener {
   ReminderListAdapter adapter;
   RecyclerView recyclerView;
   /**
    * Starts as an empty object so the adapter has data before the first reply. It is replaced by
    * the reply body only when that body has at least one reminder.
    */
   StudentReminder reminders = new StudentReminder();
   ProgressDialog dialog;
   String formattedDate;
   /**
    * One pattern serves both the date field and the request, so the server receives the same text
    * the user sees.
    */
   SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
   DatePickerDialog datePickerDialog;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_reminder);
      // selectedSort is static and would keep its value from an earlier visit, so it is reset on
      // every creation.
      ReminderListAdapter.selectedSort = "";
      findViewById(R.id.edtDate).setOnClickListener(this);
      findViewById(R.id.viewBoder).setVisibility(View.GONE);
      findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
      ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
      Toolbar toolbar = findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(true);
      getSupportActionBar().setTitle("Student Reminder List");
      recyclerView = findViewById(R.id.recyclerView);
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
      adapter = new ReminderListAdapter(this, reminders);
      recyclerView.setAdapter(adapter);
      Calendar calendar = Calendar.getInstance();
      Date today = calendar.getTime();
      formattedDate = df.format(today);
      ((EditText) findViewById(R.id.edtDate)).setText(formattedDate);
   }
   
   @Override
   protected void onResume() {
      super.onResume();
      // onResume runs after onCreate, so the first load happens here, and it runs again each time
      // the screen returns to the front.
      getResultData();
   }
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      // Only the up arrow is handled, yet true is returned for every item.
      if (id == android.R.id.home) {
         finish();
      }
      return true;
   }
   
   @Override
   public void onBackPressed() {
      finish();
   }
   
   public void getResultData() {
      // When this check fails, nothing is fetched and the list is left as it was.
      if (Utils.isNetworkConnected(this, true)) {
         // Because the list is cleared first, an empty or unreadable reply ends with an empty
         // list: reminders is not replaced, and its cleared list goes to updateDataSet.
         reminders.getResponseData().clear();
         dialog = Utils.getProgressDialog(this);
         dialog.show();
         AppPreferences mPrefs = AppPreferences.getPrefs(this);
         SCHInterface schInterface = APIClient.getClient().create(SCHInterface.class);
         Call<StudentReminder> call = schInterface.StudentReminderListById(mPrefs.getStringValue("school_id"), formattedDate);
         call.enqueue(new Callback<StudentReminder>() {
            @Override
            public void onResponse(Call<StudentReminder> call, Response<StudentReminder> response) {
               dialog.dismiss();
               try {
                  // A null body throws here. The catch swallows it with no toast, and the cleared
                  // reminders still reach the adapter.
                  if (response.body().getResponseData().size() > 0) {
                     reminders = response.body();
                  } else {
                     Toast.makeText(ReminderActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
               adapter.updateDataSet(reminders);
            }
            
            @Override
            public void onFailure(Call<StudentReminder> call, Throwable t) {
               // On failure the adapter is not updated, while reminders already holds the cleared
               // list.
               dialog.dismiss();
               Toast.makeText(ReminderActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
         });
      }
   }
   
   @Override
   public void onClick(View view) {
      if (view.getId() == R.id.edtDate) {
         // The picker always opens at today's date, not at the date last chosen.
         final Calendar c = Calendar.getInstance();
         datePickerDialog = new DatePickerDialog(this,
               new DatePickerDialog.OnDateSetListener() {
                  @Override
                  public void onDateSet(DatePicker view, int year,
                                        int monthOfYear, int dayOfMonth) {
                     final Calendar calendar = Calendar.getInstance();
                     // monthOfYear is zero-based, like Calendar's month, so it is passed
                     // unchanged. The time of day stays at the current time, but df prints only
                     // the date.
                     calendar.set(year, monthOfYear, dayOfMonth);
                     Date setDate = calendar.getTime();
                     formattedDate = df.format(setDate);
                     ((EditText) findViewById(R.id.edtDate)).setText(formattedDate);
                     getResultData();
                  }
               }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
         datePickerDialog.show();
      }
   }
}

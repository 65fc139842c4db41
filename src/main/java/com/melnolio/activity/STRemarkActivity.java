/*
 * Chooses between two modes once in onCreate and builds only that mode's adapter and loader; each
 * loader touches only its own list and adapter. Every id comes from stored preferences, never from
 * extras. In remark mode, a reply goes through the same API call staff use, with "Student" as the
 * sender type, and a success reloads the list. In reminder mode the send bar is hidden and each
 * server item is unwrapped into its Reminder.
 */
package com.melnolio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.adapter.PTReminderListAdapter;
import com.melnolio.adapter.remark.STRemarkListAdapter;
import com.melnolio.model.GeneralResponse;
import com.melnolio.model.PTReminder;
import com.melnolio.model.Reminder;
import com.melnolio.model.ReminderResponseData;
import com.melnolio.model.remark.Remark;
import com.melnolio.model.remark.RemarkResponse;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The student's side of remarks and reminders, picked by the "data" extra: "Remark" shows the
 * school's remarks with the student's replies and lets the student reply (sent as "Student");
 * "Reminder" lists the reminders the school sent, read only.
 */
public class STRemarkActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    EditText replyText;
    ProgressDialog dialog;
    AppPreferences prefs;
    /**
     * Only the list for the chosen mode is ever filled; the other stays empty.
     */
    ArrayList<Remark> remarkList = new ArrayList<>();
    ArrayList<Reminder> reminderList = new ArrayList<>();
    /**
     * Null in reminder mode; only the remark path uses it.
     */
    STRemarkListAdapter remarkAdapter;
    /**
     * Null in remark mode; only getReminders uses it.
     */
    PTReminderListAdapter reminderAdapter;
    boolean reminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread);
        prefs = AppPreferences.getPrefs(this);
        // The match is exact and case-sensitive; a missing extra or any other value gives remark
        // mode.
        reminder = "Reminder".equals(getIntent().getStringExtra("data"));
        // Read with getStringExtra, so only a String extra counts. Without one, the mode's default
        // title is shown.
        String title = getIntent().getStringExtra("title");

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title != null ? title : getResources().getString(reminder ? R.string.st_reminder : R.string.st_remark));
        ((TextView) findViewById(R.id.textSchoolName)).setText(prefs.getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(prefs.getStringValue("student_name") + " ("
                + prefs.getStringValue("student_class_name") + ")");

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        replyText = findViewById(R.id.et_text);
        if (reminder) {
            // No submit listener is set in this mode, so hiding the bar leaves nothing to send.
            findViewById(R.id.layoutSend).setVisibility(View.GONE);
            reminderAdapter = new PTReminderListAdapter(this, reminderList, "Student");
            recyclerView.setAdapter(reminderAdapter);
            getReminders();
        } else {
            replyText.setHint(R.string.write_reply);
            remarkAdapter = new STRemarkListAdapter(this, remarkList);
            recyclerView.setAdapter(remarkAdapter);
            findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String reply = replyText.getText().toString().trim();
                    // The network is checked here because sendReply does not check again.
                    if (!reply.isEmpty() && Utils.isNetworkConnected(STRemarkActivity.this, true)) {
                        sendReply(reply);
                    }
                }
            });
            getRemarks();
        }
    }

    private void getRemarks() {
        if (!Utils.isNetworkConnected(this, true))
            return;
        dialog = Utils.getProgressDialog(this);
        dialog.show();
        SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
        // The student's own id from preferences selects whose remarks are fetched.
        apiInterface.getStudentRemark(prefs.getStringValue("school_id"), prefs.getStringValue("user_id")).enqueue(new Callback<RemarkResponse>() {
            @Override
            public void onResponse(Call<RemarkResponse> call, Response<RemarkResponse> response) {
                dialog.dismiss();
                try {
                    if (response.body().getStatus()) {
                        remarkList.clear();
                        remarkList.addAll(response.body().getData());
                        remarkAdapter.notifyDataSetChanged();
                        // Scrolls to the last entry of the returned list.
                        recyclerView.scrollToPosition(remarkList.size() - 1);
                    } else {
                        Toast.makeText(STRemarkActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RemarkResponse> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(STRemarkActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendReply(String reply) {
        dialog = Utils.getProgressDialog(this);
        dialog.show();
        SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
        // The logged-in id is passed twice, as the student and as the sender, along with the
        // stored class id and the "Student" type. PTRemarkActivity sends a staff id and "School"
        // in those places.
        apiInterface.addStudentRemark(prefs.getStringValue("school_id"), prefs.getStringValue("st_classID"), prefs.getStringValue("user_id"),
                prefs.getStringValue("user_id"), "Student", reply).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                dialog.dismiss();
                try {
                    if (response.body().getStatus()) {
                        // Cleared only after success, so a failed reply stays in the box.
                        replyText.setText("");
                        // Reloads the whole list so the reply appears as the server stores it.
                        getRemarks();
                    } else {
                        Toast.makeText(STRemarkActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(STRemarkActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getReminders() {
        if (!Utils.isNetworkConnected(this, true))
            return;
        dialog = Utils.getProgressDialog(this);
        dialog.show();
        SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
        // Reminders are fetched for the logged-in student within the stored school.
        apiInterface.getStudentReminderListById(prefs.getStringValue("school_id"), prefs.getStringValue("user_id")).enqueue(new Callback<PTReminder>() {
            @Override
            public void onResponse(Call<PTReminder> call, Response<PTReminder> response) {
                dialog.dismiss();
                try {
                    if (response.body().getStatus()) {
                        reminderList.clear();
                        // Only the inner Reminder of each response item is kept, in the server's
                        // order.
                        for (ReminderResponseData data : response.body().getResponseData()) {
                            reminderList.add(data.getReminder());
                        }
                        reminderAdapter.notifyDataSetChanged();
                        // Scrolls to the last reminder.
                        recyclerView.scrollToPosition(reminderList.size() - 1);
                    } else {
                        Toast.makeText(STRemarkActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PTReminder> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(STRemarkActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        // Returns true for every item, so no menu item reaches the superclass.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

/*
 * Shows up to four report cards and opens each one only if the user's roles allow it. onResume
 * calls getUserRoles, which fetches the user's menu roles and stores their integer keys in keys.
 * Then a card is made visible for each key present. onClick does nothing until keys holds at least
 * one entry, and each card also checks its own key. Attendance, result and class reports go to
 * PTStudentClassActivity with a type extra, and fees goes to PTFeesReportActivity.
 */
package com.melnolio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.melnolio.activity.PTFeesReportActivity;
import com.melnolio.model.PTDashboardMenu;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.ListValueShort;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.Collections;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTReportTypeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used as a set: each role key maps to itself. Entries are added on every resume and never
     * removed, so a key once granted stays for the life of the activity.
     */
    HashMap<Integer, Integer> keys = new HashMap<>();
    /**
     * Kept as fields so the roles callback can change their visibility after the response arrives.
     */
    CardView cardFeesReport, cardResultReport, reportByClassLayout, cardAttendanceReport;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_report_type);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.reports));
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        findViewById(R.id.cardAttendanceReport).setOnClickListener(this);
        findViewById(R.id.cardResultReport).setOnClickListener(this);
        findViewById(R.id.cardFeesReport).setOnClickListener(this);

        reportByClassLayout = findViewById(R.id.cardReportByClass);
        cardAttendanceReport = findViewById(R.id.cardAttendanceReport);
        cardResultReport = findViewById(R.id.cardResultReport);
        cardFeesReport = findViewById(R.id.cardFeesReport);
        reportByClassLayout.setOnClickListener(this);
        // Logs the stored report_by_class_permission flag. getUserRoles sets that flag to false,
        // so the value logged here comes from an earlier run.
        Log.e("-----------", "" + AppPreferences.getPrefs(this).getBooleanValue("report_by_class_permission"));
    }

    @Override
    public void onClick(View v) {
        // Taps before the first roles response arrives, or after a failed one, are ignored.
        if(keys.isEmpty()){
            return;
        }
        switch (v.getId()) {
            case R.id.cardAttendanceReport:
                // Attendance needs role key 64; the "type" and "privous_action" extras both carry
                // "Attendance" to the class list screen.
                if(!keys.containsKey(64)) return;
                Intent intentUserList = new Intent(PTReportTypeActivity.this, PTStudentClassActivity.class);
                intentUserList.putExtra("title", getResources().getString(R.string.reports));
                intentUserList.putExtra("type", "Attendance");
                intentUserList.putExtra("privous_action", "Attendance");
                startActivity(intentUserList);
                break;
            case R.id.cardResultReport:
                // Result reports need key 67 and open the same class screen with type "Report".
                if(!keys.containsKey(67)) return;
                Intent intentResult = new Intent(PTReportTypeActivity.this, PTStudentClassActivity.class);
                intentResult.putExtra("title", getResources().getString(R.string.reports));
                intentResult.putExtra("type", "Report");
                intentResult.putExtra("privous_action", "Report");
                startActivity(intentResult);
                break;
            case R.id.cardFeesReport:
                // Fees needs key 66 and opens its own screen with no extras.
                if(!keys.containsKey(66)) return;
                Intent intentFees = new Intent(PTReportTypeActivity.this, PTFeesReportActivity.class);
                startActivity(intentFees);
                break;
            case R.id.cardReportByClass:
                // The class report card needs key 65 and sends type "ClassReport".
                if(!keys.containsKey(65)) return;
                Intent intentPTClass = new Intent(PTReportTypeActivity.this, PTStudentClassActivity.class);
                intentPTClass.putExtra("title", getResources().getString(R.string.reports));
                intentPTClass.putExtra("type", "ClassReport");
                intentPTClass.putExtra("privous_action", "ClassReport");
                startActivity(intentPTClass);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so the superclass never handles menu selections here.
        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so roles are fetched again each time the user returns and new keys
        // are merged into keys.
        getUserRoles();
    }

    /**
     * Fetches the dashboard roles for the stored user id. It does nothing when there is no
     * network, and a failed call only shows a toast.
     */
    private void getUserRoles() {
        if (Utils.isNetworkConnected(PTReportTypeActivity.this, true)) {
            String userId = AppPreferences.getPrefs(this).getStringValue("user_id");
            APIClient.getClient().create(SCHInterface.class).getPTDashboardMenu(userId).enqueue(new Callback<PTDashboardMenu>() {
                @Override
                public void onResponse(Call<PTDashboardMenu> call, Response<PTDashboardMenu> response) {
                    try {
                        PTDashboardMenu roleList = response.body();
                        // A missing or blank user status adds every returned role without checking
                        // getStatus.
                        if (roleList.getUserStatus() == null || roleList.getUserStatus().trim().isEmpty()) {
                            for (PTDashboardMenu.Role role : roleList.getRole()) {
                                Log.e("Role", "" + role.getKey());
                                keys.put(role.getKey(), role.getKey());
                            }
                        } else if (roleList.getUserStatus().equalsIgnoreCase("1")) {
                            if (roleList.getStatus()) {
                                // Sorts with ListValueShort before adding. The keys map is a
                                // HashMap and keeps no order, so the sort does not change which
                                // cards appear.
                                Collections.sort(roleList.getRole(), new ListValueShort());
                                for (PTDashboardMenu.Role role : roleList.getRole()) {
                                    Log.e("Role", "" + role.getKey());
                                    keys.put(role.getKey(), role.getKey());
                                }
                                // Cleared only on the status "1" success path; the blank-status
                                // path leaves the stored flag unchanged.
                                AppPreferences.getPrefs(PTReportTypeActivity.this).setBooleanValue("report_by_class_permission", false);
                            } else {
                                Toast.makeText(PTReportTypeActivity.this, "" + roleList.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception exx) {
                        exx.printStackTrace();
                        Toast.makeText(PTReportTypeActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                    // Runs after the try/catch, so visibility is updated even when parsing threw.
                    // Cards are only ever set VISIBLE here, never hidden.
                    if (keys.containsKey(66)) {
                        cardFeesReport.setVisibility(View.VISIBLE);
                    }
                    if (keys.containsKey(67)) {
                        cardResultReport.setVisibility(View.VISIBLE);
                    }
                    if (keys.containsKey(65)) {
                        reportByClassLayout.setVisibility(View.VISIBLE);
                    }
                    if (keys.containsKey(64)) {
                        cardAttendanceReport.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onFailure(Call<PTDashboardMenu> call, Throwable t) {
                    Toast.makeText(PTReportTypeActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

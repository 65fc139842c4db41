/*
 * Builds the home screen for the logged-in user: a three-column grid of feature tiles whose
 * contents come from a role list fetched from the server on each resume. onCreate fills the header
 * from stored preferences, starts a Play Store version check that calls back into onGetResponse,
 * and wires the logout button and a search icon that stays hidden until the role response grants
 * it. getUserRoles turns each numeric role key into a PTDashboardContent tile in itemList, the
 * list handed to the grid adapter, then appends three fixed tiles and refreshes the grid. The
 * search dialog either starts a name search or launches a QR scanner whose result comes back
 * through onActivityResult and opens a student's detail screen. A non-blank server user status
 * other than "1" with a true status clears the stored session and returns to the login screen,
 * much as the logout button does.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.melnolio.activity.StudentSearchDetailActivity;
import com.melnolio.activity.StudentSearchResultActivity;
import com.melnolio.adapter.PTDashboardAdapter;
import com.melnolio.model.PTDashboardContent;
import com.melnolio.model.PTDashboardMenu;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.GooglePlayStoreAppVersionNameLoader;
import com.melnolio.utils.ListValueShort;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;
import com.melnolio.utils.WSCallerVersionListener;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener for the logout button and WSCallerVersionListener so the version
 * loader started in onCreate can report back through onGetResponse.
 */
public class PTDashboardActivity extends AppCompatActivity implements View.OnClickListener, WSCallerVersionListener {


    /**
     * Grid that shows the tiles; it is set up once in setRecyclerView and refreshed by
     * notifyDataSetChanged after each role response.
     */
    RecyclerView recyclerPTContent;

    /**
     * Adapter created over itemList, so the grid renders whatever getUserRoles puts into that
     * list.
     */
    PTDashboardAdapter dashboardAdapter;
    /**
     * Tiles actually shown in the grid, rebuilt from each role response plus the three fixed tiles
     * appended at the end of onResponse.
     */
    ArrayList<PTDashboardContent> itemList = new ArrayList<>();
    /**
     * Per-category groupings filled alongside itemList while role keys are mapped; a tile can sit
     * both here and in itemList as the same object.
     */
    ArrayList<PTDashboardContent> alertManagement = new ArrayList<>();
    ArrayList<PTDashboardContent> commonUpdates = new ArrayList<>();
    ArrayList<PTDashboardContent> classManagement = new ArrayList<>();
    ArrayList<PTDashboardContent> examManagement = new ArrayList<>();
    ArrayList<PTDashboardContent> upload = new ArrayList<>();
    ArrayList<PTDashboardContent> reminderManagement = new ArrayList<>();
    ArrayList<PTDashboardContent> reports = new ArrayList<>();

    /**
     * Progress dialog shown while the role request is in flight and dismissed in both onResponse
     * and onFailure.
     */
    private ProgressDialog dialog;
    /** The last search dialog shown; a scan result from its QR button closes it. */
    private android.app.AlertDialog searchDialog;
    /**
     * School name read from preferences and shown in the header.
     */
    private String schoolName = "";
    /**
     * Search icon in the header; hidden at start and shown only when the role list contains key
     * 53.
     */
    ImageView searchLayout;
    boolean isForceUpdate = true;
    /**
     * Gate checked in onResume: when true each resume refetches the roles, when false one resume
     * is skipped and the gate is set back to true.
     */
    public boolean flag = false;
    /**
     * Set to 1 once a role response with a true status has been turned into tiles.
     */
    int isCreate=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptdashboard);

        // Starts the Play Store version lookup with this activity as listener; its outcome arrives
        // later in onGetResponse, independent of the role request.
        new GooglePlayStoreAppVersionNameLoader(getApplicationContext(), this).execute();
        // The adapter must exist before the first onResume, because the role callback calls
        // dashboardAdapter.notifyDataSetChanged.
        setRecyclerView();

        findViewById(R.id.imgLogout).setOnClickListener(this);

        // Empty or missing preference values simply produce an empty school name in the header.
        schoolName = AppPreferences.getPrefs(PTDashboardActivity.this).getStringValue("school_name");
        ((TextView) findViewById(R.id.textSchoolName)).setText(schoolName);
        // The header shows "user_name (member_name)" when a member name is stored, e.g. user
        // "Asha" and member "Rohan" gives "Asha (Rohan)", and just the user name otherwise.
        if (AppPreferences.getPrefs(PTDashboardActivity.this).getStringValue("member_name") != null &&
                !AppPreferences.getPrefs(PTDashboardActivity.this).getStringValue("member_name").isEmpty()) {
            ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(PTDashboardActivity.this).getStringValue("user_name") + " (" +
                    AppPreferences.getPrefs(PTDashboardActivity.this).getStringValue("member_name") + ")");
        } else
            ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(PTDashboardActivity.this).getStringValue("user_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setAllCaps(false);

        // Arms the gate so the onResume that directly follows onCreate fetches the role list.
        flag = true;

        searchLayout = findViewById(R.id.search_layout);
        // Hidden by default; getUserRoles reveals it when key 53 is in the role list, and nothing
        // here hides it again.
        searchLayout.setVisibility(View.GONE);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh search dialog.
                showSearchDialog();
            }
        });

    }



    @Override
    public void onGetResponse(boolean result) {

        Log.e("ResultAPPMAIN", String.valueOf(result));
        if(result){
            showUpdateDialog();
        }

    }

    // Asks the user to update the app from the Play Store
    public void showUpdateDialog() {

        // Uses the androidx dialog builder, unlike the search dialog, which uses the framework
        // builder.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage(getString(R.string.update_message));
        // Not cancelable, so back or an outside tap cannot close it; only its two buttons can.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The Play Store link is built from this app's own package name, so it opens the
                // listing of whatever package is installed.
                final String appPackageName = getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                dialog.cancel();
            }
        });
        alertDialog.setNegativeButton(R.string.cancel,  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * Builds and shows a new search dialog each time it is called, replacing the reference in
     * searchDialog so a later QR result can close the most recent one.
     */
    private void showSearchDialog() {
        // Inflated without a parent; the dialog itself becomes the container through setView.
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_student_search, null);

        // The QR button launches the scanner for a result; the scan comes back in onActivityResult
        // under REQUEST_CODE_QR_SCAN rather than to this listener.
        view.findViewById(R.id.QRBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Please type student or parnet name.", Toast.LENGTH_LONG);
                Intent i = new Intent(PTDashboardActivity.this, QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN);
            }
        });

        // Framework AlertDialog builder, matching the type of the searchDialog field it fills.
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
        alertDialog.setTitle("Search Student");
        alertDialog.setView(view);
        // Cancelable, so back or an outside tap closes it without searching.
        alertDialog.setCancelable(true);

        // Reads both fields only when Search is pressed, so the text is whatever the user typed at
        // that moment.
        alertDialog.setPositiveButton("Search", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                EditText searchStudent = view.findViewById(R.id.search_student);
                EditText searchParent = view.findViewById(R.id.search_parent);

                // A search needs at least one non-blank field after trimming; e.g. student "  Ravi
                // " with parent "   " passes, while both blank only raises the toast.
                if ((searchStudent.getText().toString() == null || searchStudent.getText().toString().trim().isEmpty()) &&
                        (searchParent.getText().toString() == null || searchParent.getText().toString().trim().isEmpty())) {
                    Toast.makeText(getApplicationContext(), "Please type student or parnet name.", Toast.LENGTH_LONG).show();
                } else {
                    // Both trimmed names are passed even if one is empty, e.g. student "Ravi" and
                    // parent "" become extras studentName="Ravi" and parentName="".
                    Intent intent = new Intent(PTDashboardActivity.this, StudentSearchResultActivity.class);
                    intent.putExtra("studentName", searchStudent.getText().toString().trim());
                    intent.putExtra("parentName", searchParent.getText().toString().trim());
                    startActivity(intent);
                    dialog.dismiss();
                }
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Creating the dialog before showing it keeps a handle that onActivityResult uses to
        // dismiss it after a scan.
        searchDialog = alertDialog.create();
        searchDialog.show();
    }

    /**
     * Request code shared by the scanner launch in showSearchDialog and the match in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_QR_SCAN = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any non-OK result ends here, whatever the request code; a scan error message appears
        // only when the scanner put its error extra in the returned Intent.
        if (resultCode != RESULT_OK) {
            Log.d("Test", "COULD NOT GET A GOOD RESULT.");
            if (data == null)
                return;
            // Error reported by the QR scanner
            String result = data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image");
            if (result != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Scan Error");
                alertDialog.setMessage("QR Code could not be scanned");
                // The single neutral OK button just closes the error dialog.
                alertDialog.setButton(alertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
            // After a failed result nothing else runs, so the search dialog stays open for another
            // try.
            return;
        }
        if (requestCode == REQUEST_CODE_QR_SCAN) {
            if (data == null)
                return;
            //Getting the passed result
            String result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
            Log.d("Test", "Have scan result in your app activity :" + result);
            JSONObject jsonObject = null;
            try {
                // The scanned text must be a JSON object with an "id" field, e.g. {"id":"42"}
                // opens the detail screen with user_id "42".
                jsonObject = new JSONObject(result);
                Log.d("My App", jsonObject.toString());

                Intent intent = new Intent(PTDashboardActivity.this, StudentSearchDetailActivity.class);
                // getString throws JSONException when "id" is absent, so a scan without it opens
                // nothing.
                intent.putExtra("user_id", jsonObject.getString("id"));
                startActivity(intent);

            } catch (JSONException e) {
                // Text that is not valid JSON or lacks "id" only gets logged; the user sees no
                // message.
                e.printStackTrace();
            }

            // Runs whether or not parsing succeeded, so any good scan result closes an open search
            // dialog.
            if (searchDialog != null && searchDialog.isShowing()) searchDialog.dismiss();
        }
    }

    private void setRecyclerView() {

        recyclerPTContent = findViewById(R.id.recyclerPTContent);
        // Three tiles per row; e.g. seven tiles fill two full rows and leave one tile on a third.
        recyclerPTContent.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter is given this activity's itemList, which getUserRoles clears and refills
        // before calling notifyDataSetChanged.
        dashboardAdapter = new PTDashboardAdapter(this, itemList);
        recyclerPTContent.setAdapter(dashboardAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onCreate arms the flag, the roles are fetched on the first resume and again on
        // every later return to this screen.
        if (flag)
            getUserRoles();
        else
            flag = true;

    }

    /**
     * Fetches the role list for the stored user_id, rebuilds itemList from it and refreshes the
     * grid; when the device has no network connection it does nothing, so the grid keeps its
     * previous tiles.
     */
    private void getUserRoles() {
        if (Utils.isNetworkConnected(PTDashboardActivity.this, true)) {
            // The progress dialog is stored in a field so both callbacks can dismiss it.
            dialog = Utils.getProgressDialog(PTDashboardActivity.this);
            dialog.show();
            SCHInterface schInterface = APIClient.getClient().create(SCHInterface.class);
            // The request is keyed by the user_id saved at login; an empty stored value is sent as
            // is.
            Call<PTDashboardMenu> call = schInterface.getPTDashboardMenu(AppPreferences.getPrefs(PTDashboardActivity.this).getStringValue("user_id"));
            // Asynchronous call; Retrofit on Android delivers these callbacks on the main thread,
            // which is why they can touch views and show toasts directly.
            call.enqueue(new Callback<PTDashboardMenu>() {
                @Override
                public void onResponse(Call<PTDashboardMenu> call, Response<PTDashboardMenu> response) {
                    // Dismissed first so the dialog closes on every response, including ones that
                    // later fail to parse.
                    dialog.dismiss();

                    // Clearing before the rebuild keeps repeated resumes from stacking duplicate
                    // tiles in the grid.
                    itemList.clear();
                    alertManagement.clear();
                    try {
                        // Retrofit gives a null body for a non-success HTTP response; the next
                        // line then throws, and the catch below shows the API error toast.
                        PTDashboardMenu menuData = response.body();
                        // Three paths: user status "1" builds the full menu, any other non-blank
                        // status may end the session, and a blank or missing status builds a
                        // reduced menu.
                        if (menuData.getUserStatus() != null && !menuData.getUserStatus().trim().isEmpty()) {
                            // Compared without case, though "1" has no case, so only the exact
                            // text "1" after no trimming matches.
                            if (menuData.getUserStatus().equalsIgnoreCase("1")) {
                                if (menuData.getStatus()) {
                                    // Tracks whether key 52 appeared, so the class-report
                                    // permission can be written once after the loop.
                                    boolean isClassRoom = false;
                                    // Sorted in place with ListValueShort before mapping, so tile
                                    // order follows that comparator rather than the server's
                                    // order.
                                    Collections.sort(menuData.getRole(), new ListValueShort());
                                    // Each role key maps to at most one tile; unknown keys add
                                    // nothing, and a repeated key adds its tile twice.
                                    for (PTDashboardMenu.Role role : menuData.getRole()) {
                                        Log.e("Role", "" + role.getKey());
                                        PTDashboardContent content = new PTDashboardContent();
                                        // Each branch fills the tile's id, label, icon and an
                                        // empty URL, adds it to the grid list and, for most keys,
                                        // to one category list as well.
                                        if (role.getKey() == 1) {
                                            content.setItemId(1);
                                            content.setItemName(getResources().getString(R.string.gallery));
                                            content.setItemUrl("");
                                            content.setDrawable(R.drawable.ic_pt_gallery_menu);
                                            itemList.add(content);
                                            upload.add(content);
                                        } else if (role.getKey() == 2) {
                                            content.setItemId(2);
                                            content.setItemName(getResources().getString(R.string.suvichar));
                                            content.setItemUrl("");
                                            content.setDrawable(R.drawable.ic_pt_suvichar_menu);
                                            itemList.add(content);
                                            commonUpdates.add(content);
                                        } else if (role.getKey() == 3) {
                                            content.setItemId(3);
                                            content.setItemName(getResources().getString(R.string.news));
                                            content.setItemUrl("");
                                            content.setDrawable(R.drawable.ic_pt_news_menu);
                                            itemList.add(content);
                                            commonUpdates.add(content);
                                        } else if (role.getKey() == 4) {
                                            content.setItemId(4);
                                            content.setItemName(getResources().getString(R.string.circular_notice_board));
                                            content.setDrawable(R.drawable.ic_pt_circular_menu);
                                            content.setItemUrl("");
                                            itemList.add(content);
                                            alertManagement.add(content);
                                        } else if (role.getKey() == 5) {
                                            content.setItemId(5);
                                            content.setItemName(getResources().getString(R.string.exam_schedule));
                                            content.setDrawable(R.drawable.ic_pt_exam_schedule_menu);
                                            content.setItemUrl("");
                                            itemList.add(content);
                                            examManagement.add(content);
                                        } else if (role.getKey() == 6) {
                                            content.setItemId(6);
                                            content.setItemName(getResources().getString(R.string.schoo_tour));
                                            content.setItemUrl("");
                                            content.setDrawable(R.drawable.ic_pt_schooltour_menu);
                                            itemList.add(content);
                                        } else if (role.getKey() == 7) {
                                            content.setItemId(7);
                                            content.setItemName(getResources().getString(R.string.subject_teacher));
                                            content.setItemUrl("");
                                            content.setDrawable(R.drawable.ic_pt_subject_teacher_menu);
                                            itemList.add(content);
                                            classManagement.add(content);
                                        } else if (role.getKey() == 8) {
                                            content.setItemId(8);
                                            content.setItemName(getResources().getString(R.string.quiz));
                                            content.setDrawable(R.drawable.ic_pt_quiz_menu);
                                            content.setItemUrl("");
                                            itemList.add(content);
                                        } else if (role.getKey() == 9) {
                                            content.setItemId(9);
                                            content.setItemName(getResources().getString(R.string.student_time_table));
                                            content.setDrawable(R.drawable.ic_pt_student_time_table_menu);
                                            content.setItemUrl("");
                                            itemList.add(content);
                                            classManagement.add(content);
                                        } else if (role.getKey() == 10) {
                                            content.setItemId(10);
                                            content.setItemName(getResources().getString(R.string.event_calender));
                                            content.setDrawable(R.drawable.ic_pt_event_calendar_menu);
                                            content.setItemUrl("");
                                            itemList.add(content);
                                            commonUpdates.add(content);
                                        } else if (role.getKey() == 11) {
                                            content.setItemId(11);
                                            content.setItemName(getResources().getString(R.string.homework_assign));
                                            content.setDrawable(R.drawable.ic_pt_homework_menu);
                                            content.setItemUrl("");
                                            itemList.add(content);
                                        } else if (role.getKey() == 12) {
                                            content.setItemId(12);
                                            content.setItemName(getResources().getString(R.string.ptm));
                                            content.setDrawable(R.drawable.ic_pt_ptm_menu);
                                            content.setItemUrl("");
                                            itemList.add(content);
                                            alertManagement.add(content);
                                        } else if (role.getKey() == 13) {
                                            content.setItemId(13);
                                            content.setItemName(getResources().getString(R.string.attendance));
                                            content.setDrawable(R.drawable.ic_pt_attendance_menu);
                                            content.setItemUrl("");
                                            itemList.add(content);
                                            classManagement.add(content);
                                        }else if (role.getKey() == 64) {
                                            content.setItemId(64);
                                            content.setItemName(getResources().getString(R.string.reports));
                                            content.setDrawable(R.drawable.ic_pt_reports_menu);
                                            content.setItemUrl("");
                                            itemList.add(content);
                                            reports.add(content);
                                        }else if (role.getKey() == 50) {
                                            // Keys 50, 51, 54, 61, 62 and 63 fill a separate new
                                            // tile object instead of the one created at the top of
                                            // the loop.
                                            PTDashboardContent ptContent = new PTDashboardContent();
                                            ptContent.setItemId(50);
                                            ptContent.setItemName(getResources().getString(R.string.st_remark));
                                            ptContent.setDrawable(R.drawable.ic_st_remark_menu);
                                            ptContent.setItemUrl("");
                                            itemList.add(ptContent);
                                            classManagement.add(ptContent);
                                        }else if (role.getKey() == 51) {
                                            PTDashboardContent ptContent = new PTDashboardContent();
                                            ptContent.setItemId(51);
                                            ptContent.setItemName(getResources().getString(R.string.st_bus));
                                            ptContent.setDrawable(R.drawable.ic_pt_schooltour_menu);
                                            ptContent.setItemUrl("");
                                            itemList.add(ptContent);
                                             }else if (role.getKey() == 54) {
                                            PTDashboardContent ptContent = new PTDashboardContent();
                                            ptContent.setItemId(54);
                                            ptContent.setItemName(getResources().getString(R.string.exam_marks));
                                            ptContent.setDrawable(R.drawable.ic_pt_reports_menu);
                                            ptContent.setItemUrl("");
                                            itemList.add(ptContent);
                                            examManagement.add(ptContent);

                                        } else if (role.getKey() == 61) {
                                            PTDashboardContent ptContent = new PTDashboardContent();
                                            ptContent.setItemId(61);
                                            ptContent.setItemName(getResources().getString(R.string.notification));
                                            ptContent.setDrawable(R.drawable.ic_pt_quiz_menu);
                                            ptContent.setItemUrl("");
                                            itemList.add(ptContent);
                                            alertManagement.add(ptContent);

                                        } else if (role.getKey() == 62) {
                                            PTDashboardContent ptContent = new PTDashboardContent();
                                            ptContent.setItemId(62);
                                            ptContent.setItemName(getResources().getString(R.string.downloads));
                                            ptContent.setDrawable(R.drawable.ic_download);
                                            ptContent.setItemUrl("");
                                            itemList.add(ptContent);
                                            upload.add(ptContent);

                                        } else if (role.getKey() == 63) {
                                            PTDashboardContent ptContent = new PTDashboardContent();
                                            ptContent.setItemId(63);
                                            ptContent.setItemName(getResources().getString(R.string.reminder));
                                            ptContent.setDrawable(R.drawable.ic_notification_icon);
                                            ptContent.setItemUrl("");
                                            itemList.add(ptContent);
                                            reminderManagement.add(ptContent);
                                        } else if (role.getKey() == 53) {
                                            // Key 53 adds no tile; it only reveals the search icon
                                            // in the header.
                                            searchLayout.setVisibility(View.VISIBLE);
                                        }else if (role.getKey() == 52) {
                                            // Key 52 adds no tile; it grants the class-wise report
                                            // permission stored in preferences.
                                            AppPreferences.getPrefs(PTDashboardActivity.this).setBooleanValue("report_by_class_permission", true);
                                            isClassRoom = true;
                                        }
                                    }

                                    // Written after the loop so the stored permission matches this
                                    // response: true when key 52 was present, false otherwise,
                                    // e.g. keys [4, 53] store false.
                                    AppPreferences.getPrefs(PTDashboardActivity.this).setBooleanValue("report_by_class_permission", isClassRoom);

                                    isCreate = 1;

                                } else
                                    Toast.makeText(PTDashboardActivity.this, "" + menuData.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                // A non-blank user status other than "1" with a true status ends
                                // the session: six session keys are blanked and the login screen
                                // opens.
                                if (menuData.getStatus()) {
                                    AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("token_no", "");
                                    AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("user_type", "");
                                    AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("school_id", "");
                                    AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("user_id", "");
                                    AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("user_name", "");
                                    AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("member_name", "");
                                    Intent intent = new Intent(PTDashboardActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    // Closes this activity and the ones below it in the same task
                                    // so back cannot return to the dashboard after the session is
                                    // cleared.
                                    finishAffinity();
                                    Toast.makeText(PTDashboardActivity.this, "" + menuData.getMessage(), Toast.LENGTH_LONG).show();
                                } else
                                    Toast.makeText(PTDashboardActivity.this, "" + menuData.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Blank or missing user status: the same key-to-tile mapping is
                            // applied, but without the key 50, 51, 52 and 53 branches, so the
                            // search icon and class-report permission are left untouched.
                            if (menuData.getStatus()) {
                                // Same in-place sort as in the full-menu branch, so tile order
                                // follows ListValueShort here too.
                                Collections.sort(menuData.getRole(), new ListValueShort());
                                // As above, unknown keys add nothing and repeated keys add
                                // repeated tiles; the category groupings here differ from the
                                // full-menu branch.
                                for (PTDashboardMenu.Role role : menuData.getRole()) {
                                    Log.e("Role", "" + role.getKey());
                                    PTDashboardContent content = new PTDashboardContent();
                                    if (role.getKey() == 1) {
                                        content.setItemId(1);
                                        content.setItemName(getResources().getString(R.string.gallery));
                                        content.setItemUrl("");
                                        content.setDrawable(R.drawable.ic_pt_gallery_menu);
                                        itemList.add(content);
                                    } else if (role.getKey() == 2) {
                                        content.setItemId(2);
                                        content.setItemName(getResources().getString(R.string.suvichar));
                                        content.setItemUrl("");
                                        content.setDrawable(R.drawable.ic_pt_suvichar_menu);
                                        itemList.add(content);
                                    } else if (role.getKey() == 3) {
                                        content.setItemId(3);
                                        content.setItemName(getResources().getString(R.string.news));
                                        content.setItemUrl("");
                                        content.setDrawable(R.drawable.ic_pt_news_menu);
                                        itemList.add(content);
                                    } else if (role.getKey() == 4) {
                                        content.setItemId(4);
                                        content.setItemName(getResources().getString(R.string.circular_notice_board));
                                        content.setDrawable(R.drawable.ic_pt_circular_menu);
                                        content.setItemUrl("");
                                        itemList.add(content);
                                    } else if (role.getKey() == 5) {
                                        content.setItemId(5);
                                        content.setItemName(getResources().getString(R.string.exam_schedule));
                                        content.setDrawable(R.drawable.ic_pt_exam_schedule_menu);
                                        content.setItemUrl("");
                                        itemList.add(content);
                                    } else if (role.getKey() == 6) {
                                        content.setItemId(6);
                                        content.setItemName(getResources().getString(R.string.schoo_tour));
                                        content.setItemUrl("");
                                        content.setDrawable(R.drawable.ic_pt_schooltour_menu);
                                        itemList.add(content);
                                    } else if (role.getKey() == 7) {
                                        content.setItemId(7);
                                        content.setItemName(getResources().getString(R.string.subject_teacher));
                                        content.setItemUrl("");
                                        content.setDrawable(R.drawable.ic_pt_subject_teacher_menu);
                                        itemList.add(content);
                                    } else if (role.getKey() == 8) {
                                        content.setItemId(8);
                                        content.setItemName(getResources().getString(R.string.quiz));
                                        content.setDrawable(R.drawable.ic_pt_quiz_menu);
                                        content.setItemUrl("");
                                        itemList.add(content);
                                        classManagement.add(content);
                                    } else if (role.getKey() == 9) {
                                        content.setItemId(9);
                                        content.setItemName(getResources().getString(R.string.student_time_table));
                                        content.setDrawable(R.drawable.ic_pt_student_time_table_menu);
                                        content.setItemUrl("");
                                        itemList.add(content);
                                    } else if (role.getKey() == 10) {
                                        content.setItemId(10);
                                        content.setItemName(getResources().getString(R.string.event_calender));
                                        content.setDrawable(R.drawable.ic_pt_event_calendar_menu);
                                        content.setItemUrl("");
                                        itemList.add(content);
                                    } else if (role.getKey() == 11) {
                                        content.setItemId(11);
                                        content.setItemName(getResources().getString(R.string.homework_assign));
                                        content.setDrawable(R.drawable.ic_pt_homework_menu);
                                        content.setItemUrl("");
                                        itemList.add(content);
                                        classManagement.add(content);
                                    } else if (role.getKey() == 12) {
                                        content.setItemId(12);
                                        content.setItemName(getResources().getString(R.string.ptm));
                                        content.setDrawable(R.drawable.ic_pt_ptm_menu);
                                        content.setItemUrl("");
                                        itemList.add(content);
                                    } else if (role.getKey() == 13) {
                                        content.setItemId(13);
                                        content.setItemName(getResources().getString(R.string.attendance));
                                        content.setDrawable(R.drawable.ic_pt_attendance_menu);
                                        content.setItemUrl("");
                                        itemList.add(content);
                                    } else if (role.getKey() == 54) {
                                        PTDashboardContent ptContent = new PTDashboardContent();
                                        ptContent.setItemId(54);
                                        ptContent.setItemName(getResources().getString(R.string.exam_marks));
                                        ptContent.setDrawable(R.drawable.ic_pt_reports_menu);
                                        ptContent.setItemUrl("");
                                        itemList.add(ptContent);
                                    } else if (role.getKey() == 64) {
                                        content.setItemId(64);
                                        content.setItemName(getResources().getString(R.string.reports));
                                        content.setDrawable(R.drawable.ic_pt_reports_menu);
                                        content.setItemUrl("");
                                        itemList.add(content);
                                       } else if (role.getKey() == 61) {
                                        PTDashboardContent ptContent = new PTDashboardContent();
                                        ptContent.setItemId(61);
                                        ptContent.setItemName(getResources().getString(R.string.notification));
                                        ptContent.setDrawable(R.drawable.ic_pt_quiz_menu);
                                        ptContent.setItemUrl("");
                                        itemList.add(ptContent);

                                    } else if (role.getKey() == 62) {
                                        PTDashboardContent ptContent = new PTDashboardContent();
                                        ptContent.setItemId(62);
                                         ptContent.setItemName(getResources().getString(R.string.downloads));
                                        ptContent.setDrawable(R.drawable.ic_download);
                                        ptContent.setItemUrl("");
                                        itemList.add(ptContent);

                                    } else if (role.getKey() == 63) {
                                        PTDashboardContent ptContent = new PTDashboardContent();
                                        ptContent.setItemId(63);
                                        ptContent.setItemName(getResources().getString(R.string.reminder));
                                        ptContent.setDrawable(R.drawable.ic_notification_icon);
                                        ptContent.setItemUrl("");
                                        itemList.add(ptContent);
                                    }
                                }
                                // Marks that tiles were built from a successful response, as in
                                // the full-menu branch.
                                isCreate = 1;
                            } else
                                Toast.makeText(PTDashboardActivity.this, "" + menuData.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception while reading the body, such as a null body or null role
                        // list, lands here; tiles added before the failure remain in itemList.
                        e.printStackTrace();
                        Toast.makeText(PTDashboardActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }


                    // Items always shown, independent of the user's roles
                    PTDashboardContent content = new PTDashboardContent();
                    // These appends come after the try/catch, so they run on every response,
                    // including error and session-ending ones; e.g. a full-menu response with keys
                    // [4, 53, 99] ends with four tiles: the circular tile, then 55, 68 and 70.
                    content.setItemId(55);
                    content.setItemName(getResources().getString(R.string.exam_syllabus));
                    content.setDrawable(R.drawable.ic_pt_homework_menu);
                    content.setItemUrl("");
                    itemList.add(content);
                    // The syllabus tile is grouped with reminders, and the absent-students tile
                    // below with reports.
                    reminderManagement.add(content);


                    PTDashboardContent attContent = new PTDashboardContent();
                    attContent.setItemId(68);
                    attContent.setItemName(getResources().getString(R.string.day_wise_absent_st));
                    attContent.setDrawable(R.drawable.ic_pt_attendance_menu);
                    attContent.setItemUrl("");
                    itemList.add(attContent);
                    reports.add(attContent);

                    PTDashboardContent classContent = new PTDashboardContent();
                    classContent.setItemId(70);
                    classContent.setItemName(getResources().getString(R.string.live_classes));
                    classContent.setDrawable(R.drawable.live);
                    classContent.setItemUrl("");
                    // The live-classes tile goes into the grid only, with no category list.
                    itemList.add(classContent);


                    // One full refresh after all tiles are in place, so the grid never shows a
                    // half-built list.
                    dashboardAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<PTDashboardMenu> call, Throwable t) {
                    dialog.dismiss();
                    // The same API error toast as the parse failure, so the two cases look alike
                    // to the user.
                    Toast.makeText(PTDashboardActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Logout blanks the token, user type, school id, user id and user name, then opens the
        // login screen.
        if (view.getId() == R.id.imgLogout) {
            AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("token_no", "");
            AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("user_type", "");
            AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("school_id", "");
            AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("user_id", "");
            AppPreferences.getPrefs(PTDashboardActivity.this).setStringValue("user_name", "");
            startActivity(new Intent(PTDashboardActivity.this, LoginActivity.class));
            // Clears this activity and those below it in the task so back cannot reopen the
            // dashboard.
            finishAffinity();
        }
    }
}

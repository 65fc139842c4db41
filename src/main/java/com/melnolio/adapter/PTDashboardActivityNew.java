/*
 * Shows the signed-in user's dashboard as collapsible sections of tiles and sends each tile tap to
 * the screen it stands for. onCreate fills the header from AppPreferences and starts a
 * store-version check, whose answer comes back through onGetResponse. Each onResume then calls
 * getUserRoles, which fetches the menu, sorts its roles and puts each role key into one of seven
 * section lists before wrapping the non-empty lists in ExpandableSection instances. Those lists
 * are shared state: onItemRootViewClicked finds a section's list by its title and indexes into it
 * with the in-section position, so the lists must match what the current adapter shows. A header
 * icon opens a search dialog whose QR button returns its result through onActivityResult.
 */
package com.melnolio.adapter;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.melnolio.LoginActivity;
import com.melnolio.PTAbsentActivity;
import com.melnolio.PTBasicActivity;
import com.melnolio.PTDashboardActivity;
import com.melnolio.PTDownloadClassActivity;
import com.melnolio.PTEventCalenderActivity;
import com.melnolio.PTGalleryActivity;
import com.melnolio.PTStudentClassActivity;
import com.melnolio.PTStudentClassActivity2;
import com.melnolio.PTTeacherClassActivity;
import com.melnolio.R;
import com.melnolio.activity.LiveClassesListActivity;
import com.melnolio.activity.PTBusActivity;
import com.melnolio.activity.PTClassStudentQueryActivity;
import com.melnolio.activity.PTFeesReportActivity;
import com.melnolio.activity.ReminderActivity;
import com.melnolio.activity.StudentSearchDetailActivity;
import com.melnolio.activity.StudentSearchResultActivity;
import com.melnolio.model.PTDashboardContent;
import com.melnolio.model.PTDashboardMenu;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.Constant;
import com.melnolio.utils.GooglePlayStoreAppVersionNameLoader;
import com.melnolio.utils.ListValueShort;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;
import com.melnolio.utils.WSCallerVersionListener;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens for three kinds of event: section header and tile clicks from ExpandableSection, the
 * logout icon's click, and the version loader's result through WSCallerVersionListener.
 */
public class PTDashboardActivityNew extends AppCompatActivity implements ExpandableSection.ClickListener, View.OnClickListener, WSCallerVersionListener {

    /**
     * Three-column grid that holds every section; its adapter is swapped for a new one each time
     * the menu is rebuilt.
     */
    RecyclerView recyclerPTContent;
    /**
     * This activity itself, used as the Context for intents and preferences in the tile dispatch.
     */
    private Context context;
    /**
     * Progress dialog for the menu request; each getUserRoles call replaces it, and the callbacks
     * dismiss whichever dialog the field holds when they run.
     */
    private ProgressDialog dialog;
    /** The last search dialog shown; a scan result from its QR button closes it. */
    private android.app.AlertDialog searchDialog;
    /**
     * Replaced by a new instance on every rebuild; the span-size lookup and the header-click
     * handler read this field at call time, so they always act on the adapter currently attached.
     */
    private SectionedRecyclerViewAdapter sectionedAdapter;
    /**
     * Serves as both a section title and the tag matched in onItemRootViewClicked, like the other
     * section title strings below.
     */
    String Reports = "Reports";
    /**
     * Flat list of tiles; the sectioned branch adds some entries to it, but no section is built
     * from it.
     */
    ArrayList<PTDashboardContent> itemList;
    /**
     * This list and the six after it each back one section; rebuilds clear them in place, so the
     * fields keep pointing at the same list objects.
     */
    ArrayList<PTDashboardContent> alertManagement;
    ArrayList<PTDashboardContent> commonUpdates;
    ArrayList<PTDashboardContent> classManagement;
    ArrayList<PTDashboardContent> examManagement;
    ArrayList<PTDashboardContent> upload;
    ArrayList<PTDashboardContent> reminderManagement;
    ArrayList<PTDashboardContent> reports;
    /**
     * Read once from preferences in onCreate and shown in the header.
     */
    private String schoolName = "";
    boolean isForceUpdate=true;
    /**
     * Public; onResume loads the menu only while this is true, and when it is false one resume is
     * spent setting it back to true.
     */
    public boolean flag=false;
    /**
     * Set to 1 once a role list with a true status has been turned into tiles.
     */
    int isCreate=0;

    /**
     * Request code for the QR scanner launch, checked in onActivityResult to tell a scan result
     * apart from other results.
     */
    private static final int REQUEST_CODE_QR_SCAN = 101;

    /**
     * These titles are passed to ExpandableSection and compared with the click tag in
     * onItemRootViewClicked, so the text used in both places has to stay identical.
     */
    private String Reminder_and_Bus_Management ="Reminder & Bus Management";
    private String Upload ="Upload";
    private String Exam_Management ="Exam Management";
    private String Class_Management ="Class Management";
    private String Common_Updates ="Common Updates";
    private String Alert_Management ="Alert Management";
    /**
     * Search icon in the header; it stays hidden until the menu contains role key 53.
     */
    ImageView searchLayout;
    /**
     * Number of roles in the last menu that was applied; getUserRoles rebuilds the sections only
     * when a new response has a different count.
     */
    int role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptdashboard);

        context = PTDashboardActivityNew.this;
        // The lists are created once here; every later rebuild only clears and refills them.
        itemList = new ArrayList<>();
        alertManagement = new ArrayList<>();
        commonUpdates = new ArrayList<>();
        classManagement = new ArrayList<>();
        examManagement = new ArrayList<>();
        upload = new ArrayList<>();
        reminderManagement = new ArrayList<>();
        reports = new ArrayList<>();
        // Starting at 0 means the first response with at least one role always differs and
        // triggers a build.
        role = 0;

        // Asks the store for the published version name in the background; the answer arrives in
        // onGetResponse on this activity.
        new GooglePlayStoreAppVersionNameLoader(getApplicationContext(),this).execute();

        // An empty adapter is attached first so the grid has an adapter before the menu request
        // returns.
        sectionedAdapter = new SectionedRecyclerViewAdapter();
        setRecyclerView();

        // Only the logout icon is routed through this class's onClick.
        findViewById(R.id.imgLogout).setOnClickListener(this);
        schoolName = AppPreferences.getPrefs(this).getStringValue("school_name");
        ((TextView) findViewById(R.id.textSchoolName)).setText(schoolName);
        // With a non-empty member_name the line reads "user_name (member_name)", e.g. X and Y give
        // "X (Y)"; otherwise only user_name is shown.
        if(AppPreferences.getPrefs(this).getStringValue("member_name")!=null && !AppPreferences.getPrefs(this).getStringValue("member_name").isEmpty()){
            ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("user_name") + " (" + AppPreferences.getPrefs(this).getStringValue("member_name") + ")");
        }else {
            ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("user_name"));
        }
        ((TextView) findViewById(R.id.textStudentInfo)).setAllCaps(false);

        // Because this is set here, the onResume that follows creation loads the menu straight
        // away.
        flag=true;
        searchLayout = findViewById(R.id.search_layout);
        // Hidden by default; getUserRoles makes it visible when role key 53 arrives.
        searchLayout.setVisibility(View.GONE);
        // Tapping the search icon builds a fresh search dialog each time.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchDialog();
            }
        });

    }

    /**
     * Logs the check's result; only true leads to the update prompt, and false does nothing
     * further.
     */
    @Override
    public void onGetResponse(boolean result) {
        Log.e("ResultAPPMAIN",String.valueOf(result));
        if(result) {
            showUpdateDialog();

        }
    }

    /**
     * Prompt that the user cannot close with back or an outside tap; it offers Update, which opens
     * the store, or Cancel.
     */
    public void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.update_message));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.update_now,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Builds a market: link from this app's own package name so the store
                        // opens on this app's page.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Inflates the search form and wraps it in a framework AlertDialog; the inflated view is
     * captured by the listeners so they can read its two fields on click.
     */
    private void showSearchDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view=inflater.inflate(R.layout.layout_student_search, null);
        // The QR button starts the scanner for a result while the search dialog stays open;
        // onActivityResult closes it after a successful scan.
        view.findViewById(R.id.QRBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Please type student or parnet name.", Toast.LENGTH_LONG);
                Intent i = new Intent(PTDashboardActivityNew.this, QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN);
            }
        });

        // The framework AlertDialog is used here instead of the appcompat one because the
        // searchDialog field has the framework type.
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Search Student");

        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(true);

        // The framework closes the dialog after any button click, so with empty input the toast
        // shows and the dialog has already gone.
        alertDialogBuilder.setPositiveButton("Search", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                EditText studentEditText = view.findViewById(R.id.search_student);
                EditText parentEditText = view.findViewById(R.id.search_parent);

                // A name in either field is enough; whitespace alone counts as empty, so a blank
                // student field with parent "abc" searches by parent name only.
                if((studentEditText.getText().toString() == null || studentEditText.getText().toString().trim().isEmpty()) && (parentEditText.getText().toString() == null || parentEditText.getText().toString().trim().isEmpty())) {
                    Toast.makeText(getApplicationContext(), "Please type student or parnet name.", Toast.LENGTH_LONG).show();
                }
                else {
                    Intent intent = new Intent(PTDashboardActivityNew.this, StudentSearchResultActivity.class);
                    // Both names are sent trimmed, and one of them may be an empty string.
                    intent.putExtra("studentName", studentEditText.getText().toString().trim());
                    intent.putExtra("parentName", parentEditText.getText().toString().trim());
                    // The extra named studentId carries the logged-in user's user_id from
                    // preferences, not a searched student.
                    intent.putExtra("studentId", AppPreferences.getPrefs(context).getStringValue("user_id"));
                    startActivity(intent);

                    dialog.dismiss();
                }
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // The reference is kept in searchDialog so a later scan result can close this dialog.
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        searchDialog = alertDialog;
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // The super call passes results on to the base class before this activity handles them.
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result is handled here before the request code is checked, so this branch
        // applies to every request this activity starts.
        if(resultCode != RESULT_OK)

        {

            Log.d("Test","COULD NOT GET A GOOD RESULT.");

            // A cancelled scan can come back with no intent at all; in that case nothing is shown.
            if(data==null)

                return;

            //Getting the passed result

            String result = data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image");

            // The error dialog appears only when the scanner put its decoding-error extra in the
            // intent; other non-OK results return silently.
            if( result!=null)

            {

                // Appcompat AlertDialog with a single neutral OK button that only closes it.
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();

                alertDialog.setTitle("Scan Error");

                alertDialog.setMessage("QR Code could not be scanned");

                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",

                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }

                        });

                alertDialog.show();

            }

            // A failed or cancelled result never opens a student screen.
            return;

        }

        if(requestCode == REQUEST_CODE_QR_SCAN)

        {

            // An OK scan result without an intent is ignored, and the search dialog is left open.
            if(data==null)

                return;

            //Getting the passed result

            String result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");

            Log.d("Test", "Have scan result in your app activity :"+ result);

            JSONObject jo  = null;
            String id = "";
            try {
                // The scanned text must be a JSON object with an "id" member; for example
                // {"id":"42"} opens the detail screen with user_id "42".
                jo = new JSONObject(result);
                Log.d("My App", jo.toString());

                // getString throws JSONException when "id" is missing, which skips the intent
                // below.
                id = jo.getString("id");

                Intent intent = new Intent(PTDashboardActivityNew.this, StudentSearchDetailActivity.class);
                intent.putExtra("user_id", id);
                startActivity(intent);

            } catch (JSONException e) {
                // On a parse failure only the stack trace is printed; no screen opens and the user
                // gets no message.
                e.printStackTrace();
            }

            // The search dialog is closed after any OK scan result, whether or not the parse
            // worked.
            if (searchDialog != null && searchDialog.isShowing()) searchDialog.dismiss();

        }

    }

    private void setRecyclerView() {

        recyclerPTContent = findViewById(R.id.recyclerPTContent);

        // Three columns per row, so tiles wrap three at a time.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Asks the adapter field at layout time, so the lookup follows whichever adapter
                // getUserRoles attached last.
                int type = sectionedAdapter.getSectionItemViewType(position);
                // A header spans all three columns and gets its own row, while a tile takes one
                // column; a section of four tiles therefore lays out as a header row, a row of
                // three and a row of one.
                return type == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER ? 3 : 1;
            }
        });

        recyclerPTContent.setLayoutManager(manager);
        // This first adapter is empty; getUserRoles replaces it with a filled one.
        recyclerPTContent.setAdapter(sectionedAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The menu is fetched again on every resume, including on return from any tile's screen,
        // and is rebuilt only when the role count has changed.
        if(flag) {
            getUserRoles();
        }else
        {
            flag =true;
        }

    }

    private void getUserRoles() {
        // Without a connection no request is made and the current sections stay as they are.
        if (Utils.isNetworkConnected(PTDashboardActivityNew.this, true)) {
            // A new progress dialog is shown for each request and is dismissed in both onResponse
            // and onFailure.
            dialog = Utils.getProgressDialog(PTDashboardActivityNew.this);
            dialog.show();
            // The menu is requested for the user_id stored at login.
            Call<PTDashboardMenu> call = APIClient.getClient().create(SCHInterface.class).getPTDashboardMenu(AppPreferences.getPrefs(PTDashboardActivityNew.this).getStringValue("user_id"));
            call.enqueue(new Callback<PTDashboardMenu>() {
                @Override
                public void onResponse(Call<PTDashboardMenu> call, Response<PTDashboardMenu> response) {
                    // Dismissed first so the spinner closes on every path, including the early
                    // returns below.
                    dialog.dismiss();

                    // A missing body, such as after an HTTP error, leaves the current sections
                    // untouched.
                    if(response.body()==null){
                        return;
                    }

                    // Only the count is compared: 12 roles followed by 12 roles keeps the current
                    // tiles even if the keys differ, while 12 followed by 13 rebuilds; an empty
                    // role list on the first load also returns here, since the count starts at 0.
                    if(response.body().getRole().size() == role){
                        return;
                    } else {
                        role = response.body().getRole().size();
                    }

                    // The lists are emptied before refilling so a rebuild does not add each tile a
                    // second time.
                    itemList.clear();
                    alertManagement.clear();
                    commonUpdates.clear();
                    classManagement.clear();
                    examManagement.clear();
                    upload.clear();
                    reminderManagement.clear();
                    reports.clear();
                    // The new adapter stays detached until the end of onResponse, so the grid
                    // keeps showing the old sections while the lists refill.
                    sectionedAdapter = new SectionedRecyclerViewAdapter();
                    // Any exception while reading the menu below is caught, and the section
                    // building after the catch still runs on whatever the lists hold.
                    try {
                        PTDashboardMenu ptDashboardMenu = response.body();
                        // A null or blank user status takes the flat branch further down; "1"
                        // builds the sections; any other value signs the user out when the status
                        // flag is true.
                        if (ptDashboardMenu.getUserStatus() != null && !ptDashboardMenu.getUserStatus().trim().isEmpty()) {
                            if (ptDashboardMenu.getUserStatus().equalsIgnoreCase("1")) {
                                if (ptDashboardMenu.getStatus()) {

                                    // Sorts the response's role list in place with ListValueShort,
                                    // so tiles enter each section list in that order.
                                    Collections.sort(ptDashboardMenu.getRole(), new ListValueShort());
                                    // Set only by key 52 during the loop and written to
                                    // preferences after it, so a menu without key 52 stores false.
                                    boolean reportByClassPermission = false;
                                    // Each role key adds at most one tile to a section list, and
                                    // some keys also add it to itemList or change global or
                                    // preference state; a key with no branch is skipped.
                                    for (PTDashboardMenu.Role menus : ptDashboardMenu.getRole()) {
                                        Log.e("Role",menus.getKey()+"");
                                        // A fresh content object is made for every role, though
                                        // several branches build their own object and leave this
                                        // one unused.
                                        PTDashboardContent content = new PTDashboardContent();
                                        // Key 1 puts the gallery tile in the Upload section.
                                        if (menus.getKey() == 1) {
                                            content.setItemId(1);
                                            content.setItemName(getResources().getString(R.string.gallery));
                                            content.setItemUrl("");
                                            content.setDrawable(R.drawable.ic_pt_gallery_menu);
                                            upload.add(content);
                                        } else if (menus.getKey() == 70) {
                                            // Besides adding a tile, key 70 stores its own key in
                                            // a shared Constant for other screens to read.
                                            Constant.LIVE_VIDEO_OPTION = menus.getKey();
                                            content.setItemId(70);
                                            content.setItemName(getResources().getString(R.string.live_classes));
                                            content.setItemUrl("");
                                            content.setDrawable(R.drawable.live);
                                            upload.add(content);
                                        } else if (menus.getKey() == 71) {
                                            // Key 71 resets a shared Constant to 0 and adds the
                                            // query tile to Upload.
                                            Constant.QUERY_OPTION  = 0;
                                            PTDashboardContent liveMenu = new PTDashboardContent();
                                            liveMenu.setItemId(71);
                                            liveMenu.setItemName(getResources().getString(R.string.query));
                                            liveMenu.setDrawable(R.drawable.query_icon);
                                            liveMenu.setItemUrl("");
                                            upload.add(liveMenu);
                                        } else if (menus.getKey() == 72) {
                                            // Key 72 adds no tile; it only sets a shared Constant.
                                            Constant.SHOW_USER = 72;
                                        } else if (menus.getKey() == 2) {
                                            content.setItemId(2);
                                            content.setItemName(getResources().getString(R.string.suvichar));
                                            content.setItemUrl("");
                                            content.setDrawable(R.drawable.ic_pt_suvichar_menu);
                                            commonUpdates.add(content);
                                        } else if (menus.getKey() == 3) {
                                            content.setItemId(3);
                                            content.setItemName(getResources().getString(R.string.news));
                                            content.setItemUrl("");
                                            content.setDrawable(R.drawable.ic_pt_news_menu);
                                            commonUpdates.add(content);
                                        } else if (menus.getKey() == 5) {
                                            // One object for key 5 goes into both itemList and
                                            // Exam Management, so both lists hold the same
                                            // instance.
                                            content.setItemId(5);
                                            content.setItemName(getResources().getString(R.string.exam_schedule));
                                            content.setDrawable(R.drawable.ic_pt_exam_schedule_menu);
                                            content.setItemUrl("");
                                            itemList.add(content);
                                            examManagement.add(content);
                                        } else if (menus.getKey() == 6) {
                                            // Key 6 shares one object between itemList and Common
                                            // Updates.
                                            content.setItemId(6);
                                            content.setItemName(getResources().getString(R.string.schoo_tour));
                                            content.setItemUrl("");
                                            content.setDrawable(R.drawable.ic_pt_schooltour_menu);
                                            itemList.add(content);
                                            commonUpdates.add(content);
                                        } else if (menus.getKey() == 7) {
                                            content.setItemId(7);
                                            content.setItemName(getResources().getString(R.string.subject_teacher));
                                            content.setItemUrl("");
                                            content.setDrawable(R.drawable.ic_pt_subject_teacher_menu);
                                            itemList.add(content);
                                            classManagement.add(content);
                                        } else if (menus.getKey() == 8) {
                                            content.setItemId(8);
                                            content.setItemName(getResources().getString(R.string.quiz));
                                            content.setDrawable(R.drawable.ic_pt_quiz_menu);
                                            content.setItemUrl("");
                                            classManagement.add(content);
                                        } else if (menus.getKey() == 9) {
                                            content.setItemId(9);
                                            content.setItemName(getResources().getString(R.string.student_time_table));
                                            content.setDrawable(R.drawable.ic_pt_student_time_table_menu);
                                            content.setItemUrl("");
                                            itemList.add(content);
                                            classManagement.add(content);
                                        } else if (menus.getKey() == 10) {
                                            content.setItemId(10);
                                            content.setItemName(getResources().getString(R.string.event_calender));
                                            content.setDrawable(R.drawable.ic_pt_event_calendar_menu);
                                            content.setItemUrl("");
                                            itemList.add(content);
                                            commonUpdates.add(content);
                                        } else if (menus.getKey() == 11) {
                                            content.setItemId(11);
                                            content.setItemName(getResources().getString(R.string.homework_assign));
                                            content.setDrawable(R.drawable.ic_pt_homework_menu);
                                            content.setItemUrl("");
                                            classManagement.add(content);
                                        } else if (menus.getKey() == 61) {
                                            // The notification tile for key 61 gets its own
                                            // object.
                                            PTDashboardContent pdcContent = new PTDashboardContent();
                                            pdcContent.setItemId(61);
                                            pdcContent.setItemName(getResources().getString(R.string.notification));
                                            pdcContent.setDrawable(R.drawable.ic_pt_quiz_menu);
                                            pdcContent.setItemUrl("");
                                            // Inserted at index 0 instead of appended, so it is
                                            // always first in Alert Management: if keys 4 and 12
                                            // were added earlier, the list becomes [61, 4, 12].
                                            alertManagement.add(0,pdcContent);
                                        } else if (menus.getKey() == 4) {
                                            content.setItemId(4);
                                            content.setItemName(getResources().getString(R.string.circular_notice_board));
                                            content.setDrawable(R.drawable.ic_pt_circular_menu);
                                            content.setItemUrl("");
                                            itemList.add(content);
                                            alertManagement.add(content);
                                        } else if (menus.getKey() == 12) {

                                            content.setItemId(12);
                                            content.setItemName(getResources().getString(R.string.ptm));
                                            content.setDrawable(R.drawable.ic_pt_ptm_menu);
                                            content.setItemUrl("");
                                            alertManagement.add(content);
                                        } else if (menus.getKey() == 13) {
                                            // Key 12 adds the parent-teacher meeting tile to Alert
                                            // Management only.
                                            content.setItemId(13);
                                            content.setItemName(getResources().getString(R.string.attendance));
                                            content.setDrawable(R.drawable.ic_pt_attendance_menu);
                                            content.setItemUrl("");
                                            itemList.add(content);
                                            classManagement.add(content);
                                        } else if (menus.getKey() == 64) {
                                            // Keys 64 to 68 feed the Reports section; 64, 65 and
                                            // 67 open the same class screen with different type
                                            // extras when tapped.
                                            content.setItemId(64);
                                            content.setItemName(getResources().getString(R.string.pt_attendance_report));
                                            content.setDrawable(R.drawable.ic_pt_reports_menu);
                                            content.setItemUrl("");
                                            reports.add(content);
                                        } else if (menus.getKey() == 65) {
                                            content.setItemId(65);
                                            content.setItemName(getResources().getString(R.string.pt_class_report));
                                            content.setDrawable(R.drawable.ic_pt_reports_menu);
                                            content.setItemUrl("");
                                            reports.add(content);
                                        } else if (menus.getKey() == 66) {
                                            content.setItemId(66);
                                            content.setItemName(getResources().getString(R.string.fees_report));
                                            content.setDrawable(R.drawable.ic_pt_reports_menu);
                                            content.setItemUrl("");
                                            reports.add(content);

                                        } else if (menus.getKey() == 67) {
                                            content.setItemId(67);
                                            content.setItemName(getResources().getString(R.string.pt_result_report));
                                            content.setDrawable(R.drawable.ic_pt_reports_menu);
                                            content.setItemUrl("");
                                            reports.add(content);

                                        } else if (menus.getKey() == 50) {
                                            // Key 50 adds its tile to Class Management.
                                            PTDashboardContent pdcContent = new PTDashboardContent();
                                            pdcContent.setItemId(50);
                                            pdcContent.setItemName(getResources().getString(R.string.st_remark));
                                            pdcContent.setDrawable(R.drawable.ic_st_remark_menu);
                                            pdcContent.setItemUrl("");
                                            classManagement.add(pdcContent);
                                        } else if (menus.getKey() == 51) {
                                            PTDashboardContent pdcContent = new PTDashboardContent();
                                            pdcContent.setItemId(51);
                                            pdcContent.setItemName(getResources().getString(R.string.st_bus));
                                            pdcContent.setDrawable(R.drawable.ic_pt_schooltour_menu);
                                            pdcContent.setItemUrl("");
                                            reminderManagement.add(pdcContent);
                                        } else if (menus.getKey() == 54) {

                                            // Keys 54 and 55 both go to Exam Management and open
                                            // the class screen with different action strings.
                                            PTDashboardContent ptBasic = new PTDashboardContent();
                                            ptBasic.setItemId(54);
                                            ptBasic.setItemName(getResources().getString(R.string.exam_marks));
                                            ptBasic.setDrawable(R.drawable.ic_pt_reports_menu);
                                            ptBasic.setItemUrl("");
                                            examManagement.add(ptBasic);
                                        } else if (menus.getKey() == 62) {
                                            PTDashboardContent pdcContent = new PTDashboardContent();
                                            pdcContent.setItemId(62);
                                            pdcContent.setItemName(getResources().getString(R.string.downloads));
                                            pdcContent.setDrawable(R.drawable.ic_download);
                                            pdcContent.setItemUrl("");
                                            upload.add(pdcContent);
                                        } else if (menus.getKey() == 16) {
                                            PTDashboardContent pdcContent = new PTDashboardContent();
                                            pdcContent.setItemId(16);
                                            pdcContent.setItemName(getResources().getString(R.string.st_send_reminder));
                                            pdcContent.setDrawable(R.drawable.ic_notification_icon);
                                            pdcContent.setItemUrl("");
                                            reminderManagement.add(pdcContent);
                                        } else if (menus.getKey() == 63) {
                                            PTDashboardContent pdcContent = new PTDashboardContent();
                                            pdcContent.setItemId(63);
                                            pdcContent.setItemName(getResources().getString(R.string.reminder));
                                            pdcContent.setDrawable(R.drawable.ic_notification_icon);
                                            pdcContent.setItemUrl("");
                                            reminderManagement.add(pdcContent);
                                        } else if (menus.getKey() == 53) {
                                            // Key 53 adds no tile; it only reveals the header
                                            // search icon.
                                            searchLayout.setVisibility(View.VISIBLE);
                                        }
                                        else if(menus.getKey() == 52) {
                                            // Written right away and written again after the loop
                                            // with the same true value.
                                            AppPreferences.getPrefs(PTDashboardActivityNew.this).setBooleanValue("report_by_class_permission", true);
                                            reportByClassPermission = true;
                                        } else if (menus.getKey() == 55) {

                                            PTDashboardContent ptBasic = new PTDashboardContent();
                                            ptBasic.setItemId(55);
                                            ptBasic.setItemName(getResources().getString(R.string.exam_syllabus));
                                            ptBasic.setDrawable(R.drawable.ic_pt_homework_menu);
                                            ptBasic.setItemUrl("");
                                            examManagement.add(ptBasic);
                                        } else if (menus.getKey() == 68) {
                                            // Key 68 puts the day-wise absent tile in Reports.
                                            PTDashboardContent pdcContent = new PTDashboardContent();
                                            pdcContent = new PTDashboardContent();
                                            pdcContent.setItemId(68);
                                            pdcContent.setItemName(getResources().getString(R.string.day_wise_absent_st));
                                            pdcContent.setDrawable(R.drawable.ic_pt_attendance_menu);
                                            pdcContent.setItemUrl("");
                                            reports.add(pdcContent);
                                        }

                                    }

                                    // Stored after the loop so a menu without key 52 resets a true
                                    // value kept from an earlier load.
                                    AppPreferences.getPrefs(PTDashboardActivityNew.this).setBooleanValue("report_by_class_permission", reportByClassPermission);
                                    isCreate=1;
                                } else {
                                    // A false status leaves every list empty, so after the message
                                    // the grid shows no sections.
                                    Toast.makeText(PTDashboardActivityNew.this, "" + ptDashboardMenu.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A user status other than "1" with a true status flag counts as a
                                // forced sign-out: the session keys are blanked and the login
                                // screen opens.
                                if (ptDashboardMenu.getStatus()) {
                                    AppPreferences.getPrefs(PTDashboardActivityNew.this).setStringValue("token_no", "");
                                    AppPreferences.getPrefs(PTDashboardActivityNew.this).setStringValue("user_type", "");
                                    AppPreferences.getPrefs(PTDashboardActivityNew.this).setStringValue("school_id", "");
                                    AppPreferences.getPrefs(PTDashboardActivityNew.this).setStringValue("user_id", "");
                                    AppPreferences.getPrefs(PTDashboardActivityNew.this).setStringValue("user_name", "");
                                    AppPreferences.getPrefs(PTDashboardActivityNew.this).setStringValue("member_name", "");
                                    Intent intentLogin = new Intent(PTDashboardActivityNew.this, LoginActivity.class);
                                    startActivity(intentLogin);
                                    // finishAffinity closes this activity and the ones below it in
                                    // the task, so back does not lead to the dashboard.
                                    finishAffinity();
                                    Toast.makeText(PTDashboardActivityNew.this, "" + ptDashboardMenu.getMessage(), Toast.LENGTH_LONG).show();
                                } else {
                                    // The message is shown and the lists stay empty, so no
                                    // sections are built.
                                    Toast.makeText(PTDashboardActivityNew.this, "" + ptDashboardMenu.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // In this branch every tile goes to itemList, a flat grid without
                            // sections: the older grid dashboard (PTDashboardActivity) shows it.
                            if (ptDashboardMenu.getStatus()) {

                                // Same sort as in the sectioned branch; here each recognised key
                                // appends one tile to itemList.
                                Collections.sort(ptDashboardMenu.getRole(), new ListValueShort());
                                // Only keys 8 and 11 also land in a section list in this branch,
                                // both in Class Management.
                                for (PTDashboardMenu.Role menus : ptDashboardMenu.getRole()) {

                                    Log.e("Role",menus.getKey()+"");
                                    PTDashboardContent content = new PTDashboardContent();
                                    if (menus.getKey() == 1) {
                                        content.setItemId(1);
                                        content.setItemName(getResources().getString(R.string.gallery));
                                        content.setItemUrl("");
                                        content.setDrawable(R.drawable.ic_pt_gallery_menu);
                                        itemList.add(content);
                                    } else if (menus.getKey() == 2) {
                                        content.setItemId(2);
                                        content.setItemName(getResources().getString(R.string.suvichar));
                                        content.setItemUrl("");
                                        content.setDrawable(R.drawable.ic_pt_suvichar_menu);
                                        itemList.add(content);
                                    } else if (menus.getKey() == 3) {
                                        content.setItemId(3);
                                        content.setItemName(getResources().getString(R.string.news));
                                        content.setItemUrl("");
                                        content.setDrawable(R.drawable.ic_pt_news_menu);
                                        itemList.add(content);
                                    } else if (menus.getKey() == 4) {
                                        content.setItemId(4);
                                        content.setItemName(getResources().getString(R.string.circular_notice_board));
                                        content.setDrawable(R.drawable.ic_pt_circular_menu);
                                        content.setItemUrl("");
                                        itemList.add(content);
                                    } else if (menus.getKey() == 5) {
                                        content.setItemId(5);
                                        content.setItemName(getResources().getString(R.string.exam_schedule));
                                        content.setDrawable(R.drawable.ic_pt_exam_schedule_menu);
                                        content.setItemUrl("");
                                        itemList.add(content);
                                    } else if (menus.getKey() == 6) {
                                        content.setItemId(6);
                                        content.setItemName(getResources().getString(R.string.schoo_tour));
                                        content.setItemUrl("");
                                        content.setDrawable(R.drawable.ic_pt_schooltour_menu);
                                        itemList.add(content);
                                    } else if (menus.getKey() == 7) {
                                        content.setItemId(7);
                                        content.setItemName(getResources().getString(R.string.subject_teacher));
                                        content.setItemUrl("");
                                        content.setDrawable(R.drawable.ic_pt_subject_teacher_menu);
                                        itemList.add(content);
                                    } else if (menus.getKey() == 8) {
                                        // Key 8's single object goes into both itemList and
                                        // classManagement.
                                        content.setItemId(8);
                                        content.setItemName(getResources().getString(R.string.quiz));
                                        content.setDrawable(R.drawable.ic_pt_quiz_menu);
                                        content.setItemUrl("");
                                        itemList.add(content);
                                        classManagement.add(content);
                                    } else if (menus.getKey() == 9) {
                                        content.setItemId(9);
                                        content.setItemName(getResources().getString(R.string.student_time_table));
                                        content.setDrawable(R.drawable.ic_pt_student_time_table_menu);
                                        content.setItemUrl("");
                                        itemList.add(content);
                                    } else if (menus.getKey() == 10) {
                                        content.setItemId(10);
                                        content.setItemName(getResources().getString(R.string.event_calender));
                                        content.setDrawable(R.drawable.ic_pt_event_calendar_menu);
                                        content.setItemUrl("");
                                        itemList.add(content);
                                    } else if (menus.getKey() == 11) {
                                        // Key 11 is, with key 8, the only key here that reaches a
                                        // section list.
                                        content.setItemId(11);
                                        content.setItemName(getResources().getString(R.string.homework_assign));
                                        content.setDrawable(R.drawable.ic_pt_homework_menu);
                                        content.setItemUrl("");
                                        itemList.add(content);
                                        classManagement.add(content);
                                    } else if (menus.getKey() == 12) {
                                        content.setItemId(12);
                                        content.setItemName(getResources().getString(R.string.ptm));
                                        content.setDrawable(R.drawable.ic_pt_ptm_menu);
                                        content.setItemUrl("");
                                        itemList.add(content);
                                    } else if (menus.getKey() == 13) {
                                        content.setItemId(13);
                                        content.setItemName(getResources().getString(R.string.attendance));
                                        content.setDrawable(R.drawable.ic_pt_attendance_menu);
                                        content.setItemUrl("");
                                        itemList.add(content);
                                    } else if (menus.getKey() == 54) {
                                        // Key 54 goes to itemList only in this branch, not to Exam
                                        // Management.
                                        PTDashboardContent ptBasic = new PTDashboardContent();
                                        ptBasic.setItemId(54);
                                        ptBasic.setItemName(getResources().getString(R.string.exam_marks));
                                        ptBasic.setDrawable(R.drawable.ic_pt_reports_menu);
                                        ptBasic.setItemUrl("");
                                        itemList.add(ptBasic);
                                    } else if (menus.getKey() == 64) {
                                        content.setItemId(64);
                                        content.setItemName(getResources().getString(R.string.reports));
                                        content.setDrawable(R.drawable.ic_pt_reports_menu);
                                        content.setItemUrl("");
                                        itemList.add(content);
                                    } else if (menus.getKey() == 61) {

                                        PTDashboardContent pdcContent = new PTDashboardContent();
                                        pdcContent.setItemId(61);
                                        pdcContent.setItemName(getResources().getString(R.string.notification));
                                        pdcContent.setDrawable(R.drawable.ic_pt_quiz_menu);
                                        pdcContent.setItemUrl("");
                                        itemList.add(pdcContent);

                                    } else if (menus.getKey() == 62) {
                                        PTDashboardContent pdcContent = new PTDashboardContent();
                                        pdcContent.setItemId(62);
                                        pdcContent.setItemName(getResources().getString(R.string.downloads));
                                        pdcContent.setDrawable(R.drawable.ic_download);
                                        pdcContent.setItemUrl("");
                                        itemList.add(pdcContent);

                                    } else if (menus.getKey() == 63) {

                                        PTDashboardContent pdcContent = new PTDashboardContent();
                                        pdcContent.setItemId(63);
                                        pdcContent.setItemName(getResources().getString(R.string.reminder));
                                        pdcContent.setDrawable(R.drawable.ic_notification_icon);
                                        pdcContent.setItemUrl("");
                                        itemList.add(pdcContent);
                                    }
                                }
                                // Recorded just before this activity hands over to the grid
                                // dashboard.
                                isCreate=1;
                                // itemList is not put into the intent; the grid dashboard receives
                                // only the launch itself.
                                startActivity(new Intent(PTDashboardActivityNew.this, PTDashboardActivity.class));
                                finish();
                            } else {
                                // A false status shows the message and builds nothing into
                                // itemList.
                                Toast.makeText(PTDashboardActivityNew.this, "" + ptDashboardMenu.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Covers failures anywhere in the role handling above; lists filled before
                        // the throw still get their sections below.
                        e.printStackTrace();
                        Toast.makeText(PTDashboardActivityNew.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }

                    // Sections are added in this fixed order whatever order the roles arrived in,
                    // and any empty list gets no section.
                    if(alertManagement.size()>0) {
                        ExpandableSection convertSection = new ExpandableSection(Alert_Management, alertManagement,PTDashboardActivityNew.this);
                        // Only Alert Management starts expanded here; the other sections are added
                        // without setting an expanded state.
                        convertSection.setExpanded(true);
                        sectionedAdapter.addSection(convertSection);
                    }
                    // Each section receives its list object itself, which keeps the index lookup
                    // in onItemRootViewClicked in step with what is shown.
                    if(commonUpdates.size()>0)
                        sectionedAdapter.addSection(new ExpandableSection(Common_Updates, commonUpdates,PTDashboardActivityNew.this));
                    if(classManagement.size()>0)
                        sectionedAdapter.addSection(new ExpandableSection(Class_Management, classManagement,PTDashboardActivityNew.this));
                    if(examManagement.size()>0)
                        sectionedAdapter.addSection(new ExpandableSection(Exam_Management, examManagement,PTDashboardActivityNew.this));

                    if(upload.size()>0)
                        sectionedAdapter.addSection(new ExpandableSection(Upload, upload,PTDashboardActivityNew.this));
                    if(reminderManagement.size()>0)
                        sectionedAdapter.addSection(new ExpandableSection(Reminder_and_Bus_Management, reminderManagement,PTDashboardActivityNew.this));

                    // Reports is added last, so it always appears at the bottom of the grid.
                    if(reports.size()>0)
                        sectionedAdapter.addSection(new ExpandableSection(Reports, reports,PTDashboardActivityNew.this));


                    // Attaching the new adapter replaces the old one, and sections from the
                    // previous build disappear.
                    recyclerPTContent.setAdapter(sectionedAdapter);
                }

                @Override
                public void onFailure(Call<PTDashboardMenu> call, Throwable t) {
                    // Network or parse failures dismiss the spinner and show a generic API error;
                    // the existing sections are kept.
                    dialog.dismiss();
                    Toast.makeText(PTDashboardActivityNew.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Only the logout icon is registered with this listener, so that is the only case.
        switch (view.getId()) {
            case R.id.imgLogout:
                // Signing out blanks token_no, user_type, school_id, user_id and user_name in
                // preferences before opening the login screen.
                AppPreferences.getPrefs(PTDashboardActivityNew.this).setStringValue("token_no", "");
                AppPreferences.getPrefs(PTDashboardActivityNew.this).setStringValue("user_type", "");
                AppPreferences.getPrefs(PTDashboardActivityNew.this).setStringValue("school_id", "");
                AppPreferences.getPrefs(PTDashboardActivityNew.this).setStringValue("user_id", "");
                AppPreferences.getPrefs(PTDashboardActivityNew.this).setStringValue("user_name", "");
                Intent intent = new Intent(PTDashboardActivityNew.this, LoginActivity.class);
                startActivity(intent);
                // Clears this activity and those below it in the task so back cannot return to the
                // dashboard.
                finishAffinity();
                break;
        }
    }

    @Override
    public void onHeaderRootViewClicked(String sectionTitle, ExpandableSection section) {
        // The section must belong to the adapter currently held in sectionedAdapter, because the
        // per-section adapter is looked up from that field.
        SectionAdapter sectionAdapter = sectionedAdapter.getAdapterForSection(section);
        boolean wasExpanded = section.isExpanded();
        // The item count is read before the state flips, so the removal below uses the count that
        // was on screen.
        int sectionItemsTotal = section.getContentItemsTotal();

        //update the state
        section.setExpanded(!wasExpanded);

        //notify the changes
        sectionAdapter.notifyHeaderChanged();
        // Collapsing reports the section's rows 0 to count-1 as removed; expanding reports all
        // items as inserted, and the header row is refreshed in both cases.
        if (wasExpanded) {
            sectionAdapter.notifyItemRangeRemoved(0, sectionItemsTotal);
        } else {
            sectionAdapter.notifyAllItemsInserted();
        }
    }

    @Override
    public void onItemRootViewClicked(String tag, int position) {
        // If the tag matches no section title, this fresh object is dispatched unchanged and no
        // list is read.
        PTDashboardContent ptDashboardContent = new PTDashboardContent();
        // The tag is the section title; getPositionInSection turns the adapter position into an
        // index within that section. With Alert Management expanded at the top holding two tiles,
        // adapter position 2 maps to index 1, the section's second tile.
        if (tag.equals(Reports))
            ptDashboardContent = reports.get(sectionedAdapter.getPositionInSection(position));
        else if(tag.equals(Alert_Management))
            ptDashboardContent = alertManagement.get(sectionedAdapter.getPositionInSection(position));
        else if(tag.equals(Reminder_and_Bus_Management))
            ptDashboardContent = reminderManagement.get(sectionedAdapter.getPositionInSection(position));
        else if(tag.equals(Upload))
            ptDashboardContent = upload.get(sectionedAdapter.getPositionInSection(position));
        else if(tag.equals(Exam_Management))
            ptDashboardContent = examManagement.get(sectionedAdapter.getPositionInSection(position));
        else if(tag.equals(Class_Management))
            ptDashboardContent = classManagement.get(sectionedAdapter.getPositionInSection(position));
        else if(tag.equals(Common_Updates))
            ptDashboardContent = commonUpdates.get(sectionedAdapter.getPositionInSection(position));

        // Dispatch uses only the item id, so a tile opens the same screen whichever section it
        // sits in.
        if (ptDashboardContent.getItemId() == 1) {
            Intent intent = new Intent(context, PTGalleryActivity.class);
            context.startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 5) {
            // Many ids share PTStudentClassActivity and differ only in the privous_action extra,
            // which tells that screen which flow to run.
            Intent intent = new Intent(context, PTStudentClassActivity.class);
            intent.putExtra("title", ptDashboardContent.getItemName());
            intent.putExtra("privous_action", "exame_schedule");
            context.startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 7) {
            Intent intent = new Intent(context, PTStudentClassActivity.class);
            intent.putExtra("title", ptDashboardContent.getItemName());
            intent.putExtra("privous_action", "subject_teacher");
            context.startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 9) {
            Intent intent = new Intent(context, PTStudentClassActivity.class);
            intent.putExtra("title", ptDashboardContent.getItemName());
            intent.putExtra("privous_action", "time_table");
            context.startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 10) {
            Intent intent = new Intent(context, PTEventCalenderActivity.class);
            intent.putExtra("title", ptDashboardContent.getItemName());
            context.startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 11) {
            Intent intent = new Intent(context, PTStudentClassActivity.class);
            intent.putExtra("title", ptDashboardContent.getItemName());
            intent.putExtra("privous_action", "homework_assignment");
            context.startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 13) {
            Intent intent = new Intent(context, PTStudentClassActivity.class);
            intent.putExtra("title", ptDashboardContent.getItemName());
            intent.putExtra("privous_action", "attendance");
            context.startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 2 || ptDashboardContent.getItemId() == 3 || ptDashboardContent.getItemId() == 4 || ptDashboardContent.getItemId() == 6 || ptDashboardContent.getItemId() == 15) {
            // Ids 2, 3, 4, 6 and 15 all open PTBasicActivity, which tells them apart only by the
            // title extra.
            Intent intent = new Intent(context, PTBasicActivity.class);
            intent.putExtra("title", ptDashboardContent.getItemName());
            context.startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 8) {
            // Quiz, PTM and remark use the second class screen, PTStudentClassActivity2, with
            // their own action strings.
            Intent intent = new Intent(context, PTStudentClassActivity2.class);
            intent.putExtra("title", ptDashboardContent.getItemName());
            intent.putExtra("privous_action", "quiz");
            context.startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 12) {
            Intent intent = new Intent(context, PTStudentClassActivity2.class);
            intent.putExtra("title", ptDashboardContent.getItemName());
            intent.putExtra("privous_action", "ptm");
            context.startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 50) {
            Intent intent = new Intent(context, PTStudentClassActivity2.class);
            intent.putExtra("title", ptDashboardContent.getItemName());
            intent.putExtra("privous_action", "remark");
            context.startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 51) {
            // The bus tile opens its screen with no extras.
            Intent intent = new Intent(context, PTBusActivity.class);
            context.startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 16) {
            Intent intent = new Intent(context, PTStudentClassActivity.class);
            intent.putExtra("title", ptDashboardContent.getItemName());
            intent.putExtra("privous_action", "send_reminder");
            context.startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 61) {
            // Notifications open the teacher class screen rather than the student one.
            Intent intent = new Intent(context, PTTeacherClassActivity.class);
            intent.putExtra("title", ptDashboardContent.getItemName());
            intent.putExtra("privous_action", "NotificationClass");
            context.startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 62) {
            // Downloads pass the DownloadClass action to their own class screen.
            Intent intent = new Intent(context, PTDownloadClassActivity.class);
            intent.putExtra("title", ptDashboardContent.getItemName());
            intent.putExtra("privous_action", "DownloadClass");

            context.startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 63) {
            Intent intent = new Intent(context, ReminderActivity.class);
            intent.putExtra("title", ptDashboardContent.getItemName());
            intent.putExtra("privous_action", "ReminderClass");
            context.startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 54) {
            Intent intent = new Intent(context, PTStudentClassActivity.class);
            intent.putExtra("title", ptDashboardContent.getItemName());
            intent.putExtra("privous_action", "ExamMarkClass");
            context.startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 55) {
            Intent intent = new Intent(context, PTStudentClassActivity.class);
            intent.putExtra("title", ptDashboardContent.getItemName());
            intent.putExtra("privous_action", "syllabusclass");
            context.startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 68) {
            Intent intent = new Intent(context, PTAbsentActivity.class);
            context.startActivity(intent);

        } else if (ptDashboardContent.getItemId() == 64) {

            // Ids 64, 65 and 67 open the same class screen titled with the generic reports string;
            // the type and privous_action extras choose attendance, class or exam-result reports.
            Intent intent = new Intent(PTDashboardActivityNew.this, PTStudentClassActivity.class);
            intent.putExtra("title", getResources().getString(R.string.reports));
            intent.putExtra("type", "Attendance");
            intent.putExtra("privous_action", "attClass");
            startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 65) {
            // Class report: both the type and the action extra are "ClassReport".
            Intent intent = new Intent(PTDashboardActivityNew.this, PTStudentClassActivity.class);
            intent.putExtra("title", getResources().getString(R.string.reports));
            intent.putExtra("type", "ClassReport");
            intent.putExtra("privous_action", "ClassReport");
            startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 67) {
            // Exam result report: type "Report" with the examresultClass action.
            Intent intent = new Intent(PTDashboardActivityNew.this, PTStudentClassActivity.class);
            intent.putExtra("title", getResources().getString(R.string.reports));
            intent.putExtra("type", "Report");
            intent.putExtra("privous_action", "examresultClass");
            startActivity(intent);
        } else if(ptDashboardContent.getItemId() == 66){
            // The fees report opens directly, with no class selection and no extras.
            Intent intent = new Intent(PTDashboardActivityNew.this, PTFeesReportActivity.class);
            startActivity(intent);
        }
        else if (ptDashboardContent.getItemId() == 70) {
            // These last branches call startActivity on the activity directly rather than through
            // context, which refers to the same activity here.
            Intent intent = new Intent(PTDashboardActivityNew.this, LiveClassesListActivity.class);
              intent.putExtra("title", getResources().getString(R.string.live_classes));

              startActivity(intent);
        } else if (ptDashboardContent.getItemId() == 71) {
        // The query tile opens PTClassStudentQueryActivity with a title extra.
        Intent intent = new Intent(PTDashboardActivityNew.this, PTClassStudentQueryActivity.class);
        intent.putExtra("title", getResources().getString(R.string.live_classes));
        startActivity(intent);
    }

    }
}

/*
 * Runs the student home screen: a drawer listing menu entries and linked accounts, three tabs, a
 * banner popup, and routing of notification extras to other screens. onCreate wires the views,
 * then checkForUserChange either switches to the account named in the intent (changeUserListNew,
 * then changeUser) or calls initSetup directly. initSetup loads permissions, the header, linked
 * accounts, the pager and the notification action. The session lives in AppPreferences string keys
 * such as school_id, user_id and token_no; every request reads them, and changeUser, checkLogin
 * and loadChangeUserList rewrite them. The static userId and showSlider fields outlive a single
 * instance.
 */
package com.melnolio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melnolio.activity.DownloadListActivity;
import com.melnolio.activity.LiveClassesListActivity;
import com.melnolio.activity.PTQueryActivity;
import com.melnolio.activity.PTStudentFeesDetailActivity;
import com.melnolio.activity.STRemarkActivity;
import com.melnolio.activity.STVehicleInfoActivity;
import com.melnolio.adapter.ChangeUserAdapter;
import com.melnolio.adapter.TabPagerAdapter;
import com.melnolio.adapter.UserMenuAdapter;
import com.melnolio.fragment.NotificationFragment;
import com.melnolio.fragment.SchoolFragment;
import com.melnolio.fragment.StudentFragment;
import com.melnolio.model.BannerModel;
import com.melnolio.model.MenuItemModel;
import com.melnolio.model.PTLogin;
import com.melnolio.model.STChangeUserList;
import com.melnolio.model.StudentPermission;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.CircleImageView;
import com.melnolio.utils.Config;
import com.melnolio.utils.GooglePlayStoreAppVersionNameLoader;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;
import com.melnolio.utils.WSCallerVersionListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.smarteist.autoimageslider.DefaultSliderView;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderLayout;
import com.smarteist.autoimageslider.SliderView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener for the drawer's change-user row, the add-user and
 * user-name views and the floating button. It is also its own WSCallerVersionListener, so the Play
 * Store version check started in onCreate reports back to onGetResponse.
 */
public class STHomeActivity extends AppCompatActivity implements View.OnClickListener, WSCallerVersionListener {

    /**
     * Assigned in setToolbar, which onCreate calls before it looks up the drawer's menu and
     * account lists through this field; reading it earlier would throw.
     */
    public DrawerLayout drawerLayout;
    /**
     * Links the drawer to the toolbar's navigation button. Its state is synced in setToolbar and
     * again in onPostCreate, and configuration changes are forwarded to it.
     */
    ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Header profile picture. Glide fills it from the stored st_profile_img_url in initSetup,
     * checkLogin and onResume, and from the switched account's image in changeUser.
     */
    public CircleImageView imgUserProfile;
    /**
     * Progress dialog created anew by each checkForUserChange call; the same instance is later
     * dismissed by whichever callback finishes setup, and also on the floating-button refresh
     * path.
     */
    ProgressDialog dialog;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private UserMenuAdapter menuAdapter;
    private RecyclerView recyclerMenu;
    /**
     * Backing list shared by reference with menuAdapter, so getStudentPermission can rebuild it in
     * place and call notifyDataSetChanged; onClick also wraps this same list in a fresh adapter.
     */
    private ArrayList<MenuItemModel> menuList = new ArrayList<>();
    /**
     * Linked accounts shown in the drawer, shared by reference with changeUserAdapter.
     * changeUserListNew, changeUser and loadChangeUserList each clear and refill it from a
     * successful response.
     */
    public ArrayList<STChangeUserList.UserDatum> changeUserList = new ArrayList<>();
    public ChangeUserAdapter changeUserAdapter;
    /**
     * The account id this activity treats as current. Because it is static it survives between
     * instances; onCreate resets it from the stored user_id, and checkForUserChange overwrites it
     * with the intent's user_id when the two differ.
     */
    static public String userId = "";
    /**
     * Unread flag copied from the linked-account response. A value of 1 turns the notifications
     * tab icon red, and selecting that tab sets it back to 0.
     */
    int notificationStatus = 0;
    ImageView closeSlider;
    /**
     * Static gate for the banner popup. Closing the popup sets it to false, so onCreate skips
     * getBannerImages for later instances in the same process.
     */
    static boolean showSlider = true;
    RecyclerView recyclerUserList;
    /**
     * Image urls from the banner response, cleared before each refill and handed to
     * setSliderViews.
     */
    ArrayList<String> bannerImagesList = new ArrayList<>();
    /**
     * Content of the banner popup. It is kept as a field because setSliderViews looks up the
     * slider inside it right after showCustomPopupMenu creates it.
     */
    View popupView;
    PopupWindow popupWindow;
    private SliderLayout sliderLayout;
    boolean shouldCheck = true;
    /**
     * The three page fragments are created once with the activity, so getStudentPermission's
     * callback can push permits into the same instances that setViewpager hands to the pager.
     */
    StudentFragment studentFragment = new StudentFragment();
    SchoolFragment schoolFragment = new SchoolFragment();
    NotificationFragment notificationFragment = new NotificationFragment();

    /**
     * A reused instance receives the new intent here. Elsewhere in this class getIntent() still
     * returns the intent that created the activity, because setIntent is not called.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shouldCheck = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before setToolbar and the findViewById calls below, which
        // look up views in activity_home.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setToolbar();
        // Runs the Play Store version lookup in the background and reports the result to
        // onGetResponse, with this activity as the listener.
        GooglePlayStoreAppVersionNameLoader googlePlayStoreAppVersionNameLoader = new GooglePlayStoreAppVersionNameLoader(
                getApplicationContext(), this);
        googlePlayStoreAppVersionNameLoader.execute();
        // Reset from the stored session on every creation. A value left in the static field by an
        // earlier instance is replaced before checkForUserChange compares it.
        userId = AppPreferences.getPrefs(this).getStringValue("user_id");
        getLayoutInflater().inflate(R.layout.banner_layout, null, false);
        TextView textSuvichar = findViewById(R.id.textSuvichar);
        // A TextView scrolls as a marquee only while it is selected, so this starts the running
        // text.
        textSuvichar.setSelected(true);
        imgUserProfile = findViewById(R.id.imgUsericon);

        menuList.clear();
        // Drawer views are looked up through drawerLayout, which setToolbar has just assigned.
        recyclerMenu = drawerLayout.findViewById(R.id.recyclerMenu);
        recyclerMenu.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps the menuList instance, which is still empty here; entries appear when
        // getStudentPermission's callback fills it.
        menuAdapter = new UserMenuAdapter(this, menuList, true);
        recyclerMenu.setAdapter(menuAdapter);

        recyclerUserList = drawerLayout.findViewById(R.id.recyclerUserList);
        recyclerUserList.setLayoutManager(new LinearLayoutManager(this));
        // Shares changeUserList with the adapter; the list stays empty until a linked-account
        // response arrives.
        changeUserAdapter = new ChangeUserAdapter(this, changeUserList);
        recyclerUserList.setAdapter(changeUserAdapter);

        // These three drawer views and the floating button below are handled by onClick according
        // to their view id.
        drawerLayout.findViewById(R.id.relChangeUser).setOnClickListener(this);
        drawerLayout.findViewById(R.id.textAddUser).setOnClickListener(this);
        drawerLayout.findViewById(R.id.textUserName).setOnClickListener(this);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tabLayout);
        // The tabs come from the pager's adapter, which setViewpager supplies later during
        // initSetup.
        tabLayout.setupWithViewPager(viewPager);
        findViewById(R.id.fab).setOnClickListener(this);
        Log.e("---store1-----", AppPreferences.getPrefs(this).getStringValue("user_id"));
        // Shows the progress dialog and starts setup, either directly or after an account switch.
        // The dialog is dismissed by loadChangeUserList (its callbacks, or at once with no network) or
        // by checkLogin's callbacks.
        checkForUserChange();
        // Skipped once the user has closed the banner popup in this process.
        if (showSlider) {
            getBannerImages();
        }
    }

    /**
     * Shows banner_layout in a full-screen, focusable popup centred over the window. The close
     * icon hides the popup and clears showSlider, so no later onCreate in this process shows it
     * again. Each call creates a new popup and replaces popupView.
     */
    private void showCustomPopupMenu() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.banner_layout, null);
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popupView);
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        closeSlider = popupView.findViewById(R.id.iv_close);
        closeSlider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSlider = false;
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Example: with userId "12" from the stored session and an intent extra user_id of "15",
     * userId becomes "15" and changeUserListNew looks for account 15. With an extra of "12" or no
     * extra, setup runs at once. The stored user_id preference is not changed here; only
     * changeUser writes it.
     */
    private void checkForUserChange() {
        if (getIntent().getStringExtra("user_id") != null) {
            Log.d("---noti user_id-----", getIntent().getStringExtra("user_id"));
        }
        Log.d("---acti user_id-----", userId);
        Log.e("---store user_id-----", AppPreferences.getPrefs(this).getStringValue("user_id"));
        // Shown before either branch, so the screen stays covered until the first setup request
        // answers.
        dialog = Utils.getProgressDialog(this);
        dialog.show();
        if (getIntent().getStringExtra("user_id") != null && !getIntent().getStringExtra("user_id").equals(userId)) {
            Log.e("---store3-----", AppPreferences.getPrefs(this).getStringValue("user_id"));
            userId = getIntent().getStringExtra("user_id");
            Log.e("userId--------------", "" + userId);
            Log.e("---store4-----", AppPreferences.getPrefs(this).getStringValue("user_id"));
            changeUserListNew();
        } else {
            initSetup();
        }
    }

    /**
     * Fetches linked accounts using the ids still stored for the current account. It then switches
     * to the entry whose user id equals the notification's user_id. With no matching entry (or no
     * answer, an error answer or no network), setup runs for the stored account.
     */
    private void changeUserListNew() {
        boolean isConnected = Utils.isNetworkConnected(this, true);
        if (isConnected) {
            Log.e("---store5-----", AppPreferences.getPrefs(this).getStringValue("user_id"));
            Call<STChangeUserList> call;
            // The list request still uses the stored school_id and user_id, that is, the account
            // in use before the switch, together with main_user_id.
            call = APIClient.getClient().create(SCHInterface.class).getSTChangeUserList(AppPreferences.getPrefs(this).getStringValue("school_id"), AppPreferences.getPrefs(this).getStringValue("user_id"), AppPreferences.getPrefs(this).getStringValue("main_user_id"));
            call.enqueue(new Callback<STChangeUserList>() {
                @Override
                public void onResponse(Call<STChangeUserList> call, Response<STChangeUserList> response) {
                    boolean found = false;
                    try {
                        STChangeUserList changeUser = response.body();
                        // A false status leaves found unset, so setup continues with the stored
                        // account.
                        if (changeUser.getStatus()) {
                            changeUserList.clear();
                            changeUserList.addAll(changeUser.getUserData());
                            Log.e("---store6-----", AppPreferences.getPrefs(STHomeActivity.this).getStringValue("user_id"));
                            for (STChangeUserList.UserDatum model : changeUserList) {
                                Log.e("---store7-----", AppPreferences.getPrefs(STHomeActivity.this).getStringValue("user_id"));
                                Log.e("----change user---", model.getUserId() + "++" + userId);
                                // Compared against the static userId taken from the intent. Every
                                // entry with that id starts a switch, since the loop does not stop
                                // at the first match.
                                if (model.getUserId().equals(userId)) {
                                    Log.e("----matched user---", model.getUserId());
                                    found = true;
                                    // The switch runs its own request and calls initSetup from its
                                    // callback, which is why found blocks the extra initSetup
                                    // after the loop.
                                    changeUser(model);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Also after an error answer (no body), so the progress dialog closes.
                    if (!found) initSetup();
                }

                @Override
                public void onFailure(Call<STChangeUserList> call, Throwable t) {
                    initSetup();
                }
            });
        } else {
            initSetup();
        }
    }

    /**
     * Switches the session to the given linked account. The request is made with the target's
     * school and user ids, and on success the drawer list, header and stored session are replaced
     * with that account's data before setup runs again. A refused or failed switch sets up the
     * stored account.
     */
    private void changeUser(STChangeUserList.UserDatum item) {
        // When there is no network, nothing is requested and no setup runs from here;
        // changeUserListNew has checked the network just before calling this method.
        if (Utils.isNetworkConnected(this, true)) {
            // The target's school and user ids are sent, but main_user_id stays the stored one, so
            // the main account remains the anchor of the linked-account set.
            Call<STChangeUserList> call = APIClient.getClient().create(SCHInterface.class).getSTChangeUserList(item.getSchoolId(), item.getUserId(), AppPreferences.getPrefs(STHomeActivity.this).getStringValue("main_user_id"));
            Log.d("use_id_______", "onClick() returned: " + item.getUserId());
            call.enqueue(new Callback<STChangeUserList>() {
                @Override
                public void onResponse(Call<STChangeUserList> call, Response<STChangeUserList> response) {
                    try {
                        STChangeUserList changeUser = response.body();
                        // A true status means the server accepted the switch; the response's own
                        // user list then becomes the drawer list.
                        if (changeUser.getStatus()) {

                            if (drawerLayout != null) {
                                // Closes the left drawer in case it is open.
                                drawerLayout.closeDrawer(Gravity.LEFT);
                            }
                            TextView textSuvichar = findViewById(R.id.textSuvichar);
                            // The server text is rendered as HTML before it fills the marquee.
                            textSuvichar.setText(Html.fromHtml(changeUser.getSuvichar()));
                            // Refreshes notifications at once only if that tab is open.
                            updateNotificationList();
                            changeUserList.clear();
                            changeUserList.addAll(changeUser.getUserData());
                            changeUserAdapter.notifyDataSetChanged();
                            try {
                                // The change-user row is shown only when the target account has
                                // linked accounts; GONE removes the row's space entirely.
                                if (changeUserList.size() > 0) {
                                    drawerLayout.findViewById(R.id.relChangeUser).setVisibility(View.VISIBLE);
                                } else {
                                    drawerLayout.findViewById(R.id.relChangeUser).setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The session keys are written before initSetup, so its requests,
                            // header text and notification routing read the new account.
                            // school_name is not among these keys, so the school header keeps its
                            // stored value.
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("token_no", item.getToken());
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("user_type", "" + item.getMemberType());
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("school_id", "" + item.getSchoolId());
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("user_id", "" + item.getUserId());
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("user_name", "" + item.getMemberName());
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("student_name", "" + item.getName());
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("st_classID", "" + item.getClassId());
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("student_class_name", "" + item.getClassName());
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("st_profile_img_url", "" + item.getImage());
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("0", "1");
                            try {
                                ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(STHomeActivity.this).getStringValue("school_name"));
                                ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(STHomeActivity.this).getStringValue("student_name") + " (" + AppPreferences.getPrefs(STHomeActivity.this).getStringValue("student_class_name") + ")");
                                ((TextView) findViewById(R.id.textUserName)).setText(AppPreferences.getPrefs(STHomeActivity.this).getStringValue("student_name"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The image comes from the item rather than the stored url. Both hold
                            // the same value once st_profile_img_url has been written above.
                            Glide.with(STHomeActivity.this).load(item.getImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imgUserProfile);
                            // Rebuilds the screen for the new session: permissions, header,
                            // linked-account list, pager and notification action.
                            initSetup();
                        } else {
                            Toast.makeText(STHomeActivity.this, "" + changeUser.getMessage(), Toast.LENGTH_SHORT).show();
                            // The stored account is set up instead; this also closes the dialog.
                            initSetup();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // An error answer (no body) is taken as a failed switch.
                        if (response.body() == null) onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<STChangeUserList> call, Throwable t) {
                    // A failure leaves the stored session untouched and sets up that account.
                    Toast.makeText(STHomeActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    initSetup();
                }
            });
        }
    }

    /**
     * The order matters. getStudentPermission and loadChangeUserList only start requests, and
     * setViewpager builds the tabs synchronously. checkforNotification runs last because its
     * default branch selects tab 2, which needs the adapter in place. The header is drawn from
     * whatever the preferences hold at this moment.
     */
    private void initSetup() {
        getStudentPermission();
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(STHomeActivity.this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(STHomeActivity.this).getStringValue("student_name") + " (" + AppPreferences.getPrefs(STHomeActivity.this).getStringValue("student_class_name") + ")");
        ((TextView) findViewById(R.id.textUserName)).setText(AppPreferences.getPrefs(STHomeActivity.this).getStringValue("student_name"));
        try {
            // Wrapped in a try so that an exception from Glide, such as one for a destroyed
            // activity, does not skip loadChangeUserList and the steps after it.
            Glide.with(this).load(AppPreferences.getPrefs(this).getStringValue("st_profile_img_url")).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imgUserProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadChangeUserList();
        setViewpager();
        checkforNotification();
    }

    /**
     * Reads the launching intent's "action" extra and opens the matching screen on top of this
     * one. Example: action "Fees" opens the fee detail screen with the stored user_id. After a
     * switch that is the new account's id, because changeUser writes it before initSetup calls
     * this method.
     */
    private void checkforNotification() {
        if (getIntent().getExtras() != null) {
            // This null check also guards the string switch below, which would throw on a null
            // value.
            if (getIntent().getStringExtra("action") != null) {
                Intent intent = null;
                String action = getIntent().getStringExtra("action");
                Log.d("----------action", action);
                switch (action) {
                    case "Attendance":
                        intent = new Intent(this, STAttendanceActivity.class);
                        // "Attendance" passes the action itself under the AnotherActivity key.
                        intent.putExtra("AnotherActivity", action);
                        break;
                    case "Assignment":
                        intent = new Intent(this, STHomeworkAssignmentActivity.class);
                        // "Assignment" opens the homework screen with student set to true.
                        intent.putExtra("student", true);
                        break;
                    case "ExamSchedules":
                        intent = new Intent(this, STExamScheduleActivity.class);
                        break;
                    case "NoticeBoard":
                        // NoticeBoard opens STBasicActivity with title and data both "Circular",
                        // while ParentsMeeting and Quiz share STBasicActivity2 with their own
                        // title and data values.
                        intent = new Intent(this, STBasicActivity.class);
                        intent.putExtra("title", "Circular");
                        intent.putExtra("data", "Circular");
                        break;
                    case "ParentsMeeting":
                        intent = new Intent(this, STBasicActivity2.class);
                        intent.putExtra("title", "PTM");
                        intent.putExtra("data", "ParentsMeeting");
                        break;
                    case "upload":
                        // Text containing "Live" in the "body" extra opens live classes, and any
                        // other text (or none) opens the download list.
                        if (("" + getIntent().getStringExtra("body")).contains("Live")) {
                            intent = new Intent(this, LiveClassesListActivity.class);
                        } else {
                            intent = new Intent(this, DownloadListActivity.class);
                        }
                        break;
                    case "BusAssigned":
                        // BusAssigned and Vehicle go to different screens: STSchoolBasicActivity
                        // titled Vehicle here, and STVehicleInfoActivity further down.
                        intent = new Intent(this, STSchoolBasicActivity.class);
                        intent.putExtra("title", "Vehicle");
                        break;
                    case "Fees":
                        intent = new Intent(this, PTStudentFeesDetailActivity.class);
                        intent.putExtra("title", "Fees Detail");
                        intent.putExtra("userId", AppPreferences.getPrefs(this).getStringValue("user_id"));
                        // display is passed as the string "0", not as a number.
                        intent.putExtra("display", "0");
                        break;
                    case "Remarks":
                        // Remarks and Reminder share STRemarkActivity and differ only in their
                        // title and data extras.
                        intent = new Intent(this, STRemarkActivity.class);
                        intent.putExtra("title", "Remarks");
                        intent.putExtra("data", "Remark");
                        break;
                    case "Reminder":
                        intent = new Intent(this, STRemarkActivity.class);
                        intent.putExtra("title", "Reminder");
                        intent.putExtra("data", "Reminder");
                        break;
                    case "Query_Chat":
                        intent = new Intent(this, PTQueryActivity.class);
                        break;
                    case "Quiz":
                        intent = new Intent(this, STBasicActivity2.class);
                        intent.putExtra("title", "Quiz");
                        intent.putExtra("data", "Quiz");
                        break;
                    case "Birthday":
                        // Birthday opens no screen. It shows the greeting dialog with the stored
                        // student name and leaves intent null.
                        showBirthdayDialog(AppPreferences.getPrefs(this).getStringValue("student_name"));
                        break;
                    case "Vehicle":
                        intent = new Intent(this, STVehicleInfoActivity.class);
                        break;
                    default:
                        // Any other action selects the notifications page, which is index 2 in
                        // setViewpager's order.
                        viewPager.setCurrentItem(2);
                        break;
                }
                // intent stays null after the Birthday and default branches, so nothing is started
                // for them.
                if (intent != null)
                    startActivity(intent);
            }
            // Logs every extra of the intent, whether or not an action was present.
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Log.d("Bundle Debug------", key + " = \"" + value + "\"");
            }
        }
    }

    /**
     * Builds an alert from birthday_layout with the given name. The empty OK handler is enough,
     * because a positive button dismisses the dialog on its own.
     */
    public void showBirthdayDialog(String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View bday_layout = getLayoutInflater().inflate(R.layout.birthday_layout, null);
        ((TextView) bday_layout.findViewById(R.id.student_name)).setText(name);
        builder.setView(bday_layout);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Must run before anything else touches drawerLayout; onCreate calls it right after
     * setContentView.
     */
    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle wires the toolbar's navigation button to the drawer; the open and close
        // overrides only call through to the toggle.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Syncs the indicator with the drawer's current state; onPostCreate repeats this after
        // state restore.
        actionBarDrawerToggle.syncState();
    }

    /**
     * Tab order is fixed as 0 student, 1 school, 2 notifications. The literal index 2 in the tab
     * listener, updateNotificationList, loadChangeUserList, checkforNotification and onBackPressed
     * depends on it. The notifications tab has an empty title and shows only an icon.
     */
    private void setViewpager() {

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(studentFragment, getResources().getString(R.string.student));
        adapter.addFragment(schoolFragment, getResources().getString(R.string.school));
        adapter.addFragment(notificationFragment, "");
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps all three page fragments alive instead of
        // destroying those off screen.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // Opening notifications counts as reading them: the unread flag resets to 0
                    // and the icon turns white. On the other tabs the plain icon returns unless
                    // the flag is 1, which keeps the red icon set in loadChangeUserList. The marquee
                    // is hidden only on the notifications tab.
                    if (tab.getPosition() == 2) {
                        notificationStatus = 0;
                        findViewById(R.id.textSuvichar).setVisibility(View.GONE);
                        tabLayout.getTabAt(2).setIcon(R.drawable.ic_notification_white);
                    } else {
                        findViewById(R.id.textSuvichar).setVisibility(View.VISIBLE);
                        if (notificationStatus != 1) {
                            tabLayout.getTabAt(2).setIcon(R.drawable.ic_notification);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Starts with the plain icon; loadChangeUserList may turn it red when its response
        // arrives.
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_notification);
        try {
            // Reaches into the TabLayout's internal view tree: its first child holds the tabs, and
            // the third tab (notifications) gets a layout weight of 0.5. This structure is not
            // public API, so the casts sit in a try.
            LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
            LinearLayout childTab = ((LinearLayout) tabStrip.getChildAt(2));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childTab.getLayoutParams();
            layoutParams.weight = 0.5f;
            childTab.setLayoutParams(layoutParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads notifications only while that tab is selected. Otherwise the red icon from
     * loadChangeUserList signals new items.
     */
    public void updateNotificationList() {
        if (tabLayout.getSelectedTabPosition() == 2) {
            try {
                // instantiateItem is called to get the fragment the adapter holds for position 2.
                // A missing adapter or a fragment of another type throws inside the try and is
                // only logged.
                NotificationFragment fragment = (NotificationFragment) viewPager.getAdapter().instantiateItem(viewPager, 2);
                fragment.getNotificationList();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Asks for the stored account's linked accounts; the same response carries the unread flag,
     * the account's active status and the marquee text. Each part is handled in its own try, so a
     * missing body or field skips only that part. Example: an unread flag of 1 while the student
     * tab is open turns the notifications icon red; while the notifications tab is open, the list
     * is reloaded instead.
     */
    public void loadChangeUserList() {
        boolean isConnected = Utils.isNetworkConnected(this, true);
        if (isConnected) {
            Call<STChangeUserList> call;
            call = APIClient.getClient().create(SCHInterface.class).getSTChangeUserList(AppPreferences.getPrefs(STHomeActivity.this).getStringValue("school_id"), AppPreferences.getPrefs(STHomeActivity.this).getStringValue("user_id"), AppPreferences.getPrefs(STHomeActivity.this).getStringValue("main_user_id"));
            call.enqueue(new Callback<STChangeUserList>() {
                @Override
                public void onResponse(Call<STChangeUserList> call, Response<STChangeUserList> response) {
                    // Dismissed first, before any parsing can throw, so every response closes the
                    // dialog.
                    dialog.dismiss();
                    try {
                        notificationStatus = response.body().getNotificationStatus();

                        if (tabLayout.getSelectedTabPosition() == 2) {
                            try {
                                if (response.body().getNotificationStatus() == 1) {
                                    NotificationFragment fragment = (NotificationFragment) viewPager.getAdapter().instantiateItem(viewPager, 2);
                                    fragment.getNotificationList();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (response.body().getNotificationStatus() == 1) {
                                tabLayout.getTabAt(2).setIcon(R.drawable.ic_notification_red);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Any user status other than "1" (ignoring case) logs the user out. It
                        // blanks exactly the keys changeUser writes, opens LoginActivity, and
                        // finishAffinity closes this activity and those below it in the task with
                        // the same affinity. A missing body throws here and skips the logout.
                        if (!response.body().getUserStatus().equalsIgnoreCase("1")) {
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("user_type", "");
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("token_no", "");
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("token_no", "");
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("user_type", "");
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("school_id", "");
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("user_id", "");
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("user_name", "");
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("student_name", "");
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("st_classID", "");
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("student_class_name", "");
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("st_profile_img_url", "");
                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("0", "0");
                            Intent intent = new Intent(STHomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finishAffinity();
                            Toast.makeText(STHomeActivity.this, "" + getResources().getString(R.string.err_user_de_active), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // A missing text keeps whatever the marquee showed before; setSelected
                        // restarts the scrolling.
                        if (response.body().getSuvichar() != null) {
                            TextView textSuvichar = findViewById(R.id.textSuvichar);
                            textSuvichar.setText(Html.fromHtml(response.body().getSuvichar()));
                            textSuvichar.setSelected(true);
                        }
                        // Only a true status replaces the list and builds a new adapter; otherwise
                        // the previous entries and adapter stay.
                        if (response.body().getStatus()) {
                            changeUserList.clear();
                            changeUserList.addAll(response.body().getUserData());
                            changeUserAdapter = new ChangeUserAdapter(STHomeActivity.this, changeUserList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even after a parse error, re-attaching whichever adapter is current.
                    recyclerUserList.setAdapter(changeUserAdapter);
                    // INVISIBLE keeps the row's space, unlike the GONE used in changeUser.
                    if (changeUserList.size() > 0) {
                        findViewById(R.id.relChangeUser).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.relChangeUser).setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<STChangeUserList> call, Throwable t) {
                    // A failed request changes nothing but the dialog.
                    dialog.dismiss();
                }
            });
        } else {
            // No request is made, so nothing else would close the dialog.
            dialog.dismiss();
        }
    }

    /**
     * The change-user row and the user name switch the drawer between the account list and the
     * menu, each time wrapping the shared list in a new adapter. Add user opens LoginActivity with
     * addUser set to true and type "3".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relChangeUser:
                recyclerMenu.setVisibility(View.GONE);
                recyclerUserList.setVisibility(View.VISIBLE);
                changeUserAdapter = new ChangeUserAdapter(this, changeUserList);
                recyclerUserList.setAdapter(changeUserAdapter);
                break;
            case R.id.textUserName:
                recyclerMenu.setVisibility(View.VISIBLE);
                recyclerUserList.setVisibility(View.GONE);
                menuAdapter = new UserMenuAdapter(this, menuList, true);
                recyclerMenu.setAdapter(menuAdapter);
                break;
            case R.id.textAddUser:
                drawerLayout.closeDrawer(Gravity.LEFT);
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("addUser", true);
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
            // Refresh: reloads permissions and linked accounts and checks the login token. Both
            // loadChangeUserList and checkLogin dismiss the dialog kept from onCreate.
            case R.id.fab:
                getStudentPermission();
                loadChangeUserList();
                checkLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Back first closes an open drawer, then moves from the notifications page to the first page.
     * Only from page 0 or 1 does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            int pos = viewPager.getCurrentItem();
            if (pos == 2) {
                viewPager.setCurrentItem(0);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so the header image is fetched once per change.
        // The flag is checked only here, on resume.
        if (Config.IS_PROFILE_CHANGE) {
            Config.IS_PROFILE_CHANGE = false;
            try {
                if (imgUserProfile != null) {
                    Glide.with(this).load(AppPreferences.getPrefs(this).getStringValue("st_profile_img_url")).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imgUserProfile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Validates the stored token_no. A true status with member type "3" rewrites the session. With
     * any non-null member type, the header is then redrawn from the stored values, whether or not
     * they changed.
     */
    void checkLogin() {
        Call<PTLogin> call = APIClient.getClient().create(SCHInterface.class).getPTLoginCheck(AppPreferences.getPrefs(this).getStringValue("token_no"));
        call.enqueue(new Callback<PTLogin>() {
            @Override
            public void onResponse(Call<PTLogin> call, Response<PTLogin> response) {
                try {
                    // Dismissed inside the try, before the body is read.
                    dialog.dismiss();
                    Log.e("responce", "onResponse: " + response.toString());
                    PTLogin login = response.body();
                    if (login.getStatus()) {

                        if (login.getMemberType() != null) {
                            if (login.getMemberType().trim().equalsIgnoreCase("3")) {
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("user_type", "" + login.getMemberType());
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("school_id", "" + login.getSchoolId());
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("user_id", "" + login.getUserId());
                                // main_user_id is set to the checked user, so later linked-account
                                // requests anchor on this account.
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("main_user_id", "" + login.getUserId());
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("user_name", "" + login.getMemberName());
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("student_name", "" + login.getStudentName());
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("st_classID", "" + login.getClassId());
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("student_class_name", "" + login.getClassName());
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("st_profile_img_url", "" + login.getImage());
                                // The value under the key "0" is taken from the login response.
                                // Dob is kept for the birthday check in setSliderViews.
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("0", login.getLoginStatus());
                                AppPreferences.getPrefs(STHomeActivity.this).setStringValue("Dob", login.DOB);

                                String schoolName = login.getSchoolName();
                                if (schoolName != null && !schoolName.trim().isEmpty()) {

                                    try {
                                        // The capitalised form is stored when
                                        // Utils.getFirstLatterCapital returns non-blank text;
                                        // otherwise the raw name is stored. A null or blank school
                                        // name leaves the stored school_name unchanged.
                                        String name = Utils.getFirstLatterCapital(schoolName);
                                        if (name == null || name.trim().isEmpty()) {
                                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("school_name", "" + login.getSchoolName());
                                        } else {
                                            AppPreferences.getPrefs(STHomeActivity.this).setStringValue("school_name", "" + name);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            }
                            ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(STHomeActivity.this).getStringValue("school_name"));
                            ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(STHomeActivity.this).getStringValue("student_name") + " (" + AppPreferences.getPrefs(STHomeActivity.this).getStringValue("student_class_name") + ")");
                            ((TextView) findViewById(R.id.textUserName)).setText(AppPreferences.getPrefs(STHomeActivity.this).getStringValue("student_name"));
                            try {
                                Glide.with(STHomeActivity.this).load(AppPreferences.getPrefs(STHomeActivity.this).getStringValue("st_profile_img_url")).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imgUserProfile);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A false status shows the server's message and changes nothing else.
                        Toast.makeText(STHomeActivity.this, "" + login.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<PTLogin> call, Throwable t) {
                // Shows the throwable's message in a long toast.
                Toast.makeText(STHomeActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Requests the permit string for the stored school_id and builds the drawer menu from it,
     * while both fragments receive the raw string. Example: "News,Fees,PTM" yields News, then PTM,
     * then Logout, since Fees has no menu entry. The split is on a bare comma, so "News, PTM"
     * gives " PTM", which matches nothing.
     */
    private void getStudentPermission() {
        boolean isConnected = Utils.isNetworkConnected(this, true);
        if (isConnected) {
            String schoolId = AppPreferences.getPrefs(this).getStringValue("school_id");
            Call<StudentPermission> call = APIClient.getClient().create(SCHInterface.class).getSTPermission(schoolId);
            call.enqueue(new Callback<StudentPermission>() {
                @Override
                public void onResponse(Call<StudentPermission> call, Response<StudentPermission> response) {
                    try {
                        StudentPermission permission = response.body();
                        if (permission.getStatus()) {
                            String permitString = permission.getData().getSchool().getPermits();
                            // The list is cleared only on a true status, just before both
                            // fragments are updated.
                            menuList.clear();
                            studentFragment.updatePermission(permitString);
                            schoolFragment.updatePermission(permitString);
                            String[] permits = permitString.split(",");
                            for (String permit : permits) {
                                MenuItemModel menuItem = new MenuItemModel();
                                if (permit.equals("News")) {
                                    menuItem.setMenuName(getResources().getString(R.string.news));
                                    menuItem.setMenuDrawable(R.drawable.ic_news);
                                    menuList.add(menuItem);
                                } else if (permit.equals("PTM")) {
                                    menuItem.setMenuName(getResources().getString(R.string.ptm));
                                    menuItem.setMenuDrawable(R.drawable.ic_ptm);
                                    menuList.add(menuItem);
                                } else if (permit.equals("Notice Board")) {
                                    menuItem.setMenuName(getResources().getString(R.string.circular));
                                    menuItem.setMenuDrawable(R.drawable.ic_circular);
                                    menuList.add(menuItem);
                                } else if (permit.equals("Holiday/Events")) {
                                    menuItem.setMenuName(getResources().getString(R.string.holiday_event_calendar));
                                    menuItem.setMenuDrawable(R.drawable.ic_event_calendar);
                                    menuList.add(menuItem);
                                } else if (permit.equals("School Tour")) {
                                    menuItem.setMenuName(getResources().getString(R.string.tours));
                                    menuItem.setMenuDrawable(R.drawable.ic_school_tour);
                                    menuList.add(menuItem);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(STHomeActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                    // Logout is appended after any response, including one that failed to parse; a
                    // network failure leaves the menu as it was.
                    MenuItemModel menuItem = new MenuItemModel();

                    menuItem.setMenuName(getResources().getString(R.string.logout));
                    menuItem.setMenuDrawable(0);
                    menuList.add(menuItem);
                    menuAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<StudentPermission> call, Throwable t) {
                    // A failed request only shows the error toast.
                    Toast.makeText(STHomeActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Syncs again after the activity's state is restored, so the drawer icon matches an open or
     * closed drawer.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        actionBarDrawerToggle.syncState();
    }

    /**
     * Forwards the new configuration so the toggle can refresh its icon.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Fetches banner image urls for the stored school_id. The popup opens after any response, even
     * an empty or unreadable one, and then shows at most the birthday slide. A failed request
     * shows a toast and no popup.
     */
    private void getBannerImages() {
        if (Utils.isNetworkConnected(this, true)) {
            String schoolId = AppPreferences.getPrefs(this).getStringValue("school_id");
            Call<BannerModel> call = APIClient.getClient().create(SCHInterface.class).getBannerImages(schoolId);
            call.enqueue(new Callback<BannerModel>() {
                @Override
                public void onResponse(Call<BannerModel> call, Response<BannerModel> response) {
                    bannerImagesList.clear();
                    try {
                        BannerModel bannerModel = response.body();
                        for (BannerModel.Data data : bannerModel.getData()) {
                            bannerImagesList.add(data.getImage());
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    setSliderViews(bannerImagesList);
                }

                @Override
                public void onFailure(Call<BannerModel> call, Throwable t) {
                    Toast.makeText(STHomeActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Opens the popup first, because the slider is looked up inside popupView. A birthday slide is
     * added before the banner slides, so it comes first in the slider.
     */
    public void setSliderViews(ArrayList<String> images) {
        showCustomPopupMenu();
        sliderLayout = popupView.findViewById(R.id.imageSlider);
        Date dob = null;
        try {
            // Only day and month are parsed, so the year falls back to 1970; the comparison below
            // ignores the year. The parser is lenient by default, so an out-of-range date such as
            // "31-02" rolls into March.
            SimpleDateFormat smf = new SimpleDateFormat("dd-MM");
            dob = smf.parse(AppPreferences.getPrefs(this).getStringValue("Dob"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dob != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dob);
            Calendar currdate = Calendar.getInstance();
            currdate.setTime(new Date());

            try {
                // Example: a stored Dob of "05-03" on 5 March gives day 0 and month 0, so the
                // birthday slide is added. Both months come from Calendar's zero-based MONTH, so
                // their offsets cancel.
                int day = calendar.get(Calendar.DAY_OF_MONTH) - currdate.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH) - currdate.get(Calendar.MONTH);

                // Birthday today: add the birthday slide
                if (day == 0 && month == 0) {
                    sliderLayout = popupView.findViewById(R.id.imageSlider);
                    sliderLayout.setIndicatorAnimation(IndicatorAnimations.WORM);
                    sliderLayout.setAutoScrolling(true);
                    // The six-second scroll interval is set only when the birthday slide is added.
                    sliderLayout.setScrollTimeInSec(6);

                    DefaultSliderView sliderView = new DefaultSliderView(this);
                    sliderView.setImageDrawable(R.drawable.bday);
                    sliderView.setImageScaleType(ImageView.ScaleType.FIT_XY);
                    sliderLayout.addSliderView(sliderView);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Each banner url becomes one slide with the worm indicator and autoscroll; an empty list
        // adds none.
        for (int i = 0; i < images.size(); i++) {
            sliderLayout.setIndicatorAnimation(IndicatorAnimations.WORM);
            sliderLayout.setAutoScrolling(true);

            DefaultSliderView sliderView = new DefaultSliderView(this);
            sliderView.setImageUrl(images.get(i));
            sliderView.setImageScaleType(ImageView.ScaleType.FIT_XY);
            // Slide clicks do nothing.
            sliderView.setOnSliderClickListener(new SliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(SliderView sliderView) {
                }
            });
            sliderLayout.addSliderView(sliderView);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop only logs.
        Log.e("tag", "onStop: ");
    }

    //Check new version App from Google PlayStore
    @Override
    public void onGetResponse(boolean result) {
        Log.e("ResultAPPMAIN", String.valueOf(result));
        if (result) {
            showUpdateDialog();//Show Dialog if new version found
        }
    }

    //Dialog to show on new Version available
    public void showUpdateDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.update_message));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName()));
                startActivity(viewIntent);
                dialog.cancel();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }
}

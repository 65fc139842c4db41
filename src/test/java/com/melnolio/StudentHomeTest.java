/*
 * Tests of the student home screen STHomeActivity, reached through the real login, and of the push
 * messages that lead to it. Home shows the student and school tabs of tiles, a side menu and a
 * notifications tab; the school's permits filter the tiles and menu. Further tests cover the
 * birthday banner, the refresh that stores and checks the session, switching between a parent's
 * linked children, removing and adding them, logout, the store update prompt and how notification
 * types and push actions are routed. The static helpers here (pref, settle, rows, tap, tiles) are
 * shared with StaffHomeTest; rows and tap work on visible text, so tests read and click screens as
 * a user would.
 */
package com.melnolio;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.melnolio.activity.DownloadListActivity;
import com.melnolio.firebase.FaireBaseMessagingService;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.GooglePlayStoreAppVersionNameLoader;
import com.smarteist.autoimageslider.SliderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall screen so every tile and notification row is laid out and can be read by rows.
 */
@Config(qualifiers = "w411dp-h2000dp")
public class StudentHomeTest extends ServerTestBase {

    /**
     * Package-visible and static so StaffHomeTest can import it.
     */
    static String pref(String key) {
        return AppPreferences.getPrefs(RuntimeEnvironment.getApplication()).getStringValue(key);
    }

    /** Lets queued work and one layout pass run. */
    static void settle() {
        // Runs the main looper's queued tasks and advances its clock by 100 ms, so short delayed
        // posts and the next layout pass run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The texts shown by a list's rows (TextViews with text, in order). */
    static List<String> rows(RecyclerView list) {
        // Settles first so rows that are bound or laid out late are counted.
        settle();
        List<String> texts = new ArrayList<>();
        // Only children attached now are read; rows scrolled out of view would be missing.
        for (int i = 0; i < list.getChildCount(); i++) collect(list.getChildAt(i), texts);
        return texts;
    }

    /**
     * Depth-first in child order, so each notification row yields type, text and date in that
     * order, as the tab test expects.
     */
    private static void collect(View v, List<String> into) {
        // An invisible view hides its whole subtree, so hidden labels never show up in the result.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, which is why an undated row has no date entry.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
    }

    /** Taps the shown text inside root, as a user would (the nearest clickable view takes it). */
    static void tap(View root, String text) {
        // Settles so the target text is bound and laid out before it is searched for.
        settle();
        View v = find(root, text);
        assertTrue("not shown: " + text, v != null);
        while (!v.hasOnClickListeners() && !v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Returns the first match in depth-first order, so when a text appears twice the earlier one
     * is tapped.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The fragment's view must exist, so the tab has to have been created.
     */
    static RecyclerView tiles(androidx.fragment.app.Fragment tab) {
        return tab.getView().findViewById(R.id.recyclerContent);
    }

    /**
     * Turns the banner off before login so it cannot cover the screen, then waits for the menu and
     * for the activity's loading dialog to close so later steps do not race the load.
     */
    private STHomeActivity home() throws InterruptedException {
        STHomeActivity.showSlider = false;
        STHomeActivity home = loginAs("S201", "stud201", STHomeActivity.class);
        RecyclerView menu = home.findViewById(R.id.recyclerMenu);
        waitFor(() -> menu.getAdapter().getItemCount() > 0 && !home.dialog.isShowing());
        return home;
    }

    /**
     * A links row makes child the second user under main's account, as the switching tests need.
     */
    private void link(String main, String child) {
        JsonObject l = new JsonObject();
        l.addProperty("mainUserId", main);
        l.addProperty("userId", child);
        server.table("links").add(l);
    }

    /**
     * Returns the server's live row, so edits affect the server's next answers; null when no row
     * matches.
     */
    private JsonObject user(String id) {
        for (Object o : server.table("users")) {
            if (((JsonObject) o).get("userId").getAsString().equals(id)) return (JsonObject) o;
        }
        return null;
    }

    @Test
    public void homeShowsTheStudentTabsTilesAndMenu() throws Exception {
        STHomeActivity home = home();
        // The school name shown is the one stored in the session at login.
        assertEquals(pref("school_name"), ((TextView) home.findViewById(R.id.textSchoolName)).getText().toString());
        assertEquals("Anil Sharma (I-A)", ((TextView) home.findViewById(R.id.textStudentInfo)).getText().toString());
        waitFor(() -> ((TextView) home.findViewById(R.id.textSuvichar)).getText().toString().equals("Well begun is half done."));
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Student", tabs.getTabAt(0).getText().toString());
        assertEquals("School", tabs.getTabAt(1).getText().toString());
        // With the default permits the student tab has 18 tiles and the school tab 11.
        assertEquals(18, tiles(home.studentFragment).getAdapter().getItemCount());
        assertEquals(11, tiles(home.schoolFragment).getAdapter().getItemCount());
        RecyclerView menu = home.findViewById(R.id.recyclerMenu);
        assertEquals(List.of("News", "PTM", "Notice Board", "Holidays/Events", "School Tour", "Logout"), rows(menu));

        tap(menu, "PTM");
        Intent ptm = shadowOf(home).getNextStartedActivity();
        assertEquals(STBasicActivity2.class.getName(), ptm.getComponent().getClassName());
        // The menu reuses one basic screen and selects its page with the data extra.
        assertEquals("ParentsMeeting", ptm.getStringExtra("data"));
        tap(menu, "School Tour");
        assertEquals("Tour", shadowOf(home).getNextStartedActivity().getStringExtra("data"));
        tap(tiles(home.studentFragment), "Attendance");
        assertEquals(STAttendanceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tilesAndMenuFollowTheSchoolsPermits() throws Exception {
        ((JsonObject) server.table("studentPermits").get(0)).addProperty("permits", "Attendance,Gallery, Map,News,Unknown");
        STHomeActivity home = home();
        assertEquals(List.of("Attendance"), rows(tiles(home.studentFragment)));
        assertEquals(List.of("Gallery"), rows(tiles(home.schoolFragment)));
        // Logout stays in the menu whatever the permits say.
        assertEquals(List.of("News", "Logout"), rows(home.findViewById(R.id.recyclerMenu)));
    }

    @Test
    public void bannerPopupLeadsWithTheBirthdaySlideOnTheBirthday() throws Exception {
        // Formats today as year-month-day, then swaps the four-digit year for a fixed one, so the
        // account's birthday is today.
        user("201").addProperty("dob", new SimpleDateFormat("yyyy-MM-dd").format(new Date()).replaceFirst("^\\d{4}", "2015"));
        STHomeActivity.showSlider = true;
        STHomeActivity home = loginAs("S201", "stud201", STHomeActivity.class);
        waitFor(() -> home.popupWindow != null && home.popupWindow.isShowing());
        // Two slides only: the session has no stored Dob yet, so no birthday slide is added.
        assertEquals(2, ((SliderLayout) home.popupView.findViewById(R.id.imageSlider)).getChildCount());
        home.popupView.findViewById(R.id.iv_close).performClick();
        assertFalse(home.popupWindow.isShowing());

        // the refresh stores the date of birth; the next start of the home screen then has the birthday slide first
        home.findViewById(R.id.fab).performClick();
        waitFor(() -> !pref("Dob").isEmpty());
        STHomeActivity.showSlider = true;
        // Built without login, from the stored session, which now holds today's birthday.
        STHomeActivity next = Robolectric.buildActivity(STHomeActivity.class).setup().get();
        waitFor(() -> next.popupWindow != null && next.popupWindow.isShowing());
        SliderLayout slider = next.popupView.findViewById(R.id.imageSlider);
        assertEquals(3, slider.getChildCount());
        // The first slide is made from the birthday drawable.
        assertEquals(R.drawable.bday, shadowOf(((android.widget.ImageView) slider.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void refreshStoresTheSessionAndADeactivatedAccountIsLoggedOut() throws Exception {
        STHomeActivity home = home();
        home.findViewById(R.id.fab).performClick();
        // The refresh stores the date of birth and keeps main_user_id as the account that logged
        // in.
        waitFor(() -> pref("Dob").equals("14-03-2015"));
        assertEquals("201", pref("main_user_id"));

        // Deactivated on the server; the next refresh finds this and logs out.
        user("201").addProperty("active", "0");
        home.findViewById(R.id.fab).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", pref("user_id"));
        // Logging out finishes the home screen as well as clearing user_id.
        assertTrue(home.isFinishing());
    }

    @Test
    public void switchingToAnotherChildShowsThatChildAndOpensNoOtherScreen() throws Exception {
        // Gives account 201 a second child, 202.
        link("201", "202");
        home();
        // the home that a push message opened routes to the push's screen once, not again on a switch
        STHomeActivity home = Robolectric.buildActivity(STHomeActivity.class, push("user_id", "201", "title", "Attendance", "action", "Attendance")).setup().get();
        // A push intent makes home start the push's screen during setup.
        assertEquals(STAttendanceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        RecyclerView children = home.findViewById(R.id.recyclerUserList);
        // Waits for both children and for the loading dialog to close, so the switch below is not
        // overrun by the first load.
        waitFor(() -> children.getAdapter().getItemCount() == 2 && !home.dialog.isShowing());
        home.findViewById(R.id.relChangeUser).performClick();
        // The first child's row also carries a Primary label.
        assertEquals(List.of("Anil Sharma", "Primary", "Sunita Sharma"), rows(children));
        tap(children, "Sunita Sharma");
        // A switch goes through the server, so the new user_id is awaited.
        waitFor(() -> "202".equals(pref("user_id")));
        waitFor(() -> ((TextView) home.findViewById(R.id.textStudentInfo)).getText().toString().equals("Sunita Sharma (II-A)"));
        settle();
        // The switch reloads home but must not repeat the push's routing.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("2", pref("st_classID"));
        // main_user_id stays with the account, while user_id and st_classID follow the selected
        // child.
        assertEquals("201", pref("main_user_id"));
        // the notifications tab now lists the second child's class
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(2);
        RecyclerView notes = home.notificationFragment.getView().findViewById(R.id.recyclerView);
        // Contains, not equals, since the tab may list other rows for that class.
        waitFor(() -> rows(notes).contains("The fees for the new term are out."));
    }

    @Test
    public void aParentRemovesAndAddsAChild() throws Exception {
        link("201", "202");
        STHomeActivity home = home();
        home.findViewById(R.id.relChangeUser).performClick();
        RecyclerView children = home.findViewById(R.id.recyclerUserList);
        settle();
        // a remove that the server answers with an error says so and leaves the screen usable
        var remove = server.calls.remove("removeUserFromChangeUser");
        // Row 1 is the second child; its delete button asks for confirmation before calling the
        // server.
        opened(children.getChildAt(1).findViewById(R.id.deleteUser), androidx.appcompat.app.AlertDialog.class).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> home.getString(R.string.api_error).equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog, the progress one, must be closed after the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.calls.put("removeUserFromChangeUser", remove);
        androidx.appcompat.app.AlertDialog confirm = opened(children.getChildAt(1).findViewById(R.id.deleteUser), androidx.appcompat.app.AlertDialog.class);
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // An empty links table shows the server removed the link; the list then shrinks to one.
        waitFor(() -> server.table("links").size() == 0);
        waitFor(() -> children.getAdapter().getItemCount() == 1);

        home.findViewById(R.id.textAddUser).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertTrue(add.getBooleanExtra("addUser", false));
        // The add opens login in the parent's add-child mode, type 3.
        assertEquals("3", add.getStringExtra("type"));
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        STHomeActivity home = home();
        // Set after login so the test can see logout remove it.
        user("201").addProperty("fcmToken", "device-201");
        tap(home.findViewById(R.id.recyclerMenu), "Logout");
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", pref("user_id"));
        assertTrue(home.isFinishing());
        // Logout returns before the server call completes, so the token's removal is awaited.
        waitFor(() -> !user("201").has("fcmToken"));
    }

    @Test
    public void updatePromptWhenTheStoreHasANewerVersion() throws Exception {
        // Points the store lookup at the local server; reset in finally, as the field is static.
        GooglePlayStoreAppVersionNameLoader.STORE_URL = APIClientUrl() + "store/version?id=" + BuildConfig.APPLICATION_ID;
        try {
            home();
            // No dialog is expected here, so waitFor cannot be used; a real pause lets the
            // lookup's answer arrive before the check.
            Thread.sleep(1000);
            settle();
            assertFalse(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
            ((JsonObject) server.table("storeApps").get(0)).addProperty("versionName", "3.5");
            STHomeActivity home = Robolectric.buildActivity(STHomeActivity.class).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertEquals(home.getString(R.string.update_message), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
            ((androidx.appcompat.app.AlertDialog) prompt).getButton(Dialog.BUTTON_POSITIVE).performClick();
            settle();
            // Accepting the prompt opens the store page for this package through a market: URI.
            assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getData().toString());
        } finally {
            GooglePlayStoreAppVersionNameLoader.STORE_URL = "http://127.0.0.1:8080/store/version?id=" + BuildConfig.APPLICATION_ID;
        }
    }

    /**
     * BASE_URL is set per test by ServerTestBase, so this holds the current server's address.
     */
    static String APIClientUrl() {
        return com.melnolio.utils.APIClient.BASE_URL;
    }

    @Test
    public void notificationsTabListsTheClassNotificationsAndOpensTheirScreens() throws Exception {
        STHomeActivity home = home();
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(2);
        RecyclerView notes = home.notificationFragment.getView().findViewById(R.id.recyclerView);
        // Class 1 has two notifications.
        waitFor(() -> notes.getAdapter().getItemCount() == 2);
        // Each row gives type, text and the date in parentheses, newest first.
        assertEquals(List.of("HolidayEvent", "The school is closed on 25 December.", "(2-12-2026)", "News", "Annual day is on 20 December.", "(1-12-2026)"), rows(notes));
        tap(notes, "HolidayEvent");
        assertEquals(STHolidaysEventCalendarActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(notes, "News");
        // News opens the basic screen with data "News".
        assertEquals("News", shadowOf(home).getNextStartedActivity().getStringExtra("data"));
        // an HTTP error on coming back to the tab keeps the list and says so
        server.calls.remove("getNotificationList");
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(2);
        waitFor(() -> home.getString(R.string.api_error).equals(ShadowToast.getTextOfLatestToast()));
        // A failed refetch keeps the rows already shown.
        assertEquals(2, notes.getAdapter().getItemCount());
    }

    @Test
    public void notificationRoutingByType() throws Exception {
        // Moves the student to class 2, whose notifications include the FeeStructure one and one
        // of a type with no screen.
        user("201").addProperty("classId", "2");
        server.table("notifications").get(2).getAsJsonObject().remove("date");    // the FeeStructure one
        STHomeActivity home = home();
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(2);
        RecyclerView notes = home.notificationFragment.getView().findViewById(R.id.recyclerView);
        waitFor(() -> notes.getAdapter().getItemCount() == 2);
        // Unlike the staff list, the student list opens a fees page for FeeStructure.
        tap(notes, "FeeStructure");
        Intent fees = shadowOf(home).getNextStartedActivity();
        assertEquals(STSchoolBasicActivity.class.getName(), fees.getComponent().getClassName());
        assertEquals("Fees Structure", fees.getStringExtra("title"));
        // a type the app has no screen for shows its text as HTML and says so when tapped
        assertTrue(rows(notes).contains("Sports day is on 5 January."));
        tap(notes, "Sports Day");
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Page not Available now.", ShadowToast.getTextOfLatestToast());
        // the undated notification, bound to the row that showed a dated one, shows no date
        RecyclerView.ViewHolder dated = notes.findViewHolderForAdapterPosition(0);
        notes.getAdapter().onBindViewHolder(dated, 1);
        assertEquals("", ((TextView) dated.itemView.findViewById(R.id.textDate)).getText().toString());
    }

    /**
     * Set by push so tests can check the posted notification's extras.
     */
    private Notification lastPosted;

    /** What Firebase hands the service for a data message, and the intent its notification opens. */
    private Intent push(String... data) {
        // Data arrive as key, value pairs, so the count must be even.
        RemoteMessage.Builder message = new RemoteMessage.Builder("school@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so get(0) is the one this message posted.
        manager.cancelAll();
        // The service is created and handed the message directly, as Firebase would for a data
        // message.
        FaireBaseMessagingService service = Robolectric.setupService(FaireBaseMessagingService.class);
        service.onMessageReceived(message.build());
        lastPosted = shadowOf(manager).getAllNotifications().get(0);
        // The saved intent inside the content PendingIntent is what tapping the notification
        // opens.
        return shadowOf(lastPosted.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushMessageOpensItsScreenForTheNotifiedChild() throws Exception {
        link("201", "202");
        home();
        Intent tapped = push("user_id", "202", "title", "Attendance", "body", "Sunita was absent today", "action", "Attendance");
        // The body becomes the notification's text.
        assertEquals("Sunita was absent today", lastPosted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(STHomeActivity.class.getName(), tapped.getComponent().getClassName());
        // Built from the tapped intent, home switches to child 202 before opening the push's
        // screen.
        STHomeActivity home = Robolectric.buildActivity(STHomeActivity.class, tapped).setup().get();
        waitFor(() -> "202".equals(pref("user_id")));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(STAttendanceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Sunita Sharma (II-A)", ((TextView) home.findViewById(R.id.textStudentInfo)).getText().toString());
    }

    @Test
    public void aPushForAChildThatCannotBeSwitchedToSetsUpTheStoredChild() throws Exception {
        link("201", "202");
        home();
        // the switch is refused
        Function<Map<String, String>, Object> list = server.calls.get("getSTChangeUserList");
        JsonObject refused = new JsonObject();
        refused.addProperty("status", false);
        refused.addProperty("message", "No such user");
        // Refuses only the switch to 202 and passes every other call to the saved handler.
        server.calls.put("getSTChangeUserList", p -> "202".equals(p.get("userId")) ? refused : list.apply(p));
        STHomeActivity home = Robolectric.buildActivity(STHomeActivity.class, push("user_id", "202", "title", "Attendance", "action", "Attendance")).setup().get();
        // Home opens the push's screen anyway, once its dialog has closed.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null && !home.dialog.isShowing());
        assertEquals("No such user", ShadowToast.getTextOfLatestToast());
        // A refused switch shows the server's message and keeps the stored child.
        assertEquals("201", pref("user_id"));
        // the list of children answers an error, or there is no network
        server.calls.remove("getSTChangeUserList");
        // With the handler removed the child-list call gets an HTTP error; home still routes.
        STHomeActivity failed = Robolectric.buildActivity(STHomeActivity.class, push("user_id", "202", "title", "Attendance", "action", "Attendance")).setup().get();
        waitFor(() -> shadowOf(failed).peekNextStartedActivity() != null && !failed.dialog.isShowing());
        // The push is made before the network is cut.
        Intent tapped = push("user_id", "202", "title", "Attendance", "action", "Attendance");
        // A null active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        STHomeActivity offline = Robolectric.buildActivity(STHomeActivity.class, tapped).setup().get();
        // Offline, home tries no switch, shows no dialog, and routes at once for the stored child.
        assertFalse(offline.dialog.isShowing());
        assertEquals(STAttendanceActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Anil Sharma (I-A)", ((TextView) offline.findViewById(R.id.textStudentInfo)).getText().toString());
    }

    @Test
    public void pushRoutingRules() throws Exception {
        home();
        // a child the account does not have: the home is set up for the stored child all the same
        STHomeActivity home = Robolectric.buildActivity(STHomeActivity.class, push("user_id", "999", "title", "News", "action", "NoticeBoard")).setup().get();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("Circular", shadowOf(home).getNextStartedActivity().getStringExtra("data"));
        assertEquals("201", pref("user_id"));
        // an upload without a body opens the downloads
        STHomeActivity upload = Robolectric.buildActivity(STHomeActivity.class, push("title", "Files", "action", "upload")).setup().get();
        assertEquals(DownloadListActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
        // an unknown action shows the notifications tab
        STHomeActivity other = Robolectric.buildActivity(STHomeActivity.class, push("title", "Hello", "action", "Greeting")).setup().get();
        assertEquals(2, ((ViewPager) other.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void firebaseServicesAndReceiversAreRegistered() {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent messaging = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(FaireBaseMessagingService.class.getName(), pm.resolveService(messaging, 0).serviceInfo.name);
        Intent instance = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals("com.melnolio.firebase.FairebaseInstancService", pm.resolveService(instance, 0).serviceInfo.name);
        Robolectric.setupService(com.melnolio.firebase.FairebaseInstancService.class).onTokenRefresh();
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> receivers = new ArrayList<>();
        for (android.content.pm.ResolveInfo r : pm.queryBroadcastReceivers(receive, 0)) receivers.add(r.activityInfo.name);
        // The receiver is found by class name among those registered for the RECEIVE action.
        assertTrue(receivers.contains("com.melnolio.firebase.recever.FirebaseDataReceiver"));
        new com.melnolio.firebase.recever.JobSchedulerReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
    }
}

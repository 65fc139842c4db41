/*
 * Tests of the staff home screens, each started by logging in through the real login screen with
 * loginAs. The sectioned dashboard lists the role's menu in one RecyclerView, where tapping a
 * section inserts its tiles just below it and tapping a tile starts a screen with extras that say
 * what it is for. Tests also cover logout and server-forced logout, the store update prompt, the
 * flat-menu grid dashboard and its report types, QR search, creating notifications and the class
 * list of sent ones. Scenarios are set up by editing the server's JSON rows in place before a
 * step. Screens are read and clicked by their visible texts through StudentHomeTest's rows and
 * tap.
 */
package com.melnolio;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melnolio.activity.StudentSearchDetailActivity;
import com.melnolio.adapter.PTDashboardActivityNew;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.GooglePlayStoreAppVersionNameLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.concurrent.CountDownLatch;

import static com.melnolio.StudentHomeTest.pref;
import static com.melnolio.StudentHomeTest.rows;
import static com.melnolio.StudentHomeTest.settle;
import static com.melnolio.StudentHomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A very tall screen lets every row of the long lists be laid out, since rows only reads children
 * the RecyclerView has attached.
 */
@Config(qualifiers = "w411dp-h2000dp")
public class StaffHomeTest extends ServerTestBase {

    /**
     * The menu arrives from the server after the screen starts, so callers get the list only once
     * it has rows.
     */
    private static RecyclerView dashboardOf(android.app.Activity dashboard) throws InterruptedException {
        RecyclerView tiles = dashboard.findViewById(R.id.recyclerPTContent);
        waitFor(() -> tiles.getAdapter().getItemCount() > 0);
        return tiles;
    }

    /**
     * Returns the server's own row object, so edits to it change what the server answers next;
     * null when no row has that userId.
     */
    private JsonObject row(String table, String userId) {
        for (Object o : server.table(table)) {
            if (((JsonObject) o).get("userId").getAsString().equals(userId)) return (JsonObject) o;
        }
        return null;
    }

    @Test
    public void dashboardShowsTheRoleMenuAsSectionsAndTilesOpenTheirScreens() throws Exception {
        PTDashboardActivityNew dashboard = loginAs("P101", "admin101", PTDashboardActivityNew.class);
        RecyclerView tiles = dashboardOf(dashboard);
        // Account P101 (user_type 1) gets all ten sections, none expanded.
        assertEquals(List.of("Alert Management", "Notification", "Circular/Notice Board", "PTM", "Common Updates", "Class Management",
                "Exam Management", "Upload", "Reminder & Bus Management", "Reports"), rows(tiles));
        // The search bar shows for this account; the teacher test below expects it hidden.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.search_layout).getVisibility());
        tap(tiles, "Common Updates");
        // Common Updates is at index 4, so its four tiles take positions 5 to 8 once it is
        // expanded.
        assertEquals(List.of("Suvichar", "News", "School Tour", "Event Calendar"), rows(tiles).subList(5, 9));
        tap(tiles, "School Tour");
        // Tiles start their screens at once; the title extra tells the shared basic screen which
        // page it is.
        Intent tour = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(PTBasicActivity.class.getName(), tour.getComponent().getClassName());
        assertEquals("School Tour", tour.getStringExtra("title"));
        tap(tiles, "Notification");
        Intent notify = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(PTTeacherClassActivity.class.getName(), notify.getComponent().getClassName());
        // The privous_action extra, spelled as in the code, tells the class list which task it was
        // opened for.
        assertEquals("NotificationClass", notify.getStringExtra("privous_action"));
        tap(tiles, "Reports");
        // Fees Report only exists in the list after Reports has been expanded by the tap above.
        tap(tiles, "Fees Report");
        assertEquals(com.melnolio.activity.PTFeesReportActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        tap(tiles, "Reminder & Bus Management");
        tap(tiles, "Send Reminder");
        assertEquals("send_reminder", shadowOf(dashboard).getNextStartedActivity().getStringExtra("privous_action"));
    }

    @Test
    public void aTeacherSeesOnlyTheirRolesSortedByKey() throws Exception {
        PTDashboardActivityNew dashboard = loginAs("T102", "teach102", PTDashboardActivityNew.class);
        RecyclerView tiles = dashboardOf(dashboard);
        // The teacher's account gets only five of the sections.
        assertEquals(List.of("Alert Management", "Notification", "Class Management", "Exam Management", "Upload"), rows(tiles));
        assertEquals(View.GONE, dashboard.findViewById(R.id.search_layout).getVisibility());
        tap(tiles, "Class Management");
        // Class Management is at index 2, so its five tiles follow at 3 to 7.
        assertEquals(List.of("Class Management", "Quiz", "Student Time Table", "Homework/Assignment", "Attendance", "Remarks"), rows(tiles).subList(2, 8));
        tap(tiles, "Attendance");
        Intent attendance = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(PTStudentClassActivity.class.getName(), attendance.getComponent().getClassName());
        assertEquals("attendance", attendance.getStringExtra("privous_action"));
    }

    @Test
    public void logoutAndTheServersForcedLogout() throws Exception {
        PTDashboardActivityNew dashboard = loginAs("T102", "teach102", PTDashboardActivityNew.class);
        dashboardOf(dashboard);
        // Logout is local: it opens login, clears the session and finishes the dashboard, without
        // waiting for the server.
        dashboard.findViewById(R.id.imgLogout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", pref("user_id"));
        assertTrue(dashboard.isFinishing());

        dashboard = loginAs("T102", "teach102", PTDashboardActivityNew.class);
        dashboardOf(dashboard);
        // Deactivates the account on the server while the session is still stored on the device.
        row("users", "102").addProperty("active", "0");
        // the next start of the app opens the dashboard with the stored session
        PTDashboardActivityNew again = Robolectric.buildActivity(PTDashboardActivityNew.class).setup().get();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Your account is not active", ShadowToast.getTextOfLatestToast());
        assertEquals("", pref("user_id"));
    }

    @Test
    public void updatePromptOnTheDashboard() throws Exception {
        ((JsonObject) server.table("storeApps").get(0)).addProperty("versionName", "3.10");
        // STORE_URL is static and outlives this test, so it is reset in finally to keep later
        // tests off the local server.
        GooglePlayStoreAppVersionNameLoader.STORE_URL = APIClient.BASE_URL + "store/version?id=" + BuildConfig.APPLICATION_ID;
        try {
            PTDashboardActivityNew dashboard = loginAs("O105", "office105", PTDashboardActivityNew.class);
            // The prompt is an appcompat AlertDialog, which tells it apart from the progress
            // dialog.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertEquals(dashboard.getString(R.string.update_message), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        } finally {
            GooglePlayStoreAppVersionNameLoader.STORE_URL = "http://127.0.0.1:8080/store/version?id=" + BuildConfig.APPLICATION_ID;
        }
    }

    @Test
    public void aFlatMenuOpensTheGridDashboardAndItsReportTypes() throws Exception {
        // A flat menu makes the sectioned dashboard hand over to the grid dashboard.
        row("staffMenus", "105").addProperty("flat", true);
        PTDashboardActivityNew dashboard = loginAs("O105", "office105", PTDashboardActivityNew.class);
        // The hand-over is a new activity start, so it is awaited before next builds the grid.
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        PTDashboardActivity grid = next(dashboard, PTDashboardActivity.class);
        RecyclerView tiles = dashboardOf(grid);
        assertEquals(List.of("Gallery", "Circular/Notice Board", "Event Calendar", "Notification", "Reminder", "Reports",
                "Exam Syllabus", "Day-wise Absent Students", "Live Classes"), rows(tiles));
        tap(tiles, "Reports");
        PTReportTypeActivity types = next(grid, PTReportTypeActivity.class);
        // The report cards are shown only after the server says which reports are allowed.
        waitFor(() -> types.findViewById(R.id.cardFeesReport).getVisibility() == View.VISIBLE);
        types.findViewById(R.id.cardAttendanceReport).performClick();
        Intent attendance = shadowOf(types).getNextStartedActivity();
        assertEquals(PTStudentClassActivity.class.getName(), attendance.getComponent().getClassName());
        // The attendance card reuses the class list screen and marks the task with the type extra.
        assertEquals("Attendance", attendance.getStringExtra("type"));
    }

    @Test
    public void aQrCardScannedFromTheGridDashboardsSearchClosesTheSearch() throws Exception {
        // Logging in only stores the session; the grid is then built directly from it.
        loginAs("O105", "office105", PTDashboardActivityNew.class);
        PTDashboardActivity grid = Robolectric.buildActivity(PTDashboardActivity.class).setup().get();
        waitFor(() -> grid.findViewById(R.id.search_layout).getVisibility() == View.VISIBLE);
        // opened clicks the search bar and returns the AlertDialog that this click showed.
        android.app.AlertDialog search = opened(grid.findViewById(R.id.search_layout), android.app.AlertDialog.class);
        search.findViewById(R.id.QRBtn).performClick();
        // A card JSON with id and token, here for student S203.
        CareSearchTest.scan(grid, "{\"id\":\"Q203\",\"token\":\"S203\"}");
        // A scanned card closes the search dialog and opens that student's details.
        assertFalse(search.isShowing());
        assertEquals(StudentSearchDetailActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Walks dashboard, Notification tile, class list and new-message button, the path a user takes
     * to the create screen.
     */
    private CreateNotificationActivity newNotification() throws InterruptedException {
        PTDashboardActivityNew dashboard = loginAs("P101", "admin101", PTDashboardActivityNew.class);
        tap(dashboardOf(dashboard), "Notification");
        PTTeacherClassActivity classes = next(dashboard, PTTeacherClassActivity.class);
        // Waits for both classes to load; the create screen's class list comes from the same data.
        waitFor(() -> ((RecyclerView) classes.findViewById(R.id.recyclerClass)).getAdapter().getItemCount() == 2);
        classes.findViewById(R.id.newMessage).performClick();
        return next(classes, CreateNotificationActivity.class);
    }

    @Test
    public void staffSendANotificationThatTheStudentsOfTheClassSee() throws Exception {
        CreateNotificationActivity create = newNotification();
        ((EditText) create.findViewById(R.id.editText)).setText("The library is open on Saturday.");
        ((Spinner) create.findViewById(R.id.spinnerExam)).setSelection(17);
        // Tapping I-A selects class 1, the classId asserted below.
        tap(create.findViewById(R.id.recyclerView), "I-A");
        ((CheckBox) create.findViewById(R.id.sendSms)).setChecked(true);
        // The picker counts months from zero, so month 11 is saved as month 12 in the
        // day-month-year date.
        pickDate(create.findViewById(R.id.dateSelectButton), 2026, 11, 24);
        // Lets the picker's result reach the date field before submitting.
        settle();
        create.findViewById(R.id.submitButton).performClick();
        // The create screen finishes only after the server has accepted the notification.
        waitFor(create::isFinishing);
        JsonArray notes = server.table("notifications");
        JsonObject sent = notes.get(notes.size() - 1).getAsJsonObject();
        assertEquals("1", sent.get("classId").getAsString());
        assertEquals("News", sent.get("notificationType").getAsString());
        assertEquals("24-12-2026", sent.get("date").getAsString());
        // Ticking sendSms makes the server store two sms rows.
        assertEquals(2, server.table("sms").size());

        // Keeps the banner popup from opening over the student home.
        STHomeActivity.showSlider = false;
        STHomeActivity home = loginAs("S201", "stud201", STHomeActivity.class);
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(2);
        RecyclerView list = home.notificationFragment.getView().findViewById(R.id.recyclerView);
        // Three rows now: the new notification first, then the two already there.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(List.of("News", "The library is open on Saturday.", "(24-12-2026)"), rows(list).subList(0, 3));
    }

    @Test
    public void notificationWithoutAClassIsRefusedAndOtherTakesItsName() throws Exception {
        CreateNotificationActivity create = newNotification();
        ((EditText) create.findViewById(R.id.editText)).setText("Bring a lunch box.");
        ((Spinner) create.findViewById(R.id.spinnerExam)).setSelection(20);
        settle();
        create.findViewById(R.id.submitButton).performClick();
        waitFor(() -> "Please select a class".equals(ShadowToast.getTextOfLatestToast()));
        // Counted before the further sends, so the rows they add can be found by index.
        int before = server.table("notifications").size();
        ((EditText) create.findViewById(R.id.type)).setText("Picnic");
        ((CheckBox) create.findViewById(R.id.allChecked)).setChecked(true);
        // the server answers an HTTP error
        Function<Map<String, String>, Object> send = server.calls.remove("sendNotification");
        // This send gets the server's HTTP error.
        create.findViewById(R.id.submitButton).performClick();
        // An HTTP error is shown as the api_error toast, and the screen stays open for another
        // try.
        waitFor(() -> create.getString(R.string.api_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
        // Puts the handler back so the third submit goes through.
        server.calls.put("sendNotification", send);
        create.findViewById(R.id.submitButton).performClick();
        waitFor(create::isFinishing);
        // Two more rows, one per class, from the all-classes send; the failed send added none.
        assertEquals(before + 2, server.table("notifications").size());
        assertEquals("Picnic", server.table("notifications").get(before).getAsJsonObject().get("notificationType").getAsString());
        // sendSms was left unticked, so no SMS rows are made.
        assertEquals(0, server.table("sms").size());
    }

    @Test
    public void staffSeeTheNotificationsSentToAClass() throws Exception {
        PTDashboardActivityNew dashboard = loginAs("P101", "admin101", PTDashboardActivityNew.class);
        tap(dashboardOf(dashboard), "Notification");
        PTTeacherClassActivity classes = next(dashboard, PTTeacherClassActivity.class);
        RecyclerView classList = classes.findViewById(R.id.recyclerClass);
        waitFor(() -> classList.getAdapter().getItemCount() == 2);
        // Tapping a class opens the notifications already sent to it.
        tap(classList, "II-A");
        NotificationListActivity sent = next(classes, NotificationListActivity.class);
        assertEquals("II-A", ((TextView) sent.findViewById(R.id.textStudentInfo)).getText().toString());
        RecyclerView list = sent.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // FeeStructure has no screen in the staff list, so the tap only shows a toast.
        tap(list, "FeeStructure");
        assertEquals("Page not Available now.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(sent).getNextStartedActivity());
        // a list left while its call is out takes its failure quietly
        CountDownLatch held = hold(true, "getNotificationList");
        Robolectric.buildActivity(NotificationListActivity.class, sent.getIntent()).setup().pause().stop().destroy();
        letFail(held);
    }
}

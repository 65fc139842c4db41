/*
 * Exercises the staff dashboard's student search under Robolectric: a dialog that takes a parent
 * name, a student name or a QR scan; the result list and its sort menu; a class listing; and the
 * profile screen, whose buttons start screens for that student. The helpers open the search dialog
 * from the dashboard, collect each result row's name and detail line, and run the shared
 * parent-name search. The scan helper answers the scanner launch by building the scanner activity
 * with the chosen text and feeding its result back to the screen that launched it. A server
 * handler can be wrapped first to alter an answer before a search runs.
 */
package com.melnolio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.google.gson.JsonArray;
import com.melnolio.activity.PTQueryActivity;
import com.melnolio.activity.PTRemarkActivity;
import com.melnolio.activity.PTReminderActivity;
import com.melnolio.activity.PTStudentAttendanceDetailActivity;
import com.melnolio.activity.PTStudentFeesDetailActivity;
import com.melnolio.activity.StudentSearchDetailActivity;
import com.melnolio.activity.StudentSearchResultActivity;
import com.melnolio.adapter.PTDashboardActivityNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.melnolio.CareTest.count;
import static com.melnolio.CareTest.open;
import static com.melnolio.CareTest.row;
import static com.melnolio.CareTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Finding a student by name, class or QR code, and the student's profile. */
public class CareSearchTest extends ServerTestBase {

    /** The dashboard's search dialog (the search bar shown for role 53). */
    private static AlertDialog searchDialog(PTDashboardActivityNew dashboard) {
        // The dialog is obtained by clicking the dashboard's search layout and is returned typed
        // as an AlertDialog.
        return opened(dashboard.findViewById(R.id.search_layout), AlertDialog.class);
    }

    /** Each row's name and the line the chosen sort shows. */
    private static List<String> rows(StudentSearchResultActivity result) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = result.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row goes through row, which lays the list out first, because only laid-out
            // positions have holders to read.
            View row = row(list, i);
            // The parts are joined with " | ", so an empty detail line, as before any sort, still
            // leaves the trailing separator the unsorted assertion expects.
            rows.add(text(row, R.id.studentName) + " | " + text(row, R.id.otherDetail));
        }
        return rows;
    }

    /** The dashboard's search by the parent name "sharma", once its two students are listed. */
    private static StudentSearchResultActivity sharmas() throws InterruptedException {
        PTDashboardActivityNew dashboard = loginAs("P101", "admin101", PTDashboardActivityNew.class);
        AlertDialog dialog = searchDialog(dashboard);
        ((EditText) dialog.findViewById(R.id.search_parent)).setText("sharma");
        // The positive button submits the search; the main looper is then idled so the click's
        // posted work, including starting the results screen, runs before next looks for that
        // screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        StudentSearchResultActivity result = next(dashboard, StudentSearchResultActivity.class);
        // The results load after the screen opens, so the wait for both rows is what marks the
        // answer as in.
        waitFor(() -> count(result, R.id.recyclerView) == 2);
        return result;
    }

    @Test
    public void searchByParentNameAndSortByAttendanceFeesAndMarks() throws Exception {
        StudentSearchResultActivity result = sharmas();
        assertEquals(List.of("Anil Sharma | ", "Sunita Sharma | "), rows(result));
        // the values come from the attendance, exam marks and fees tables
        result.onOptionsItemSelected(new RoboMenuItem(R.id.by_fees));
        assertEquals(List.of("Sunita Sharma | Due Fees : 0", "Anil Sharma | Due Fees : 7000"), rows(result));
        result.onOptionsItemSelected(new RoboMenuItem(R.id.by_attendance));
        assertEquals(List.of("Anil Sharma | Attend : 75.0%", "Sunita Sharma | Attend : 100.0%"), rows(result));
        result.onOptionsItemSelected(new RoboMenuItem(R.id.by_marks));
        assertEquals(List.of("Sunita Sharma | Marks : 0.0%", "Anil Sharma | Marks : 80.8%"), rows(result));
    }

    @Test
    public void sortByMarksWithAStudentWhoHasNoMarks() throws Exception {
        // The current searchStudent handler is kept and wrapped, so the answer still comes from
        // the server tables, but the first student in it gets an empty marks value.
        Function<Map<String, String>, Object> search = server.calls.get("searchStudent");
        server.calls.put("searchStudent", p -> {
            JsonArray found = (JsonArray) search.apply(p);
            found.get(0).getAsJsonObject().addProperty("marks", "");
            return found;
        });
        StudentSearchResultActivity result = sharmas();
        result.onOptionsItemSelected(new RoboMenuItem(R.id.by_marks));
        // A blank marks value is shown empty and sorts before 0.0%, so the marks sort has to
        // handle a value that is not a number.
        assertEquals(List.of("Anil Sharma | Marks : ", "Sunita Sharma | Marks : 0.0%"), rows(result));
    }

    @Test
    public void studentNameSearchAndAnEmptySearch() throws Exception {
        PTDashboardActivityNew dashboard = loginAs("P101", "admin101", PTDashboardActivityNew.class);
        AlertDialog dialog = searchDialog(dashboard);
        ((EditText) dialog.findViewById(R.id.search_student)).setText("ZOYA");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        StudentSearchResultActivity result = next(dashboard, StudentSearchResultActivity.class);
        // The results for a student-name search come from the server as well, so the single row is
        // awaited before its class line is read.
        waitFor(() -> count(result, R.id.recyclerView) == 1);
        assertEquals("Class : II-A", text(row(result.findViewById(R.id.recyclerView), 0), R.id.className));

        // The dialog is opened again for a name that matches nobody; in that case the results
        // screen reports a toast instead of rows.
        dialog = searchDialog(dashboard);
        ((EditText) dialog.findViewById(R.id.search_student)).setText("Nobody");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        next(dashboard, StudentSearchResultActivity.class);
        waitFor(() -> "No Record Found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listAClassAndOpenAStudentsProfileWhoseLinksStartTheirScreens() throws Exception {
        // dashboard tile 65, the class report: the class picker, then the class's students
        PTDashboardActivityNew dashboard = loginAs("P101", "admin101", PTDashboardActivityNew.class);
        // The class report depends on a permission flag that the login stores in preferences, so
        // the test waits for that flag before it opens the class picker.
        waitFor(() -> com.melnolio.utils.AppPreferences.getPrefs(dashboard).getBooleanValue("report_by_class_permission"));
        // The extras are name/value pairs, passed through open in the form the dashboard tile
        // sends them.
        PTStudentClassActivity classes = open(dashboard, PTStudentClassActivity.class, "title", "Reports", "type", "ClassReport", "privous_action", "ClassReport");
        waitFor(() -> count(classes, R.id.recyclerClass) == 2);
        row(classes.findViewById(R.id.recyclerClass), 0).findViewById(R.id.textClassName).performClick();
        StudentSearchResultActivity result = next(classes, StudentSearchResultActivity.class);
        waitFor(() -> count(result, R.id.recyclerView) == 2);
        assertEquals("Priya Das", text(row(result.findViewById(R.id.recyclerView), 1), R.id.studentName));
        // Tapping the text block of the first row opens that student's profile.
        row(result.findViewById(R.id.recyclerView), 0).findViewById(R.id.ll_student_text_detail).performClick();
        StudentSearchDetailActivity profile = next(result, StudentSearchDetailActivity.class);
        // The profile panel becomes visible only once the student's details have arrived, so its
        // visibility is the load signal.
        waitFor(() -> profile.findViewById(R.id.relProfile).getVisibility() == View.VISIBLE);
        // The expected name ends with a space, and the same string is later checked as each link's
        // title extra.
        assertEquals("Anil Sharma ", text(profile, R.id.textName));
        assertEquals("S201", text(profile, R.id.textToken));
        assertEquals("Kavita Sharma", text(profile, R.id.textMothername));
        assertEquals("9811100201", text(profile, R.id.textMobileNumber));

        // Each pair holds a button id and the screen class that button must start; the loop reads
        // each start from the shadow's queue of started intents.
        Object[][] links = {{R.id.attendanceButton, PTStudentAttendanceDetailActivity.class}, {R.id.resultButton, PTResultPerformenceActivity.class},
                {R.id.feeButton, PTStudentFeesDetailActivity.class}, {R.id.remarkButton, PTRemarkActivity.class},
                {R.id.query, PTQueryActivity.class}, {R.id.reminder, PTReminderActivity.class}};
        for (Object[] link : links) {
            profile.findViewById((Integer) link[0]).performClick();
            Intent started = shadowOf(profile).getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), started.getComponent().getClassName());
            // The userId extra goes through String.valueOf, so the check holds whether it was put
            // as a number or as a string.
            assertEquals("201", String.valueOf(started.getExtras().get("userId")));
            assertEquals("Anil Sharma ", started.getStringExtra("title"));
        }
    }

    /** What the scanner stand-in answers when it reads the given text (null: nothing readable). */
    static void scan(Activity from, String text) {
        // The screen must have just launched the scanner; that intent is copied, and the scanned
        // text is put under the scanner's result key.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(QrCodeActivity.class.getName(), started.getComponent().getClassName());
        Intent scanner = new Intent(started);
        if (text != null) scanner.putExtra("com.blikoon.qrcodescanner.got_qr_scan_relult", text);
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, scanner).setup().get();
        // The result code and intent of the built scanner are handed back to the launching screen,
        // as if the scanner had returned.
        shadowOf(from).receiveResult(started, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
    }

    @Test
    public void scanningAStudentsQrCardOpensTheProfile_anUnreadableCodeIsReported() throws Exception {
        PTDashboardActivityNew dashboard = loginAs("P101", "admin101", PTDashboardActivityNew.class);
        AlertDialog search = searchDialog(dashboard);
        search.findViewById(R.id.QRBtn).performClick();
        // The scanned JSON carries an id and a token, and the profile that opens belongs to the
        // student with that token.
        scan(dashboard, "{\"id\":\"Q203\",\"token\":\"S203\"}");
        // A readable scan closes the search dialog before the profile screen starts.
        assertFalse(search.isShowing());
        StudentSearchDetailActivity profile = next(dashboard, StudentSearchDetailActivity.class);
        waitFor(() -> profile.findViewById(R.id.relProfile).getVisibility() == View.VISIBLE);
        assertEquals("Priya Das ", text(profile, R.id.textName));

        searchDialog(dashboard).findViewById(R.id.QRBtn).performClick();
        scan(dashboard, null);
        // The failure is shown as the newest dialog, and its text is read from the platform's
        // message view.
        android.app.Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("QR Code could not be scanned", ((android.widget.TextView) error.findViewById(android.R.id.message)).getText().toString());
    }
}

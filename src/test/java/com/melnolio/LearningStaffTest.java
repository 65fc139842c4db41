/*
 * Exercises the staff screens against the stub server. Each test logs in with a staff token and
 * either builds the screen with the extras its dashboard tile would send (fromDashboard) or
 * reaches it by clicks, then drives buttons, date pickers and confirmation dialogs. It checks both
 * the screen and the stub's tables. Some tests then open a student's screen through
 * LearningStudentTest.fromHome to see what staff created. Failures are produced by removing
 * handlers from server.calls, and in-flight calls by latches from hold(...) released after a
 * recreate or teardown.
 */
package com.melnolio;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melnolio.activity.DownloadListActivity;
import com.melnolio.activity.LiveClassesListActivity;
import com.melnolio.activity.PTFeesReportActivity;
import com.melnolio.activity.PTReminderActivity;
import com.melnolio.activity.PTSendReminderActivity;
import com.melnolio.activity.PTStudentFeesDetailActivity;
import com.melnolio.activity.ReminderActivity;
import com.melnolio.activity.STRemarkActivity;
import com.melnolio.activity.ShowVideoUser;
import com.melnolio.activity.StudentSearchDetailActivity;
import com.melnolio.adapter.PTDashboardActivityNew;
import com.melnolio.utils.Constant;
import com.melnolio.youtube.LiveClassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import static com.melnolio.LearningStudentTest.count;
import static com.melnolio.LearningStudentTest.row;
import static com.melnolio.LearningStudentTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issues 10-13, the staff side: downloads, the fees report, a student's fees, reminders and live classes. */
public class LearningStaffTest extends ServerTestBase {

    /** Logs in as staff and opens a screen with the intent its dashboard tile (or the screen named) sends. */
    static <T extends Activity> T fromDashboard(String token, String password, Class<T> screen, String... extras) throws InterruptedException {
        // The login creates the session; the dashboard serves only as the intent's context, and
        // the target screen is built and set up directly.
        Activity home = loginAs(token, password, PTDashboardActivityNew.class);
        Intent intent = new Intent(home, screen);
        // extras are read as key/value pairs in order. For example, ("title", "Downloads",
        // "privous_action", "DownloadClass") gives two string extras; an odd trailing key is
        // dropped because i + 1 must be in range.
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks the view and presses a button of the confirmation that the click showed. */
    static void press(View clicked, int which) {
        Dialog d = opened(clicked, Dialog.class);
        // The confirmation may be the AppCompat or the framework AlertDialog, so it is cast to
        // whichever it is; which is a DialogInterface button constant such as BUTTON_POSITIVE.
        if (d instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        else ((android.app.AlertDialog) d).getButton(which).performClick();
    }

    static String cell(TableLayout table, int row, int column) {
        // Assumes every row is a TableRow of TextViews; in the fees tables below, row 0 is the
        // header and the last row the total.
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    /** Waits for the app to show this toast. */
    static void toast(String text) throws InterruptedException {
        // Only the latest toast is compared, so an earlier equal toast already satisfies it; tests
        // reset ShadowToast where that matters.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    JsonObject reminder(String id) {
        for (com.google.gson.JsonElement e : server.table("reminders")) {
            // First reminders row whose id matches, or null, so a deleted reminder reads as null.
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void downloadClassesRecreatedWhileLoadingAreListedOnce() throws Exception {
        Activity home = loginAs("T102", "teach102", PTDashboardActivityNew.class);
        // hold(...) keeps getPTClassAttendance from answering until the latch is counted down.
        CountDownLatch answer = hold(false, "getPTClassAttendance");
        Intent intent = new Intent(home, PTDownloadClassActivity.class).putExtra("title", "Downloads").putExtra("privous_action", "DownloadClass");
        ActivityController<PTDownloadClassActivity> classes = Robolectric.buildActivity(PTDownloadClassActivity.class, intent).setup();
        // e.g. the device is turned before the classes arrive
        classes.recreate();
        // Released only after the recreate, so the class list must still show its one class
        // exactly once.
        answer.countDown();
        // Counting waits until no loading dialog shows, so it happens after the answer has been
        // handled.
        waitFor(AcademicStaffTest::noProgressShowing);
        assertEquals(1, count(classes.get().findViewById(R.id.recyclerClass)));
    }

    @Test
    public void staffListAClassesFilesAndUploadOneThatStudentsThenFind() throws Exception {
        PTDownloadClassActivity classes = fromDashboard("T102", "teach102", PTDownloadClassActivity.class, "title", "Downloads", "privous_action", "DownloadClass");
        RecyclerView classList = classes.findViewById(R.id.recyclerClass);
        waitFor(() -> count(classList) == 1);                   // the teacher's own class
        // Tapping the class name opens its file list, headed by the class name and holding the
        // stub's two files.
        row(classList, 0).findViewById(R.id.textClassName).performClick();
        DownloadListActivity files = next(classes, DownloadListActivity.class);
        waitFor(() -> count(files.findViewById(R.id.recyclerView)) == 2);
        assertEquals("I-A", ((TextView) files.findViewById(R.id.textStudentInfo)).getText().toString());

        // newMessage on the class list opens the upload form.
        classes.findViewById(R.id.newMessage).performClick();
        UploadFileActivity upload = next(classes, UploadFileActivity.class);
        ((EditText) upload.findViewById(R.id.edtSubject)).setText("Music");
        ((EditText) upload.findViewById(R.id.edtTitle)).setText("Counting song");
        ((RadioButton) upload.findViewById(R.id.radioVideo)).setChecked(true);
        upload.findViewById(R.id.btnChooseFile).performClick();
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals("video/*", picker.getType());
        File video = File.createTempFile("counting-song", ".mp4");
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 13, 10, (byte) 0xff};
        // These exact bytes are later read back from the server's file URL, so the upload must
        // carry the file's content unchanged.
        Files.write(video.toPath(), bytes);
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        upload.findViewById(R.id.btnUpload).performClick();
        toast("File uploaded");
        // A successful upload finishes the form.
        assertTrue(upload.isFinishing());

        // A student then opens Downloads; choosing the radio group's second button narrows the two
        // rows to one, the uploaded video.
        DownloadListActivity downloads = LearningStudentTest.fromHome(DownloadListActivity.class, "Downloads");
        RecyclerView list = downloads.findViewById(R.id.recyclerView);
        waitFor(() -> count(list) == 2);
        ((RadioButton) ((RadioGroup) downloads.findViewById(R.id.radioGroup)).getChildAt(1)).setChecked(true);
        waitFor(() -> count(list) == 1);
        assertEquals("Counting song", text(row(list, 0), R.id.textTitle));
        // The row at index 3 of the downloads table is read as the upload's row; its stored file
        // name is fetched over HTTP from the stub.
        String stored = server.table("downloads").get(3).getAsJsonObject().get("file").getAsString();
        try (InputStream in = new URL(server.url("files/" + stored)).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void feesReportByClassAndByDateWithItsTotal() throws Exception {
        PTFeesReportActivity report = fromDashboard("P101", "admin101", PTFeesReportActivity.class);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 0 is the by-class page and 1 the by-date page.
        View byClass = report.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0").getView();
        Spinner classes = byClass.findViewById(R.id.spinnerExam);
        waitFor(() -> classes.getCount() == 3);
        // The listener is invoked directly with position 1 to choose a class from the three
        // spinner entries.
        classes.getOnItemSelectedListener().onItemSelected(classes, null, 1, 1);
        TableLayout table = byClass.findViewById(R.id.tableResult);
        waitFor(() -> table.getChildCount() == 6);             // header, four payments of I-A, total
        assertEquals("Anil Sharma", cell(table, 1, 0));
        // The total sits in column 2 of the last row and prints as a double: four payments summing
        // to 17000.
        assertEquals("17000.0", cell(table, 5, 2));

        View byDate = report.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1").getView();
        // Month arguments are zero-based as in Calendar; month 11 is later shown as 12 in the
        // reschedule toast.
        pickDate(byDate.findViewById(R.id.edtDate), 2026, 3, 5);
        TableLayout day = byDate.findViewById(R.id.tableResult);
        // Five rows: the header, three payments on that day and the total, 14000.0.
        waitFor(() -> day.getChildCount() == 5);
        assertEquals("II-A", cell(day, 3, 1));
        assertEquals("14000.0", cell(day, 4, 2));

        // an HTTP error hides the earlier table and says so
        server.calls.remove("getFeesReport");
        // With the report handler removed, the next pick fails: api_error is shown and the earlier
        // result layout is hidden.
        pickDate(byDate.findViewById(R.id.edtDate), 2026, 3, 6);
        toast(report.getString(R.string.api_error));
        assertEquals(View.GONE, byDate.findViewById(R.id.fees_result_layout).getVisibility());
        server.calls.remove("getPTClasses");
        // The toast is reset so the earlier api_error cannot satisfy the wait; a report built
        // without getPTClasses reports api_error on start.
        ShadowToast.reset();
        Robolectric.buildActivity(PTFeesReportActivity.class).setup();
        toast(report.getString(R.string.api_error));
        // a report left while its calls are out takes their failure quietly
        CountDownLatch held = hold(true, "getPTClasses", "getFeesReport");
        ActivityController<PTFeesReportActivity> left = Robolectric.buildActivity(PTFeesReportActivity.class).setup();
        pickDate(left.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1").getView().findViewById(R.id.edtDate), 2026, 3, 5);
        // Runs the work the pick posted, so the report call is out before the activity is
        // destroyed.
        ShadowLooper.idleMainLooper();
        left.pause().stop().destroy();
        // The held calls fail only after the teardown; an exception from their callbacks would
        // fail the test.
        letFail(held);
    }

    @Test
    public void theFeesTotalCountsAmountsThatAreNotWhole() throws Exception {
        // Adds a 12.5 payment on the same day as the by-date check, so that day has six rows. The
        // total 14000 + 12.5 = 14012.5 holds only if amounts are summed without truncation.
        JsonObject paid = new JsonObject();
        for (String[] kv : new String[][]{{"userId", "204"}, {"schoolId", "49"}, {"feesType", "Tuition Fee"}, {"fees", "12.5"}, {"date", "2026-04-05"}}) {
            paid.addProperty(kv[0], kv[1]);
        }
        server.table("feeTransactions").add(paid);
        PTFeesReportActivity report = fromDashboard("P101", "admin101", PTFeesReportActivity.class);
        View byDate = report.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1").getView();
        pickDate(byDate.findViewById(R.id.edtDate), 2026, 3, 5);
        TableLayout day = byDate.findViewById(R.id.tableResult);
        waitFor(() -> day.getChildCount() == 6);
        assertEquals("14012.5", cell(day, 5, 2));
    }

    @Test
    public void staffSeeAStudentsFeesWhateverTheStudentPermit() throws Exception {
        // The first feePermits row gets permit 0; staff must still see one result row and a
        // four-row table, with the student info line hidden.
        server.table("feePermits").get(0).getAsJsonObject().addProperty("permit", 0);
        PTStudentFeesDetailActivity fees = fromDashboard("O105", "office105", PTStudentFeesDetailActivity.class, "title", "Anil Sharma", "userId", "201", "classId", "1");
        waitFor(() -> count(fees.findViewById(R.id.recyclerResultData)) == 1);
        assertEquals(View.GONE, fees.findViewById(R.id.textStudentInfo).getVisibility());
        assertEquals(4, ((TableLayout) fees.findViewById(R.id.tableResult)).getChildCount());
    }

    @Test
    public void sendAReminderToAStudentWhoThenSeesIt() throws Exception {
        // The student already has one reminder, so a successful send makes two rows.
        PTReminderActivity reminders = fromDashboard("P101", "admin101", PTReminderActivity.class, "title", "Anil Sharma", "userId", "201", "classId", "49");
        RecyclerView list = reminders.findViewById(R.id.recyclerView);
        waitFor(() -> count(list) == 1);
        ((EditText) reminders.findViewById(R.id.et_text)).setText("Bring the science project");
        // BUTTON_NEGATIVE sends without SMS, so the stored row has sendSms "No".
        press(reminders.findViewById(R.id.btn_submit), DialogInterface.BUTTON_NEGATIVE);   // without SMS
        waitFor(() -> count(list) == 2);
        toast("Reminder sent");
        // The new reminder gets id 3 and today's date in MM/dd/yyyy, the format of the stub's
        // reminders table.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()), reminder("3").get("date").getAsString());
        assertEquals("No", reminder("3").get("sendSms").getAsString());

        // Logs in as the student to confirm the reminder reached them.
        STRemarkActivity seen = LearningStudentTest.fromHome(STRemarkActivity.class, "Reminder");
        waitFor(() -> count(seen.findViewById(R.id.recyclerView)) == 2);
        assertEquals("Bring the science project", text(row(seen.findViewById(R.id.recyclerView), 0), R.id.remark_message));   // due first
    }

    @Test
    public void remindersDueOnADateAreCompletedRescheduledAndDeleted() throws Exception {
        ReminderActivity due = fromDashboard("P101", "admin101", ReminderActivity.class, "title", "Reminder", "privous_action", "ReminderClass");
        RecyclerView list = due.findViewById(R.id.recyclerView);
        // Before any date is picked the screen reports no records.
        toast("No Record Found");
        pickDate(due.findViewById(R.id.edtDate), 2026, 11, 20);
        waitFor(() -> count(list) == 2);
        assertEquals("Anil Sharma", text(row(list, 0), R.id.studentName));

        // Completing the first reminder sets its status to "1" and removes it from the due list.
        press(row(list, 0).findViewById(R.id.complete), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> count(list) == 1);
        assertEquals("1", reminder("1").get("status").getAsString());

        // Reschedule opens PTReminderActivity prefilled with the reminder's text; the new date is
        // stored as MM/dd/yyyy.
        row(list, 0).findViewById(R.id.reschedule).performClick();
        PTReminderActivity edit = next(due, PTReminderActivity.class);
        assertEquals("Please submit the birth certificate copy", ((EditText) edit.findViewById(R.id.et_text)).getText().toString());
        pickDate(edit.findViewById(R.id.edtDate), 2026, 11, 24);
        press(edit.findViewById(R.id.btn_submit), DialogInterface.BUTTON_POSITIVE);
        toast("Reminder rescheduled to 24-12-2026");
        assertEquals("12/24/2026", reminder("2").get("date").getAsString());

        // Deleting removes the row from the stub table entirely, so reminder("2") is null.
        press(row(list, 0).findViewById(R.id.delete), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> count(list) == 0);
        assertEquals(null, reminder("2"));
    }

    @Test
    public void aReminderWithoutADateIsRefused() throws Exception {
        PTReminderActivity reminders = fromDashboard("P101", "admin101", PTReminderActivity.class, "title", "Priya Das", "userId", "203", "classId", "49");
        ((EditText) reminders.findViewById(R.id.edtDate)).setText("");
        ((EditText) reminders.findViewById(R.id.et_text)).setText("Fee due");
        press(reminders.findViewById(R.id.btn_submit), DialogInterface.BUTTON_POSITIVE);
        toast("Please select a date");
        assertEquals(2, server.table("reminders").size());
    }

    @Test
    public void aReminderOrRescheduleTheServerFailsKeepsItsText() throws Exception {
        PTReminderActivity reminders = fromDashboard("P101", "admin101", PTReminderActivity.class, "title", "Anil Sharma", "userId", "201", "classId", "49");
        waitFor(() -> count(reminders.findViewById(R.id.recyclerView)) == 1);
        // With the send handler removed, the failure must leave the typed text in place for
        // another try.
        server.calls.remove("SendStudentReminderById");
        ((EditText) reminders.findViewById(R.id.et_text)).setText("Bring the science project");
        press(reminders.findViewById(R.id.btn_submit), DialogInterface.BUTTON_NEGATIVE);
        toast(reminders.getString(R.string.api_error));
        assertEquals("Bring the science project", ((EditText) reminders.findViewById(R.id.et_text)).getText().toString());

        ShadowToast.reset();
        server.calls.remove("rescheduleReminder");
        // The "update" action with reminder_id opens the screen for rescheduling, with details
        // prefilled as its text.
        PTReminderActivity edit = Robolectric.buildActivity(PTReminderActivity.class, new Intent("update").putExtra("reminder_id", "1")
                .putExtra("details", "Fee is due").putExtra("userId", "201").putExtra("classId", "49")).setup().get();
        waitFor(() -> count(edit.findViewById(R.id.recyclerView)) == 1);
        press(edit.findViewById(R.id.btn_submit), DialogInterface.BUTTON_POSITIVE);
        toast(edit.getString(R.string.api_error));
        assertEquals("Fee is due", ((EditText) edit.findViewById(R.id.et_text)).getText().toString());
    }

    @Test
    public void pickStudentsOfAClassForAReminder() throws Exception {
        PTSendReminderActivity pick = fromDashboard("T102", "teach102", PTSendReminderActivity.class, "className", "I-A", "title", "Send Reminder", "classId", "1");
        RecyclerView list = pick.findViewById(R.id.recyclerView);
        waitFor(() -> count(list) == 2);
        assertEquals("Priya Das", text(row(list, 1), R.id.studentName));
        // Tapping the detail area starts StudentSearchDetailActivity with the student's user_id,
        // 201.
        row(list, 0).findViewById(R.id.ll_student_text_detail).performClick();
        Intent detail = shadowOf(pick).getNextStartedActivity();
        assertEquals(StudentSearchDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("201", detail.getStringExtra("user_id"));

        // a box unticked by hand stays unticked when its row is bound again; select-all ticks it
        pick.setAllChecked(true);
        ((CheckBox) row(list, 0).findViewById(R.id.checkbox)).performClick();
        // The rows are read again after the change notice, so the boxes must reflect the adapter's
        // stored state, not the old views.
        list.getAdapter().notifyDataSetChanged();
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.checkbox)).isChecked());
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.checkbox)).isChecked());
        ((CheckBox) pick.findViewById(R.id.cb_select_all)).setChecked(true);
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void staffListTheirLiveClassesAndSeeWhoWatched() throws Exception {
        // The finally block resets the static Constant.SHOW_USER so later tests start from 0.
        try {
            Activity home = loginAs("P101", "admin101", PTDashboardActivityNew.class);
            waitFor(() -> Constant.SHOW_USER == 72);         // the role menu's key 72 lets staff see who watched
            LiveClassesListActivity live = Robolectric.buildActivity(LiveClassesListActivity.class,
                    new Intent(home, LiveClassesListActivity.class).putExtra("title", "Live Classes")).setup().get();
            RecyclerView list = live.findViewById(R.id.recyclerView);
            waitFor(() -> count(list) == 1);
            assertEquals("Reading aloud", text(row(list, 0), R.id.title));
            // Tapping a row opens LiveClassActivity; the row's show button opens the list of who
            // watched.
            row(list, 0).performClick();
            next(live, LiveClassActivity.class);
            row(list, 0).findViewById(R.id.show).performClick();
            ShowVideoUser watched = next(live, ShowVideoUser.class);
            RecyclerView users = watched.findViewById(R.id.recyclerView);
            waitFor(() -> count(users) == 1);
            assertEquals("Zoya Khan", text(row(users, 0), R.id.textStudentName));
            // Opening the class from this staff login must not add a row for userId 101 to
            // videoUsers.
            assertFalse(server.table("videoUsers").toString().contains("\"userId\":\"101\""));
        } finally {
            Constant.SHOW_USER = 0;
        }
    }
}

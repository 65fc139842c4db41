/*
 * Drives the student's attendance, exam and homework screens under Robolectric against the base
 * class's test server, and checks what each screen shows. The helpers log in as a student and
 * build the wanted screen, find a calendar day cell by walking the view tree, page the calendar
 * back one month at a time, and bind a result list's first item by hand to reach its table. Each
 * test seeds or removes server rows and call handlers, waits for a view condition that shows the
 * load has answered, and then asserts.
 */
package com.melnolio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.stacktips.view.CustomCalAttendance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The student's own attendance, exams and homework (issue 8 jobs 2, 4 and 6). */
public class AcademicStudentTest extends ServerTestBase {

    /**
     * Formatted once, when the class loads, with Locale.US so the digits are ASCII whatever the
     * default locale is; for example, 16 December 2026 gives 16-12-2026, the form the toasts and
     * the attendance rows use.
     */
    static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Calendar.getInstance().getTime());

    /** The screen a student's tile opens, after logging in as the student. */
    static <T extends Activity> T studentOpens(String token, String password, Class<T> screen) throws InterruptedException {
        // The home screen serves only as the Context for the Intent; setup() runs create, start
        // and resume, so the screen starts loading as soon as it is returned.
        Activity home = loginAs(token, password, STHomeActivity.class);
        return Robolectric.buildActivity(screen, new Intent(home, screen)).setup().get();
    }

    /** The mark on a day of the calendar's month (its content description), null when unmarked. */
    static String mark(View calendar, int day) {
        View cell = dayCell(calendar, "" + day);
        // Null comes back both when no cell matches and when the matching cell has no description,
        // so a day that is not shown and an unmarked day look the same to callers.
        return cell == null || cell.getContentDescription() == null ? null : cell.getContentDescription().toString();
    }

    private static View dayCell(View view, String day) {
        // A text view matches only when it is clickable and its text equals the day exactly, which
        // skips labels that are not clickable; a text view that does not match ends that branch.
        if (view instanceof TextView) return view.isClickable() && ((TextView) view).getText().toString().equals(day) ? view : null;
        // The search is depth-first in child order and the first match wins; the instanceof test
        // in the loop condition gives null for plain views without casting them.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = dayCell(((ViewGroup) view).getChildAt(i), day);
            if (found != null) return found;
        }
        return null;
    }

    /** Moves the calendar back to the given month with its own "previous" arrow. */
    static void showMonth(CustomCalAttendance calendar, int year, int month) {
        Calendar now = Calendar.getInstance();
        // The number of months between now and the target is twelve per year plus the month
        // difference; for example, from March 2027 (month 2) to November 2026 (month 10) it is 12
        // + 2 - 10 = 4 clicks. A target at or after the current month gives zero or less, and then
        // nothing is clicked.
        int back = (now.get(Calendar.YEAR) - year) * 12 + now.get(Calendar.MONTH) - month;
        // The previous arrow is taken as the first child of the calendar's first child, so this
        // relies on the calendar's own layout order.
        View previous = ((ViewGroup) calendar.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < back; i++) previous.performClick();
    }

    static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    /** The table a result or report list shows (its first item), bound from its adapter once the answer is in. */
    static TableLayout table(RecyclerView list) throws InterruptedException {
        return table(list, 1);
    }

    /** The same, its holder bound to the first item the given number of times (a refresh or scroll back binds it again). */
    @SuppressWarnings("unchecked")
    static TableLayout table(RecyclerView list, int binds) throws InterruptedException {
        // The list is filled only after the server answers, so the wait needs both an adapter and
        // at least one item.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The holder is created and bound by hand instead of being laid out, so the table can be
        // read without a measure pass; binding position 0 several times lets a caller check that
        // rebinding keeps the row count.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        for (int i = 0; i < binds; i++) adapter.bindViewHolder(holder, 0);
        return holder.itemView.findViewById(R.id.tableAttendanceReport);
    }

    @Test
    public void attendanceCalendarMarksTheMonthOfTheSession() throws Exception {
        STAttendanceActivity screen = studentOpens("S201", "stud201", STAttendanceActivity.class);
        // The first load is treated as done once the progress dialog closes, and only then is the
        // month changed.
        waitFor(() -> !screen.dialog.isShowing());
        showMonth(screen.eventCalendar, 2026, Calendar.NOVEMBER);
        // The marks of the paged month arrive later, so the test waits for day 3's absent mark and
        // then reads the neighbouring days at once.
        waitFor(() -> "A".equals(mark(screen.eventCalendar, 3)));
        assertEquals("P", mark(screen.eventCalendar, 2));
        assertEquals("P", mark(screen.eventCalendar, 4));
        assertNull(mark(screen.eventCalendar, 5));

        // another session shows that session's marks of the current month
        JsonObject today = new JsonObject();
        // This is an evening absence for user 201 in class 1 on today's date, added straight to
        // the server table before the session is switched.
        for (String[] kv : new String[][]{{"classId", "1"}, {"userId", "201"}, {"date", TODAY}, {"session", "Evening"}, {"attendance", "A"}}) {
            today.addProperty(kv[0], kv[1]);
        }
        server.table("attendance").add(today);
        // The second child of the session radio group is the one clicked to switch to the evening
        // session.
        View evening = ((ViewGroup) screen.findViewById(R.id.radioGroup)).getChildAt(1);
        evening.performClick();
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        waitFor(() -> "A".equals(mark(screen.eventCalendar, day)));
        // When the calendar returns to November, day 3's absent mark from the first session is
        // gone, which shows that the marks follow the selected session.
        showMonth(screen.eventCalendar, 2026, Calendar.NOVEMBER);
        waitFor(() -> "P".equals(mark(screen.eventCalendar, 2)));
        assertNull(mark(screen.eventCalendar, 3));
    }

    @Test
    public void examScheduleAndResultsOfTheClass() throws Exception {
        STExamScheduleActivity schedule = studentOpens("S201", "stud201", STExamScheduleActivity.class);
        waitFor(() -> schedule.itemList.size() == 3);
        assertEquals("Half Yearly", ((TextView) schedule.findViewById(R.id.examName)).getText().toString());
        assertEquals("EVS", schedule.itemList.get(2).getSubjectName());

        // The screen is built without an intent, so it relies on the login state left by the
        // schedule screen's login.
        STResultPerformenceActivity results = Robolectric.buildActivity(STResultPerformenceActivity.class).setup().get();
        Spinner exams = results.findViewById(R.id.spinnerExam);
        waitFor(() -> exams.getCount() == 2);
        // The toast comes from the spinner's first, placeholder selection, before any exam is
        // picked.
        assertEquals("Please select Exam", ShadowToast.getTextOfLatestToast());
        exams.setSelection(1);
        RecyclerView list = results.findViewById(R.id.recyclerResultData);
        TableLayout table = table(list);
        // The summary row at index 4 holds total 125 and obtained 101, and 101 / 125 = 0.808 is
        // shown as 80.8%.
        assertEquals(5, table.getChildCount());
        assertEquals("Mathematics", cell(table, 2, 0));
        assertEquals("38", cell(table, 2, 2));
        assertEquals("125", cell(table, 4, 1));
        assertEquals("101", cell(table, 4, 2));
        assertEquals("80.8%", cell(table, 4, 3));
        assertEquals(5, table(list, 2).getChildCount());

        // an HTTP error hides the earlier result and says so; a screen left while its call is out takes its failure quietly
        server.calls.remove("getSTExamResult");
        // Going through the placeholder before picking exam 1 again makes a real selection change;
        // a Spinner does not report a reselection of the position it already has.
        exams.setSelection(0);
        ShadowLooper.idleMainLooper();
        exams.setSelection(1);
        waitFor(() -> results.getString(R.string.api_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, results.findViewById(R.id.nestedResult).getVisibility());
        // The new screen's result call is held while that screen is paused, stopped and destroyed,
        // and only then is it let fail, so its failure arrives after the activity has gone.
        CountDownLatch held = hold(true, "getSTExamResult");
        Robolectric.buildActivity(STResultPerformenceActivity.class).setup().pause().stop().destroy();
        letFail(held);
    }

    @Test
    public void homeworkOfAPickedDate() throws Exception {
        STHomeworkAssignmentActivity screen = studentOpens("S201", "stud201", STHomeworkAssignmentActivity.class);
        // On opening, the screen asks for today's homework, and an empty answer gives a toast
        // naming the date.
        waitFor(() -> ("No homework for " + TODAY).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.imageView.getVisibility());
        pickDate(screen.findViewById(R.id.edtDate), 2026, Calendar.DECEMBER, 16);
        waitFor(() -> screen.recyclerView.getChildCount() == 2);
        assertEquals("16-12-2026", ((TextView) screen.findViewById(R.id.edtDate)).getText().toString());
        assertEquals("Page 24, sums 1 to 5.", screen.assignmentList.get(1).getSubjectDescription());
        // an error answer (no body) is reported
        server.calls.remove("getSTAssignment");
        pickDate(screen.findViewById(R.id.edtDate), 2026, Calendar.DECEMBER, 17);
        waitFor(() -> screen.getString(R.string.api_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, screen.assignmentList.size());
    }
}

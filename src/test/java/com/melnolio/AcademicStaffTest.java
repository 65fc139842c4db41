/*
 * Robolectric tests that drive the staff screens against a test server, then check both the
 * server's stored tables and what a student later sees. A typical test logs in as a staff account
 * with loginAs, builds a class picker with picker, taps a class with tapClass and builds the
 * started screen with open, which first asserts that the intent targets the expected activity.
 * Stored data is read back through rows, which filters a JSON array by one string field. Some
 * tests remove, hold or wrap entries of server.calls to force HTTP errors or late answers, or to
 * record request bodies. Student-side checks reuse helpers imported from AcademicStudentTest, and
 * every wait goes through waitFor because the screens fill their views only after setup returns.
 */
package com.melnolio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnolio.activity.PTClassStudentRemarkActivity;
import com.melnolio.activity.PTReportByClassStudentActivity;
import com.melnolio.activity.PTSendReminderActivity;
import com.melnolio.activity.PTStudentAttendanceDetailActivity;
import com.melnolio.activity.StudentSearchResultActivity;
import com.melnolio.adapter.PTDashboardActivityNew;
import com.melnolio.adapter.PTExamSheduleAdapter;
import com.melnolio.model.GeneralResponse;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;

import javax.imageio.ImageIO;

import static com.melnolio.AcademicStudentTest.TODAY;
import static com.melnolio.AcademicStudentTest.cell;
import static com.melnolio.AcademicStudentTest.mark;
import static com.melnolio.AcademicStudentTest.studentOpens;
import static com.melnolio.AcademicStudentTest.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Staff attendance, homework, exams and reports, and the class pickers that lead to them (issues 12, 11 job 5, 10 job 6). */
public class AcademicStaffTest extends ServerTestBase {

    /** The class picker as a dashboard tile opens it (title, privous_action and report type extras). */
    static <T extends Activity> T picker(Activity home, Class<T> type, int title, String action, String reportType) throws InterruptedException {
        // The extras match those a dashboard tile passes. The title is resolved from the string
        // resource, so a screen that forwards it can be compared with home.getString, and
        // privous_action picks the feature a tapped class leads to, as the routes table in the
        // first test shows.
        Intent intent = new Intent(home, type).putExtra("title", home.getString(title)).putExtra("privous_action", action);
        // Only report routes pass a type. A null type leaves the extra out entirely instead of
        // storing a null value.
        if (reportType != null) intent.putExtra("type", reportType);
        // setup() runs create, start, postCreate, resume and visible, so the picker has already
        // started loading its classes when it is returned.
        T picker = Robolectric.buildActivity(type, intent).setup().get();
        RecyclerView classes = picker.findViewById(R.id.recyclerClass);
        // Returns only after at least one class row has been laid out, so callers can call
        // getChildAt on the list right away.
        waitFor(() -> classes.getChildCount() > 0);
        return picker;
    }

    /** Taps a class of the picker, and the screen it starts. */
    static Intent tapClass(Activity picker, int index) {
        ((RecyclerView) picker.findViewById(R.id.recyclerClass)).getChildAt(index).findViewById(R.id.textClassName).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap's intent can be read
        // only once. A tap that starts nothing yields null, and open would then fail on
        // getComponent.
        return shadowOf(picker).getNextStartedActivity();
    }

    /**
     * Checking the component before building means a wrong route fails on the two class names
     * instead of creating the wrong screen with the right extras.
     */
    static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Rows that lack the field are skipped. Matching compares the field's string form, so a stored
     * number 201 and a stored string "201" both match the value "201". Every element must be a
     * JSON object, or getAsJsonObject throws.
     */
    static List<JsonObject> rows(JsonElement table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table.getAsJsonArray()) {
            if (e.getAsJsonObject().has(field) && value.equals(e.getAsJsonObject().get(field).getAsString())) rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    @Test
    public void classPickersOpenEachFeatureWithTheClass() throws Exception {
        // The home activity serves only as a Context for the intents and as the source of resource
        // strings for titles.
        Activity home = loginAs("P101", "admin101", PTDashboardActivityNew.class);
        // Stored in the preferences after login and before any picker is built, so every picker
        // below reads the permission as granted.
        AppPreferences.getPrefs(home).setBooleanValue("report_by_class_permission", true);
        // Each route holds a title resource, the privous_action value, a report type or null, and
        // the activity a class tap must start. The last three routes share the reports title and
        // differ only in action and type.
        Object[][] routes = {
                {R.string.attendance, "attendance", null, PTAttendanceActivity.class},
                {R.string.homework_assign, "homework_assignment", null, HomeworkAssignmentActivity.class},
                {R.string.exam_schedule, "exame_schedule", null, PTExamScheduleActivity.class},
                {R.string.exam_marks, "ExamMarkClass", null, PTExamMarksActivity.class},
                {R.string.student_time_table, "time_table", null, PTStudentTimeTableActivity.class},
                {R.string.subject_teacher, "subject_teacher", null, PTSubjectTeacherActivity.class},
                {R.string.exam_syllabus, "syllabusclass", null, PTSyllabusActivity.class},
                {R.string.st_send_reminder, "send_reminder", null, PTSendReminderActivity.class},
                {R.string.reports, "attClass", "Attendance", PTAttendanceReportAtivity.class},
                {R.string.reports, "examresultClass", "Report", PTResultReportActivity.class},
                {R.string.reports, "ClassReport", "ClassReport", StudentSearchResultActivity.class}};
        for (Object[] route : routes) {
            Activity picker = picker(home, PTStudentClassActivity.class, (int) route[0], (String) route[1], (String) route[2]);
            // The admin account sees two classes. Tapping index 1 instead of 0 checks that the
            // tapped row's own id "2" and name "II-A" are forwarded, not those of the first row.
            assertEquals(2, ((RecyclerView) picker.findViewById(R.id.recyclerClass)).getChildCount());
            Intent started = tapClass(picker, 1);
            assertEquals(((Class<?>) route[3]).getName(), started.getComponent().getClassName());
            assertEquals("2", started.getStringExtra("classId"));
            assertEquals("II-A", started.getStringExtra("className"));
        }

        Activity schedules = picker(home, PTStudentClassActivity.class, R.string.exam_schedule, "exame_schedule", null);
        // The newExam button is the path for creating a schedule. Unlike a class tap, it starts
        // the schedule screen with no classId, which the assertFalse below checks.
        schedules.findViewById(R.id.newExam).performClick();
        Intent create = shadowOf(schedules).getNextStartedActivity();
        assertEquals(PTExamScheduleActivity.class.getName(), create.getComponent().getClassName());
        assertFalse(create.hasExtra("classId"));

        // These routes go through PTStudentClassActivity2, and the test taps its first class. Ptm
        // and quiz both start PTBasicActivity2, so the forwarded title is the only checked
        // difference between them.
        Object[][] routes2 = {{R.string.ptm, "ptm", PTBasicActivity2.class}, {R.string.quiz, "quiz", PTBasicActivity2.class},
                {R.string.st_remark, "remark", PTClassStudentRemarkActivity.class}};
        for (Object[] route : routes2) {
            Intent started = tapClass(picker(home, PTStudentClassActivity2.class, (int) route[0], (String) route[1], null), 0);
            assertEquals(((Class<?>) route[2]).getName(), started.getComponent().getClassName());
            assertEquals("1", started.getStringExtra("classId"));
            // The title arrives as the resolved string, not as the resource id.
            assertEquals(home.getString((int) route[0]), started.getStringExtra("title"));
        }
    }

    static boolean noProgressShowing() {
        // getShownDialogs keeps every dialog shown so far, dismissed ones included, so the check
        // only counts progress dialogs that are still showing.
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void aClassPickerResumedWhileLoadingLeavesNoProgressOnScreen() throws Exception {
        Activity home = loginAs("T102", "teach102", PTDashboardActivityNew.class);
        // The class-list answer is held until this latch is counted down. That keeps the load
        // outstanding across the pause and resume below.
        CountDownLatch answer = hold(false, "getPTClassAttendance");
        Intent intent = new Intent(home, PTStudentClassActivity.class).putExtra("title", home.getString(R.string.attendance)).putExtra("privous_action", "attendance");
        // The controller is kept, not just the activity, so the test can drive pause and resume by
        // hand after setup.
        ActivityController<PTStudentClassActivity> picker = Robolectric.buildActivity(PTStudentClassActivity.class, intent).setup();
        // the screen is turned off and on again before the classes arrive
        picker.pause().resume();
        // Releases the held class list only after the picker has been paused and resumed.
        answer.countDown();
        // Passes only once the teacher's single class row is shown and no progress dialog is left
        // visible after the pause and resume.
        waitFor(() -> ((RecyclerView) picker.get().findViewById(R.id.recyclerClass)).getChildCount() == 1 && noProgressShowing());
    }

    @Test
    public void attendanceTakenShowsInTheAbsentListAndOnTheStudentsCalendar() throws Exception {
        // Removing the mobile field of user 203 sends that student's call button down its "Number
        // not available." path, both on the attendance screen and in the absent list.
        rows(server.table("users"), "userId", "203").get(0).remove("mobile");     // Priya's number is not known
        Activity home = loginAs("T102", "teach102", PTDashboardActivityNew.class);
        Activity picker = picker(home, PTStudentClassActivity.class, R.string.attendance, "attendance", null);
        RecyclerView classes = picker.findViewById(R.id.recyclerClass);
        assertEquals(1, classes.getChildCount());
        // Before attendance is taken today, the class row's tick mark is hidden.
        assertEquals(View.GONE, classes.getChildAt(0).findViewById(R.id.tick_mark).getVisibility());
        PTAttendanceActivity attendance = open(tapClass(picker, 0), PTAttendanceActivity.class);
        RecyclerView rollNos = attendance.findViewById(R.id.recyclerRollNo);
        waitFor(() -> rollNos.getChildCount() == 2);
        // The first tap on a roll number shows the absent card. With both rows tapped, the absent
        // list holds two students, and both are sent on submit.
        rollNos.getChildAt(0).findViewById(R.id.textRollno).performClick();
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.cardAbsentList).getVisibility());
        rollNos.getChildAt(1).findViewById(R.id.textRollno).performClick();
        RecyclerView absentRows = attendance.findViewById(R.id.recyclerAbsent);
        waitFor(() -> absentRows.getChildCount() == 2);
        // The second absent row belongs to the student whose mobile was removed above, so the call
        // toast appears instead of a dial intent.
        absentRows.getChildAt(1).findViewById(R.id.ly_call).performClick();
        assertEquals("Number not available.", ShadowToast.getTextOfLatestToast());
        attendance.findViewById(R.id.btnSubmit).performClick();
        // Submitting finishes the screen once the save answer arrives, so the toast is read only
        // after isFinishing turns true.
        waitFor(attendance::isFinishing);
        assertEquals("Attendance saved", ShadowToast.getTextOfLatestToast());
        List<JsonObject> today = rows(server.table("attendance"), "date", TODAY);
        // Two rows for today, one per student in the class. Student 201's row must carry "A".
        assertEquals(2, today.size());
        assertEquals("A", rows(server.table("attendance"), "date", TODAY).stream().filter(r -> r.get("userId").getAsString().equals("201")).findFirst().get().get("attendance").getAsString());

        Activity again = picker(home, PTStudentClassActivity.class, R.string.attendance, "attendance", null);
        // A freshly built picker now shows the tick mark for the class whose attendance was saved
        // today.
        assertEquals(View.VISIBLE, ((RecyclerView) again.findViewById(R.id.recyclerClass)).getChildAt(0).findViewById(R.id.tick_mark).getVisibility());

        PTAbsentActivity absent = Robolectric.buildActivity(PTAbsentActivity.class).setup().get();
        // absentList holds one entry per class, here only I-A. That class's absent students are
        // the child rows of the card's ly layout, and index 0 is student 201.
        waitFor(() -> absent.absentList.size() == 1);
        assertEquals("I-A", absent.absentList.get(0).className);
        RecyclerView cards = absent.findViewById(R.id.recyclerList);
        waitFor(() -> cards.getChildCount() == 1);
        View row = ((ViewGroup) cards.getChildAt(0).findViewById(R.id.ly)).getChildAt(0);
        assertEquals("Anil Sharma", ((TextView) row.findViewById(R.id.textStudentName)).getText().toString());
        row.findViewById(R.id.ly_call).performClick();
        Intent dial = shadowOf(absent).getNextStartedActivity();
        // The call button opens the dialer with a tel: URI and does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9811100201", dial.getData().toString());
        ((ViewGroup) cards.getChildAt(0).findViewById(R.id.ly)).getChildAt(1).findViewById(R.id.ly_call).performClick();
        assertEquals("Number not available.", ShadowToast.getTextOfLatestToast());

        STAttendanceActivity calendar = studentOpens("S201", "stud201", STAttendanceActivity.class);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Today's day of the month on the student's calendar must show the "A" mark saved above.
        waitFor(() -> "A".equals(mark(calendar.eventCalendar, day)));
    }

    @Test
    public void attendanceReportsOfAClassMonthAndOfAStudent() throws Exception {
        loginAs("P101", "admin101", PTDashboardActivityNew.class);
        PTAttendanceReportAtivity report = Robolectric.buildActivity(PTAttendanceReportAtivity.class,
                new Intent().putExtra("classId", "1").putExtra("className", "I-A")).setup().get();
        RecyclerView table = report.findViewById(R.id.recyclerReport);
        // The first adapter holds the current month. Picking another month replaces the adapter,
        // so waiting for a different instance makes sure the picked month's data is bound before
        // the cells are read.
        waitFor(() -> table.getAdapter() != null);
        RecyclerView.Adapter<?> thisMonth = table.getAdapter();
        pickDate(report.findViewById(R.id.edtMonth), 2026, Calendar.NOVEMBER, 1);
        waitFor(() -> table.getAdapter() != thisMonth);
        assertEquals("November 2026", ((TextView) report.findViewById(R.id.edtMonth)).getText().toString());
        TableLayout rows = table(table);
        // Three rows: one header row and one row per student of class I-A.
        assertEquals(3, rows.getChildCount());
        assertEquals(3, table(table, 2).getChildCount());     // bound again, as on a scroll back
        // The picked month has 30 days. Two leading cells plus 30 day cells make 32, which is why
        // day d is read from child d+1 below.
        assertEquals(32, ((TableRow) rows.getChildAt(0)).getChildCount());
        // Day 1 reads "S" for both students and day 5 is empty. Days 2 to 4 hold each student's
        // own marks.
        String[] anil = {"S", "P", "A", "P", ""}, priya = {"S", "A", "P", "A", ""};
        for (int d = 1; d <= 5; d++) {
            assertEquals(anil[d - 1], ((TextView) ((TableRow) rows.getChildAt(1)).getChildAt(d + 1).findViewById(R.id.textContent)).getText().toString());
            assertEquals(priya[d - 1], ((TextView) ((TableRow) rows.getChildAt(2)).getChildAt(d + 1).findViewById(R.id.textContent)).getText().toString());
        }

        // a student's months, as the staff search profile opens them
        PTStudentAttendanceDetailActivity months = Robolectric.buildActivity(PTStudentAttendanceDetailActivity.class,
                new Intent().putExtra("userId", "201").putExtra("title", "Anil Sharma")).setup().get();
        TableLayout monthRows = months.findViewById(R.id.tableResult);
        // Four rows: a header row followed by three month rows. Row 1 is the picked month.
        waitFor(() -> monthRows.getChildCount() == 4);
        assertEquals("November 2026", cell(monthRows, 1, 0));
        assertEquals("1", cell(monthRows, 1, 1));
        assertEquals("2/3", cell(monthRows, 1, 2));
        assertEquals("3/4", cell(monthRows, 3, 2));
    }

    @Test
    public void attendanceIsRefusedForUnknownOrUnmarkedStudents() throws Exception {
        // Calls the API directly and synchronously through execute(), bypassing the screen, so the
        // server's own checks are tested.
        SCHInterface api = APIClient.getClient().create(SCHInterface.class);
        // The arguments are school 49, class 1 and staff user 102, then today, a session name and
        // the JSON list of roll entries.
        GeneralResponse unknown = api.saveAttendance("49", "1", "102", TODAY, "Morning", "[{\"rollno\":\"9\",\"isAbsent\":\"false\"}]").execute().body();
        assertEquals("No student with roll no. 9 in this class", unknown.getMessage());
        // This entry has a roll number but no isAbsent field, so it is refused as not marked.
        GeneralResponse unmarked = api.saveAttendance("49", "1", "102", TODAY, "Morning", "[{\"rollno\":\"1\"}]").execute().body();
        assertEquals("Mark roll no. 1 present or absent", unmarked.getMessage());
        assertFalse(unmarked.getStatus());
        // Neither refused request may leave any attendance row for today, even though roll no. 1
        // exists.
        assertTrue(rows(server.table("attendance"), "date", TODAY).isEmpty());
    }

    @Test
    public void homeworkWithAnImageReachesTheStudent() throws Exception {
        Activity home = loginAs("T102", "teach102", PTDashboardActivityNew.class);
        Activity picker = picker(home, PTStudentClassActivity.class, R.string.homework_assign, "homework_assignment", null);
        HomeworkAssignmentActivity homework = open(tapClass(picker, 0), HomeworkAssignmentActivity.class);
        // Waits for four assignment entries and at least one bound row, so row 0's details field
        // exists before text is typed into it.
        waitFor(() -> homework.assignmentList.size() == 4 && homework.recyclerHomework.getChildCount() > 0);
        ((EditText) homework.recyclerHomework.getChildAt(0).findViewById(R.id.edtDetails)).setText("Write five words with B.");

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "words.jpg");
        // A real 40 by 30 JPEG is written to the app's cache directory, so the file Uri handed
        // back can be opened and encoded by the screen.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        homework.findViewById(R.id.btnChooseImage).performClick();
        Intent gallery = shadowOf(homework).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Delivers the picked image as if the gallery returned RESULT_OK with a file Uri. A
        // non-empty encodedImage proves the screen read and encoded the file.
        shadowOf(homework).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertFalse(homework.encodedImage.isEmpty());
        homework.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "Homework saved".equals(ShadowToast.getTextOfLatestToast()));
        // Only the first homework row for today is checked, since this is the only homework saved
        // today.
        assertEquals("Write five words with B.", rows(server.table("homework"), "date", TODAY).get(0).get("subjectDescription").getAsString());

        STHomeworkAssignmentActivity student = studentOpens("S201", "stud201", STHomeworkAssignmentActivity.class);
        // The student sees one assignment, and the image view becomes visible once its picture is
        // loaded.
        waitFor(() -> student.assignmentList.size() == 1 && student.imageView.getVisibility() == View.VISIBLE);
        assertEquals("English", student.assignmentList.get(0).getSubjectName());
        String image = server.table("homeworkImages").get(0).getAsJsonObject().get("image").getAsString();
        // The stored image name is fetched from BASE_URL plus "files/". It must be served with
        // status 200 and a JPEG content type.
        HttpURLConnection served = (HttpURLConnection) new URL(APIClient.BASE_URL + "files/" + image).openConnection();
        assertEquals(200, served.getResponseCode());
        assertEquals("image/jpeg", served.getContentType());

        // a description kept as HTML is shown without being rewritten as the shown text
        rows(server.table("homework"), "date", TODAY).get(0).addProperty("subjectDescription", "Write <b>five</b> words<br>with B.");
        // Rewrites the stored row, then opens a new homework screen through a fresh tap on the
        // same picker, so the edited description is loaded from the server.
        HomeworkAssignmentActivity again = open(tapClass(picker, 0), HomeworkAssignmentActivity.class);
        waitFor(() -> again.assignmentList.size() == 4 && again.recyclerHomework.getChildCount() > 0);
        assertEquals("Write <b>five</b> words<br>with B.", again.assignmentList.get(0).getSubjectDescription());
    }

    @Test
    public void examMarksEnteredShowInTheStudentsResults() throws Exception {
        Activity home = loginAs("T102", "teach102", PTDashboardActivityNew.class);
        Activity picker = picker(home, PTStudentClassActivity.class, R.string.exam_marks, "ExamMarkClass", null);
        PTExamMarksActivity marks = open(tapClass(picker, 0), PTExamMarksActivity.class);
        Spinner exams = marks.findViewById(R.id.spinnerExam), subjects = marks.findViewById(R.id.spinnerSubjectName);
        // Spinner counts run one above the number of real entries. Two exams in the later test
        // give a count of 3, so here position 1 is the only exam.
        waitFor(() -> exams.getCount() == 2);
        exams.setSelection(1);
        // Four subject entries, and position 3 is the subject with id 4 whose marks are checked
        // below.
        waitFor(() -> subjects.getCount() == 4);
        subjects.setSelection(3);
        RecyclerView students = marks.findViewById(R.id.studentNameRecycleview);
        // Waits for the adapter, both student rows and the subject's "Max marks: 25" label, so
        // max_mark is set before any mark is typed.
        waitFor(() -> students.getAdapter() != null && students.getChildCount() == 2 && marks.max_mark.getText().toString().equals("Max marks: 25"));
        ((EditText) students.getChildAt(0).findViewById(R.id.marksTxt)).setText("24");
        EditText second = students.getChildAt(1).findViewById(R.id.marksTxt);
        second.setText("20");
        second.setText("0");                                    // corrected to zero
        // the first row's holder bound to the second student shows its zero mark as empty
        RecyclerView.ViewHolder first = students.getChildViewHolder(students.getChildAt(0));
        // Binds the first row's holder to the second student, whose mark is now 0. It must show an
        // empty field. Binding it back to position 0 restores the first student's "24" before any
        // further edits.
        students.getAdapter().bindViewHolder(first, 1);
        assertEquals("", ((EditText) first.itemView.findViewById(R.id.marksTxt)).getText().toString());
        students.getAdapter().bindViewHolder(first, 0);
        second.setText("7");
        second.setText("");                                     // cleared: stored as 0
        marks.findViewById(R.id.btnSave).performClick();
        waitFor(marks::isFinishing);
        // The rows for subject 4 are turned back into a JSON tree with Gson, so rows can filter
        // them again by student id.
        List<JsonObject> evs = rows(server.table("examMarks"), "subjectId", "4");
        assertEquals(2, evs.size());
        assertEquals("24", rows(new com.google.gson.Gson().toJsonTree(evs), "studentId", "201").get(0).get("marksObtain").getAsString());
        // Student 203's mark went 20, 0, 7, then empty, and it is stored as "0".
        assertEquals("0", rows(new com.google.gson.Gson().toJsonTree(evs), "studentId", "203").get(0).get("marksObtain").getAsString());

        STResultPerformenceActivity results = studentOpens("S201", "stud201", STResultPerformenceActivity.class);
        Spinner own = results.findViewById(R.id.spinnerExam);
        waitFor(() -> own.getCount() == 2);
        own.setSelection(1);
        RecyclerView list = results.findViewById(R.id.recyclerResultData);
        TableLayout table = table(list);
        // The student's result table shows the entered 24 at row 3, column 2. Row 4 shows "104".
        assertEquals("24", cell(table, 3, 2));
        assertEquals("104", cell(table, 4, 2));
    }

    @Test
    public void examMarksGoWithTheirOwnExamSubjectAndMaxMarks_aRefusalKeepsThemOnScreen() throws Exception {
        // a second exam of class I-A, with Mathematics and EVS
        JsonObject exam = new JsonObject();
        // Exam 3 belongs to school 49 and class 1, the class that the teacher's picker shows
        // first.
        for (String[] f : new String[][]{{"examId", "3"}, {"schoolId", "49"}, {"classId", "1"}, {"examName", "Final"}}) exam.addProperty(f[0], f[1]);
        server.table("exams").add(exam);
        for (String subject : new String[]{"3", "4"}) {
            JsonObject paper = new JsonObject();
            // Paper ids are "1" plus the subject id, so subjects 3 and 4 get papers 13 and 14,
            // each with max marks 100.
            for (String[] f : new String[][]{{"id", "1" + subject}, {"examId", "3"}, {"subjectId", subject}, {"maxMarks", "100"}}) paper.addProperty(f[0], f[1]);
            server.table("examSchedule").add(paper);
        }
        List<String> posted = new ArrayList<>();
        // The existing handler is wrapped, not replaced. Each request body is recorded, and saving
        // still happens through the original handler.
        Function<Map<String, String>, Object> add = server.calls.get("addExamMarks");
        server.calls.put("addExamMarks", p -> {
            posted.add(p.get("body"));
            return add.apply(p);
        });
        Activity home = loginAs("T102", "teach102", PTDashboardActivityNew.class);
        PTExamMarksActivity marks = open(tapClass(picker(home, PTStudentClassActivity.class, R.string.exam_marks, "ExamMarkClass", null), 0), PTExamMarksActivity.class);
        Spinner exams = marks.findViewById(R.id.spinnerExam), subjects = marks.findViewById(R.id.spinnerSubjectName);
        RecyclerView students = marks.findViewById(R.id.studentNameRecycleview);
        // Three entries: position 0 plus the original exam and exam 3.
        waitFor(() -> exams.getCount() == 3);
        exams.setSelection(1);
        waitFor(() -> subjects.getCount() == 4);
        subjects.setSelection(3);
        waitFor(() -> students.getAdapter() != null && students.getChildCount() == 2 && marks.max_mark.getText().toString().equals("Max marks: 25"));
        ((EditText) students.getChildAt(0).findViewById(R.id.marksTxt)).setText("60");
        marks.findViewById(R.id.btnSave).performClick();
        // 60 is above the subject's max of 25, so Save is refused with this toast and the screen
        // stays open.
        waitFor(() -> "Marks must be between 0 and 25".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(marks.isFinishing());

        // another exam: Save sends nothing before its subject is picked
        exams.setSelection(2);
        // Exam 3 has two subjects, so the count is 3.
        waitFor(() -> subjects.getCount() == 3);
        // Nothing is picked yet, so this Save must send nothing. The check comes at the end: only
        // rows for the subject picked next may be stored for exam 3.
        marks.findViewById(R.id.btnSave).performClick();
        // its Mathematics, whose max marks the server does not answer
        server.calls.remove("getExamDetailsByExamId");
        // The current adapter is kept, so the wait below can tell when the adapter for the newly
        // picked subject replaces it.
        RecyclerView.Adapter<?> evs = students.getAdapter();
        subjects.setSelection(1);
        waitFor(() -> students.getAdapter() != evs && students.getChildCount() == 2);
        ((EditText) students.getChildAt(0).findViewById(R.id.marksTxt)).setText("60");
        // The 60 that was refused against a max of 25 is accepted now, because no max marks were
        // loaded for this subject.
        marks.findViewById(R.id.btnSave).performClick();
        waitFor(marks::isFinishing);
        List<JsonObject> saved = rows(server.table("examMarks"), "examId", "3");
        assertEquals(2, saved.size());
        for (JsonObject m : saved) assertEquals("3", m.get("subjectId").getAsString());
        // The last body sent must not carry the max of 25 left over from the first exam's subject.
        assertFalse(posted.get(posted.size() - 1).contains("\"maxMarks\":25"));
    }

    @Test
    public void anExamScheduleThatIsNotSavedIsReportedAndStaysOnScreen() throws Exception {
        Activity home = loginAs("T102", "teach102", PTDashboardActivityNew.class);
        Activity picker = picker(home, PTStudentClassActivity.class, R.string.exam_schedule, "exame_schedule", null);
        // a new schedule saved before a class is picked
        picker.findViewById(R.id.newExam).performClick();
        PTExamScheduleActivity create = next(picker, PTExamScheduleActivity.class);
        // A schedule opened through newExam has no classId, and the screen reports this toast
        // before anything is typed.
        waitFor(() -> "No such class".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) create.findViewById(R.id.edtExamName)).setText("Unit Test 1");
        create.findViewById(R.id.btnSave).performClick();
        // Save checks for a class before sending. The toast appears at once, so no wait is needed.
        assertEquals("Please select class", ShadowToast.getTextOfLatestToast());

        // an edited schedule that the server answers with an HTTP error
        server.calls.remove("updateExamSchedule");
        PTExamScheduleActivity edit = open(tapClass(picker, 0), PTExamScheduleActivity.class);
        waitFor(() -> edit.classList.size() == 2);
        edit.spinnerClass.setSelection(1);
        waitFor(() -> edit.itemList.size() == 4 && edit.recyclerViewTime.getChildCount() > 0);
        edit.findViewById(R.id.btnSave).performClick();
        // An HTTP error shows the api_error string, and the screen stays open so the edits are not
        // lost.
        waitFor(() -> edit.getString(R.string.api_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void examScheduleEditedShowsOnTheStudentsSchedule() throws Exception {
        Activity home = loginAs("T102", "teach102", PTDashboardActivityNew.class);
        Activity picker = picker(home, PTStudentClassActivity.class, R.string.exam_schedule, "exame_schedule", null);
        PTExamScheduleActivity edit = open(tapClass(picker, 0), PTExamScheduleActivity.class);
        waitFor(() -> edit.classList.size() == 2);
        // When an existing schedule is edited, the Save button is shown.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btnSave).getVisibility());
        edit.spinnerClass.setSelection(1);
        // The wait needs both four paper entries and at least one bound row, because row 0's max
        // marks field is edited below.
        waitFor(() -> edit.itemList.size() == 4 && edit.recyclerViewTime.getChildCount() > 0);
        EditText name = edit.findViewById(R.id.edtExamName);
        // The exam name field is filled from the stored schedule before it is changed.
        assertEquals("Half Yearly", name.getText().toString());
        name.setText("Half Yearly Exam");
        ((EditText) edit.recyclerViewTime.getChildAt(0).findViewById(R.id.max_mark)).setText("30");
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Exam schedule updated", ShadowToast.getTextOfLatestToast());
        // The new max of 30 is stored on the schedule row with id 1, the paper shown in row 0.
        assertEquals("30", rows(server.table("examSchedule"), "id", "1").get(0).get("maxMarks").getAsString());

        STExamScheduleActivity student = studentOpens("S201", "stud201", STExamScheduleActivity.class);
        // The student's schedule lists three papers and shows the renamed exam.
        waitFor(() -> student.itemList.size() == 3);
        assertEquals("Half Yearly Exam", ((TextView) student.findViewById(R.id.examName)).getText().toString());
    }

    @Test
    public void examScheduleCreatedForAClassShowsOnTheStudentsSchedule() throws Exception {
        Activity home = loginAs("T102", "teach102", PTDashboardActivityNew.class);
        Activity picker = picker(home, PTStudentClassActivity.class, R.string.exam_schedule, "exame_schedule", null);
        picker.findViewById(R.id.newExam).performClick();
        PTExamScheduleActivity create = next(picker, PTExamScheduleActivity.class);
        waitFor(() -> create.classList.size() == 2);
        create.spinnerClass.setSelection(1);
        waitFor(() -> create.itemList.size() == 4 && create.recyclerViewTime.getChildCount() > 0);
        ((EditText) create.findViewById(R.id.edtExamName)).setText("Unit Test 1");
        pickDate(create.recyclerViewTime.getChildAt(0).findViewById(R.id.textDateName), 2027, Calendar.JANUARY, 11);
        // The picked date is stored on the paper as day-month-year with two-digit day and month.
        waitFor(() -> "11-01-2027".equals(create.itemList.get(0).getDate()));
        // the end of a paper must come after its start
        pickTime(create.recyclerViewTime.getChildAt(0).findViewById(R.id.textTimeStart), 9, 0);
        waitFor(() -> "9:00 AM".equals(create.itemList.get(0).getFromTime()));
        // An end time of 8:30 comes before the 9:00 start, so it is refused with
        // err_time_exam_time and the stored end stays unset.
        pickTime(create.recyclerViewTime.getChildAt(0).findViewById(R.id.textTimeEnd), 8, 30);
        waitFor(() -> create.getString(R.string.err_time_exam_time).equals(ShadowToast.getTextOfLatestToast()));
        pickTime(create.recyclerViewTime.getChildAt(0).findViewById(R.id.textTimeEnd), 10, 0);
        // Times are stored as h:mm with AM or PM, with no leading zero on the hour. 10:00 after a
        // 9:00 start is accepted.
        waitFor(() -> "10:00 AM".equals(create.itemList.get(0).getToTime()));
        // the holder that shows these times, bound to a paper without times, shows none
        PTExamSheduleAdapter.ExamViewHolder shown = (PTExamSheduleAdapter.ExamViewHolder) create.recyclerViewTime.findViewHolderForAdapterPosition(0);
        // Binding the holder of paper 0 to paper 1, which has no times, must clear both time
        // fields. Binding it back to 0 restores paper 0's times before saving.
        create.examSheduleAdapter.onBindViewHolder(shown, 1);
        assertEquals("", shown.textTimeStart.getText().toString() + shown.textTimeEnd.getText());
        create.examSheduleAdapter.onBindViewHolder(shown, 0);
        ((EditText) create.recyclerViewTime.getChildAt(0).findViewById(R.id.max_mark)).setText("20");
        create.findViewById(R.id.btnSave).performClick();
        waitFor(create::isFinishing);
        assertEquals("Exam schedule saved", ShadowToast.getTextOfLatestToast());

        STExamScheduleActivity student = studentOpens("S201", "stud201", STExamScheduleActivity.class);
        // Only the one paper given a date and times reaches the student's schedule.
        waitFor(() -> student.itemList.size() == 1);
        assertEquals("Unit Test 1", ((TextView) student.findViewById(R.id.examName)).getText().toString());
        assertEquals("11-01-2027", student.itemList.get(0).getDate());
    }

    @Test
    public void resultReportLeadsFromTheReportTypesToAStudentsResult() throws Exception {
        loginAs("P101", "admin101", PTDashboardActivityNew.class);
        PTReportTypeActivity types = Robolectric.buildActivity(PTReportTypeActivity.class).setup().get();
        // The result report card becomes visible only after the screen has loaded, so the wait
        // comes before the click.
        waitFor(() -> types.findViewById(R.id.cardResultReport).getVisibility() == View.VISIBLE);
        types.findViewById(R.id.cardResultReport).performClick();
        PTStudentClassActivity picker = next(types, PTStudentClassActivity.class);
        waitFor(() -> ((RecyclerView) picker.findViewById(R.id.recyclerClass)).getChildCount() == 2);
        PTResultReportActivity report = open(tapClass(picker, 0), PTResultReportActivity.class);
        // Three rows: a header row and two student rows. The name cell of row 2 holds two lines
        // joined by a newline.
        waitFor(() -> report.tableResult.getChildCount() == 3);
        assertEquals("Priya Das\nKamal Das", cell(report.tableResult, 2, 1));
        ((TableRow) report.tableResult.getChildAt(1)).getChildAt(2).performClick();
        PTResultPerformenceActivity result = next(report, PTResultPerformenceActivity.class);
        Spinner exams = result.findViewById(R.id.spinnerExam);
        waitFor(() -> exams.getCount() == 2);
        exams.setSelection(1);
        RecyclerView list = result.findViewById(R.id.recyclerResultData);
        // Row 4, column 2 of the first exam's result reads "101".
        assertEquals("101", cell(table(list), 4, 2));
        // an HTTP error says so; a screen left while its call is out takes its failure quietly
        server.calls.remove("getSTExamResult");
        // A second result screen is built with the same intent while the result call has no
        // handler, so its HTTP error shows the api_error toast.
        Robolectric.buildActivity(PTResultPerformenceActivity.class, result.getIntent()).setup();
        waitFor(() -> result.getString(R.string.api_error).equals(ShadowToast.getTextOfLatestToast()));
        // The next result answer is held until letFail releases it as a failure, after the screen
        // below has been paused, stopped and destroyed.
        CountDownLatch held = hold(true, "getSTExamResult");
        Robolectric.buildActivity(PTResultPerformenceActivity.class, result.getIntent()).setup().pause().stop().destroy();
        letFail(held);

        // the report types' class report is the class's student list
        types.findViewById(R.id.cardReportByClass).performClick();
        PTStudentClassActivity classes = next(types, PTStudentClassActivity.class);
        waitFor(() -> ((RecyclerView) classes.findViewById(R.id.recyclerClass)).getChildCount() == 2);
        // The class report is opened from the second class, so the student table below belongs to
        // that class.
        PTReportByClassStudentActivity byClass = open(tapClass(classes, 1), PTReportByClassStudentActivity.class);
        TableLayout students = byClass.findViewById(R.id.tableResult);
        waitFor(() -> students.getChildCount() == 3);
        // Row 2 has the student name in column 1 and a second name in column 2, both from the
        // server's data for that class.
        assertEquals("Zoya Khan", cell(students, 2, 1));
        assertEquals("Farid Khan", cell(students, 2, 2));
    }
}

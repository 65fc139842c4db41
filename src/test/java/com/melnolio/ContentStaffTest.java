/*
 * Robolectric tests that log in with a staff account, open dashboard screens by sending the
 * intents the dashboard would, then post, edit or delete content on the test server and log in as
 * students to check that their screens show it. open, pickClass and post do the shared navigation
 * and input, and the helpers imported from ContentStudentTest read what the student screens list.
 * Each test reads and changes the rows in server's tables, and some swap or remove handlers in
 * server.calls to make the server fail or answer late. Answers arrive after the taps, so each
 * check is made through waitFor rather than asserted right away. The offline tests clear the
 * shadowed connectivity manager's active network and then put the saved one back.
 */
package com.melnolio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.melnolio.adapter.PTDashboardActivityNew;
import com.melnolio.adapter.PTSubjectTeacherAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import static com.melnolio.ContentStudentTest.clickText;
import static com.melnolio.ContentStudentTest.day;
import static com.melnolio.ContentStudentTest.firstText;
import static com.melnolio.ContentStudentTest.items;
import static com.melnolio.ContentStudentTest.marked;
import static com.melnolio.ContentStudentTest.menu;
import static com.melnolio.ContentStudentTest.pickedImage;
import static com.melnolio.ContentStudentTest.row;
import static com.melnolio.ContentStudentTest.student;
import static com.melnolio.ContentStudentTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issues 11 and 12: what staff post and edit from the dashboard, and the students' screens that then show it. */
public class ContentStaffTest extends ServerTestBase {

    /** Opens a dashboard tile's screen with the intent PTDashboardActivityNew sends for it. */
    static <T extends Activity> T open(PTDashboardActivityNew dashboard, Class<T> screen, int title, String action) {
        // The title extra holds the resolved string of the given resource, not the resource id.
        Intent intent = new Intent(dashboard, screen).putExtra("title", dashboard.getString(title));
        // A null action adds no extra, as for the Suvichar, circular, tour, event and gallery
        // screens; the class-picker tiles pass their action under this key, spelled as it stands.
        if (action != null) intent.putExtra("privous_action", action);
        dashboard.startActivity(intent);
        // next, from the base class, returns the screen of the asked type that was started from
        // the dashboard.
        return next(dashboard, screen);
    }

    /** Taps a class of a class picker and opens the screen it starts. */
    static <T extends Activity> T pickClass(Activity picker, String className, Class<T> screen) throws InterruptedException {
        RecyclerView classes = picker.findViewById(R.id.recyclerClass);
        // The class list is filled from a server answer, so the adapter may be missing or empty
        // when the picker first shows.
        waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter adapter = classes.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position instead of reading on-screen
            // rows, so a class whose row is not laid out is still found; view type 0 is the only
            // one asked for.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(classes, 0);
            adapter.bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.textClassName);
            if (name.getText().toString().equals(className)) {
                // A click on the name view starts the next screen, which next then returns.
                name.performClick();
                return next(picker, screen);
            }
        }
        // If no row's name matches, the test fails here and never returns a screen.
        throw new AssertionError("no class " + className);
    }

    static PTDashboardActivityNew staff() throws InterruptedException {
        // Staff account P101; loginAs ends on the dashboard screen.
        return loginAs("P101", "admin101", PTDashboardActivityNew.class);
    }

    static void post(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.edtCircular)).setText(text);
        // Nothing waits here, so callers check the toast or the list size themselves.
        screen.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void staffPostSuvicharCircularWithSmsAndTourThatStudentsRead() throws Exception {
        PTDashboardActivityNew dashboard = staff();
        PTBasicActivity suvichar = open(dashboard, PTBasicActivity.class, R.string.suvichar, null);
        waitFor(() -> items(suvichar, R.id.recycler) == 2);
        post(suvichar, "Be kind");
        // "Be kind" has 7 characters, fewer than 10, so the toast is checked straight away and the
        // list stays at 2.
        assertEquals("Please enter minimum 10 characters", ShadowToast.getTextOfLatestToast());
        post(suvichar, "Knowledge grows when it is shared.");
        // The accepted post makes the 2 listed items 3.
        waitFor(() -> items(suvichar, R.id.recycler) == 3);

        PTBasicActivity circular = open(dashboard, PTBasicActivity.class, R.string.circular_notice_board, null);
        CheckBox sms = circular.findViewById(R.id.send_sms);
        // The SMS box is checked for visibility on the circular screen.
        assertTrue(sms.isShown());
        sms.setChecked(true);
        post(circular, "Fees for January are due by the 10th.");
        // With SMS on, the toast reports 3 parents, and the outbox table below holds one row for
        // each of them.
        waitFor(() -> "Posted successfully, SMS sent to 3 parents".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, server.table("smsOutbox").size());

        PTBasicActivity tour = open(dashboard, PTBasicActivity.class, R.string.schoo_tour, null);
        waitFor(() -> items(tour, R.id.recycler) == 1);
        post(tour, "Class I visits the zoo on 15 January.");
        // The tour list goes from 1 item to 2.
        waitFor(() -> items(tour, R.id.recycler) == 2);

        // S204 is the student who later, in the PTM test, sees none of class I-A's posts.
        STHomeActivity home = student("S204", "stud204");
        // the Suvichar is the thought of the day on the student's home too
        waitFor(() -> ((TextView) home.findViewById(R.id.textSuvichar)).getText().toString().equals("Knowledge grows when it is shared."));
        // firstText reads the first listed item of the screen that tile or menu opens.
        assertTrue(firstText(tile(home, "Knowledge", STBasicActivity.class)).contains("Knowledge grows when it is shared."));
        assertTrue(firstText(menu(home, "Notice Board", STBasicActivity.class)).contains("Fees for January"));
        assertTrue(firstText(menu(home, "School Tour", STBasicActivity.class)).contains("visits the zoo"));
    }

    static ConnectivityManager network() {
        // The manager comes from Robolectric's application, so shadowOf on it changes what the
        // screens see as the active network.
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void textScreensOpenedOfflinePostOnceTheNetworkIsBack() throws Exception {
        PTDashboardActivityNew dashboard = staff();
        PTStudentClassActivity2 picker = open(dashboard, PTStudentClassActivity2.class, R.string.ptm, "ptm");
        // The picker is loaded while still online, with its 2 classes listed.
        waitFor(() -> items(picker, R.id.recyclerClass) == 2);
        // The current network is kept so it can be put back after the offline steps.
        NetworkInfo online = network().getActiveNetworkInfo();
        // With no active network, the two screens below are opened as if offline.
        shadowOf(network()).setActiveNetworkInfo(null);
        PTBasicActivity tour = open(dashboard, PTBasicActivity.class, R.string.schoo_tour, null);
        PTBasicActivity2 ptm = pickClass(picker, "I-A", PTBasicActivity2.class);
        // The network returns only after both screens are open, so anything they load or post from
        // here on happens online.
        shadowOf(network()).setActiveNetworkInfo(online);
        post(tour, "Class I visits the zoo on 15 January.");
        // Reaching 2 items means the tour's earlier item is listed as well as the new post.
        waitFor(() -> items(tour, R.id.recycler) == 2);
        post(ptm, "Meeting moved to Monday 21 December.");
        waitFor(() -> items(ptm, R.id.recycler) == 2);
    }

    @Test
    public void staffPostAClassesPtmWithSmsThatOnlyThatClassReads() throws Exception {
        PTStudentClassActivity2 picker = open(staff(), PTStudentClassActivity2.class, R.string.ptm, "ptm");
        PTBasicActivity2 ptm = pickClass(picker, "I-A", PTBasicActivity2.class);
        waitFor(() -> items(ptm, R.id.recycler) == 1);
        ((CheckBox) ptm.findViewById(R.id.send_sms)).setChecked(true);
        post(ptm, "Meeting moved to Monday 21 December.");
        waitFor(() -> items(ptm, R.id.recycler) == 2);
        // Only 2 parents get the SMS here, against 3 for the whole-school circular.
        assertEquals("Posted successfully, SMS sent to 2 parents", ShadowToast.getTextOfLatestToast());

        // S201 is in I-A and sees the post first in the PTM list.
        assertTrue(firstText(menu(student("S201", "stud201"), "PTM", STBasicActivity2.class)).contains("moved to Monday"));
        STBasicActivity2 otherClass = menu(student("S204", "stud204"), "PTM", STBasicActivity2.class);
        // For the student of another class, the PTM screen reports an empty list with a toast.
        waitFor(() -> "Nothing has been posted yet".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, items(otherClass, R.id.recycler));
    }

    /** Picks a day of the shown month in the date picker that the event dialog's field opens. */
    static void pickDate(PTEventCalenderActivity screen, int field, Calendar month, int dayOfMonth) {
        // Year and month come from the passed Calendar, so the chosen day falls in the month the
        // calendar shows.
        ServerTestBase.pickDate(screen.eventDialog.findViewById(field), month.get(Calendar.YEAR), month.get(Calendar.MONTH), dayOfMonth);
        // Idling the main looper runs the picker's callbacks, so the dialog's fields are set
        // before the next step reads them.
        ShadowLooper.idleMainLooper();
    }

    static JsonObject onlyEvent(ServerTestBase test) {
        // Fails unless the table holds exactly one event, then returns that row as an object.
        assertEquals(1, test.server.table("events").size());
        return test.server.table("events").get(0).getAsJsonObject();
    }

    @Test
    public void staffAddEditAndDeleteAnEventThatStudentsSeeOnTheirCalendar() throws Exception {
        while (server.table("events").size() > 0) server.table("events").remove(0);
        // now stands for the month the calendar opens on.
        Calendar now = Calendar.getInstance();
        PTDashboardActivityNew dashboard = staff();
        PTEventCalenderActivity calendar = open(dashboard, PTEventCalenderActivity.class, R.string.event_calender, null);
        waitFor(() -> "No holidays or events in this month".equals(ShadowToast.getTextOfLatestToast()));

        // add: tap a free day, choose the dates, holiday, a description, save
        clickText(calendar.eventCalendar, "10");
        pickDate(calendar, R.id.textFromDate, now, 10);
        pickDate(calendar, R.id.textToDate, now, 11);
        calendar.eventDialog.findViewById(R.id.linearHoliday).performClick();
        ((EditText) calendar.eventDialog.findViewById(R.id.edtDes)).setText("Local festival");
        calendar.eventDialog.findViewById(R.id.btnSave).performClick();
        // A holiday from the 10th to the 11th marks both days, so the range includes both ends.
        waitFor(() -> marked(calendar.eventCalendar, "holiday").equals(List.of("10", "11")));
        assertEquals("holiday", onlyEvent(this).get("type").getAsString());

        // edit: tapping the event's day opens it; choosing the to date's day as from keeps the to date
        clickText(calendar.eventCalendar, "11");
        pickDate(calendar, R.id.textFromDate, now, 11);
        // From the 10th–11th event, picking the 11th as the from date leaves the to date on the
        // 11th.
        assertEquals(day(now, 11), ((TextView) calendar.eventDialog.findViewById(R.id.textToDate)).getText().toString());
        calendar.eventDialog.findViewById(R.id.linearEvent).performClick();
        ((EditText) calendar.eventDialog.findViewById(R.id.edtDes)).setText("Science fair");
        calendar.eventDialog.findViewById(R.id.btnSave).performClick();
        // After the edit, only the 11th is marked, now as an event and no longer as a holiday.
        waitFor(() -> marked(calendar.eventCalendar, "event").equals(List.of("11")));
        // The edit changed the single stored row and added no second one.
        assertEquals(day(now, 11), onlyEvent(this).get("fromDate").getAsString());
        assertEquals("Science fair", onlyEvent(this).get("description").getAsString());

        STHolidaysEventCalendarActivity seen = menu(student("S201", "stud201"), "Holidays/Events", STHolidaysEventCalendarActivity.class);
        // The student's list shows the one event, and their calendar marks the same day.
        waitFor(() -> items(seen, R.id.recyclerEventList) == 1);
        assertEquals("Science fair", seen.itemList.get(0).getDescription());
        assertEquals(List.of("11"), marked(seen.eventCalendar, "event"));

        clickText(calendar.eventCalendar, "11");
        // Tapping the event's day again opens it, and the dialog's delete icon removes it.
        calendar.eventDialog.findViewById(R.id.imgDelete).performClick();
        waitFor(() -> ShadowToast.showedToast("Event deleted"));
        assertEquals(0, server.table("events").size());
    }

    @Test
    public void eventCalendarOpenedOfflineLoadsOnceOnlineAndFailedChangesAreReported() throws Exception {
        // The event is placed next month so the calendar has to be moved forward to show it.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        JsonObject fair = new JsonObject();
        ContentStudentTest.addEvent(fair, "7", "event", day(next, 12), day(next, 12), "Book fair");
        // The row is added to the server table before login, so no screen has loaded it yet.
        server.table("events").add(fair);
        PTDashboardActivityNew dashboard = staff();
        NetworkInfo online = network().getActiveNetworkInfo();
        shadowOf(network()).setActiveNetworkInfo(null);
        PTEventCalenderActivity calendar = open(dashboard, PTEventCalenderActivity.class, R.string.event_calender, null);
        // The calendar was opened with no network, and the network is restored before the month is
        // changed.
        shadowOf(network()).setActiveNetworkInfo(online);
        clickText(calendar.eventCalendar, ">");
        // Moving to next month with ">" marks the 12th only once the events are loaded online.
        waitFor(() -> marked(calendar.eventCalendar, "event").contains("12"));

        // the server answers adding and deleting with an HTTP error
        server.calls.remove("getPTAddEvent");
        // Only these two calls lose their handlers, so loading the month still works.
        server.calls.remove("getPTDeleteEventList");
        // The expected error text comes from the app's resources, not a literal.
        String failed = calendar.getString(R.string.api_error);
        clickText(calendar.eventCalendar, "10");
        pickDate(calendar, R.id.textFromDate, next, 10);
        pickDate(calendar, R.id.textToDate, next, 10);
        ((EditText) calendar.eventDialog.findViewById(R.id.edtDes)).setText("Sports day");
        calendar.eventDialog.findViewById(R.id.btnSave).performClick();
        // The wait also needs the dialog closed, since it must be dismissed after a failed call
        // too.
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()) && !calendar.dialog.isShowing());
        // Resetting the toasts keeps the next wait from matching the error already shown for the
        // add.
        ShadowToast.reset();
        clickText(calendar.eventCalendar, "12");
        calendar.eventDialog.findViewById(R.id.imgDelete).performClick();
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()) && !calendar.dialog.isShowing());
        // The failed delete left event 7 and its description on the server.
        assertEquals("Book fair", row(server, "events", "eventId", "7").get("description").getAsString());
    }

    @Test
    public void eventsWithTheToDateBeforeTheFromDateAreRefused() throws Exception {
        PTEventCalenderActivity calendar = open(staff(), PTEventCalenderActivity.class, R.string.event_calender, null);
        clickText(calendar.eventCalendar, "10");
        // The fields are set directly, without the date picker. Both dates share month and year
        // and differ only in the day, 05 before 12.
        calendar.fromDate = "12-01-2027";
        calendar.toDate = "05-01-2027";
        ((EditText) calendar.eventDialog.findViewById(R.id.edtDes)).setText("Trip");
        // The row count is taken before saving, to show afterwards that nothing was stored.
        int before = server.table("events").size();
        calendar.eventDialog.findViewById(R.id.btnSave).performClick();
        waitFor(() -> "The to date is before the from date".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.table("events").size());
    }

    @Test
    public void staffUploadAnImageWithTitleViewItFullScreenAndDeleteIt() throws Exception {
        PTGalleryActivity gallery = open(staff(), PTGalleryActivity.class, R.string.gallery, null);
        RecyclerView grid = gallery.findViewById(R.id.recyclerGallery);
        // The gallery starts with 2 images.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        clickText(gallery.getWindow().getDecorView(), "Upload");
        // Uploading with no image chosen is refused with a toast at once.
        assertEquals("Please select image", ShadowToast.getTextOfLatestToast());

        gallery.findViewById(R.id.relUploadImage).performClick();
        // Tapping the upload area starts a picker, and receiveResult answers that started intent
        // with RESULT_OK and pickedImage().
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_OK, pickedImage());
        ((EditText) gallery.findViewById(R.id.edtImageTitle)).setText("Science fair");
        clickText(gallery.getWindow().getDecorView(), "Upload");
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // The new image is the third row, with id "3".
        JsonObject stored = row(server, "gallery", "id", "3");
        assertEquals("Science fair", stored.get("imageTitle").getAsString());
        // the image is served at the address the list gives
        String url = PTGalleryActivity.galleryList.get(2).getImage();
        assertTrue(url.endsWith("/files/" + stored.get("image").getAsString()));
        // Opening the URL reads bytes from the test server, so the stored file is served.
        assertTrue(new URL(url).openStream().readAllBytes().length > 0);

        RecyclerView.Adapter adapter = grid.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
        // A fresh holder bound to position 2 gives the new image's row without scrolling to it.
        adapter.bindViewHolder(holder, 2);
        holder.itemView.findViewById(R.id.imgGallery).performClick();
        PTFullImageActivity full = next(gallery, PTFullImageActivity.class);
        // The full-screen pager opens on the tapped image's position, 2.
        assertEquals(2, ((ViewPager) full.findViewById(R.id.viewPager)).getCurrentItem());

        // the students' gallery has it too
        tile(student("S201", "stud201"), "Gallery", STSchoolGalleryActivity.class);
        // The student screen's static list grows to 3 with the new image.
        waitFor(() -> STSchoolGalleryActivity.galleryList.size() == 3);

        // The delete icon is clicked on the row the grid itself laid out at position 2, not on a
        // bound copy.
        waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_delete).performClick();
        waitFor(() -> "Image deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, grid.getAdapter().getItemCount());
        // The delete also removed the row from the server, and the grid is back to 2.
        assertNull(row(server, "gallery", "id", "3"));
    }

    @Test
    public void staffEditSubjectTeachersThatTheStudentsTeachersAndTimeTableShow() throws Exception {
        PTStudentClassActivity picker = open(staff(), PTStudentClassActivity.class, R.string.subject_teacher, "subject_teacher");
        PTSubjectTeacherActivity teachers = pickClass(picker, "I-A", PTSubjectTeacherActivity.class);
        RecyclerView rows = teachers.findViewById(R.id.recyclerTeacher);
        // I-A has 4 subjects, and the wait also needs row 0 laid out so its edit field exists.
        waitFor(() -> teachers.subjectTeacherList.size() == 4 && rows.findViewHolderForAdapterPosition(0) != null);
        ((PTSubjectTeacherAdapter.TeacherViewHolder) rows.findViewHolderForAdapterPosition(0)).edtTeacherName.setText("Meera Iyer");
        teachers.findViewById(R.id.btnSave).performClick();
        waitFor(() -> "Subject teachers saved".equals(ShadowToast.getTextOfLatestToast()));
        // The saved name is read from the server row, not from the screen.
        assertEquals("Meera Iyer", row(server, "subjectTeachers", "subjectId", "1").get("teacherName").getAsString());

        STHomeActivity home = student("S201", "stud201");
        STTeacherActivity seen = tile(home, "Subject Teachers", STTeacherActivity.class);
        waitFor(() -> seen.teacherList.size() == 4);
        // The student's teacher list and time table both show the saved name in their first
        // entries.
        assertEquals("Meera Iyer", seen.teacherList.get(0).getTeacherName());
        STTimeTableActivity timeTable = tile(home, "Time Table", STTimeTableActivity.class);
        waitFor(() -> timeTable.itemList.size() == 3);
        assertEquals("Meera Iyer", timeTable.itemList.get(0).getTeacherName());
    }

    @Test
    public void aBlankSubjectTeacherIsRefusedWithTheServersMessage() throws Exception {
        PTStudentClassActivity picker = open(staff(), PTStudentClassActivity.class, R.string.subject_teacher, "subject_teacher");
        // II-A has 3 subjects, and its third row is the one for subjectId 7.
        PTSubjectTeacherActivity teachers = pickClass(picker, "II-A", PTSubjectTeacherActivity.class);
        RecyclerView rows = teachers.findViewById(R.id.recyclerTeacher);
        waitFor(() -> teachers.subjectTeacherList.size() == 3 && rows.findViewHolderForAdapterPosition(2) != null);
        ((PTSubjectTeacherAdapter.TeacherViewHolder) rows.findViewHolderForAdapterPosition(2)).edtTeacherName.setText(" ");
        teachers.findViewById(R.id.btnSave).performClick();
        // The refusal's toast names the subject whose teacher is blank.
        waitFor(() -> "Please enter the teacher of Mathematics".equals(ShadowToast.getTextOfLatestToast()));
        // The stored teacher of subjectId 7 is unchanged.
        assertEquals("Ajay Singh", row(server, "subjectTeachers", "subjectId", "7").get("teacherName").getAsString());
    }

    @Test
    public void savingSendsTheRowsOffScreenToo() throws Exception {
        PTStudentClassActivity picker = open(staff(), PTStudentClassActivity.class, R.string.subject_teacher, "subject_teacher");
        PTSubjectTeacherActivity teachers = pickClass(picker, "I-A", PTSubjectTeacherActivity.class);
        RecyclerView rows = teachers.findViewById(R.id.recyclerTeacher);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // the list shows one row only
        ((LinearLayout.LayoutParams) rows.getLayoutParams()).weight = 0;
        // The height of one row lets only one row be laid out.
        rows.getLayoutParams().height = rows.findViewHolderForAdapterPosition(0).itemView.getHeight();
        rows.requestLayout();
        // Row 2 has no holder once it is off the screen.
        waitFor(() -> rows.findViewHolderForAdapterPosition(2) == null);
        ((PTSubjectTeacherAdapter.TeacherViewHolder) rows.findViewHolderForAdapterPosition(0)).edtTeacherName.setText("Meera Iyer");
        teachers.findViewById(R.id.btnSave).performClick();
        waitFor(() -> "Subject teachers saved".equals(ShadowToast.getTextOfLatestToast()));
        // Row 0 was edited on the screen, and its new name is stored.
        assertEquals("Meera Iyer", row(server, "subjectTeachers", "subjectId", "1").get("teacherName").getAsString());
        // Subject 4's row was never laid out, and its stored name is still "Neha Gupta" after the
        // save.
        assertEquals("Neha Gupta", row(server, "subjectTeachers", "subjectId", "4").get("teacherName").getAsString());
    }

    @Test
    public void subjectTeachersNotAllSavedAreReportedAsFailed() throws Exception {
        PTStudentClassActivity picker = open(staff(), PTStudentClassActivity.class, R.string.subject_teacher, "subject_teacher");
        PTSubjectTeacherActivity teachers = pickClass(picker, "I-A", PTSubjectTeacherActivity.class);
        // Four subjects mean four edit calls per save.
        waitFor(() -> teachers.subjectTeacherList.size() == 4);
        String failed = teachers.getString(R.string.api_error);
        // the server answers an HTTP error
        Function<Map<String, String>, Object> edit = server.calls.remove("getPTEditSubjectTeacher");
        teachers.findViewById(R.id.btnSave).performClick();
        // A failed save must both show the error and hide the progress dialog.
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()) && !teachers.progressDialog.isShowing());

        // three rows are saved, the last one is not answered within ten seconds
        ShadowToast.reset();
        // The latch holds the fourth call until it is released.
        CountDownLatch late = new CountDownLatch(1);
        AtomicInteger calls = new AtomicInteger();
        server.calls.put("getPTEditSubjectTeacher", p -> {
            try {
                // Only the fourth call waits, up to 20 seconds, and calls 1 to 3 answer at once
                // through the kept handler.
                if (calls.incrementAndGet() == 4) late.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return edit.apply(p);
        });
        teachers.findViewById(R.id.btnSave).performClick();
        // updatedCount reaching 3 shows the first three rows were answered while the fourth still
        // waits.
        waitFor(() -> teachers.updatedCount == 3);
        // This moves the main looper's clock on by ten seconds, running whatever the screen
        // scheduled within that time.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Releasing the latch lets the waiting call finish instead of holding a server thread for
        // up to 20 seconds.
        late.countDown();
        // With one of four rows unanswered, the save is reported with the same error toast as an
        // HTTP failure.
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staffViewAClassesSyllabusAndTimeTable() throws Exception {
        PTDashboardActivityNew dashboard = staff();
        // The syllabus action "syllabusclass" gives a class picker that opens the syllabus screen;
        // II-A lists 2 entries.
        PTSyllabusActivity syllabus = pickClass(open(dashboard, PTStudentClassActivity.class, R.string.exam_syllabus, "syllabusclass"), "II-A", PTSyllabusActivity.class);
        waitFor(() -> syllabus.syllabusList.size() == 2);
        assertTrue(syllabus.syllabusList.get(1).getDescription().contains("tables of 2 to 5"));

        PTStudentTimeTableActivity timeTable = pickClass(open(dashboard, PTStudentClassActivity.class, R.string.student_time_table, "time_table"), "I-A", PTStudentTimeTableActivity.class);
        waitFor(() -> timeTable.timeTableList.size() == 3);
        RecyclerView list = timeTable.findViewById(R.id.recyclerList);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, 1);
        assertEquals("08:40 - 09:20", ((TextView) holder.itemView.findViewById(R.id.textTime)).getText().toString());
    }
}

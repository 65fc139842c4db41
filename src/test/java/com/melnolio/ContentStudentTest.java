/*
 * Drives the student screens under Robolectric against the stub school server from ServerTestBase.
 * Each test logs in as student S201 and reaches a screen by building the home tile or drawer-row
 * adapter for one label and clicking it. It then waits for the loaded content and checks WebView
 * HTML, list sizes, calendar cells or stub table rows. The static helpers keep no state of their
 * own. Tests that change server.calls or server tables do so before opening the screen that calls
 * the server, so the screen sees the change.
 */
package com.melnolio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.melnolio.adapter.SchoolContentAdapter;
import com.melnolio.adapter.UserMenuAdapter;
import com.melnolio.model.MenuItemModel;
import com.melnolio.model.StudentTab;
import com.melnolio.stub.SchoolServer;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the student's school and content screens, reached from the home screen's tiles and menu. */
public class ContentStudentTest extends ServerTestBase {

    /** Taps the home screen's tile with this label (SchoolContentAdapter routes by label) and opens its screen. */
    static <T extends Activity> T tile(Activity home, String label, Class<T> screen) {
        // Only the label is set on the tab, and it is the sole entry, so position 0 is the tile
        // for this label and every other StudentTab field keeps its default.
        ArrayList<StudentTab> tabs = new ArrayList<>();
        StudentTab tab = new StudentTab();
        tab.setItemName(label);
        tabs.add(tab);
        RecyclerView.Adapter adapter = new SchoolContentAdapter(home, tabs);
        // The row is created and bound by hand against a throwaway FrameLayout parent instead of
        // laying out the home grid, so the click reaches exactly this label's row; view type 0 is
        // the type requested.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(home), 0);
        adapter.bindViewHolder(holder, 0);
        // The click must come first: next(...) is then expected to open the screen that this click
        // started from home.
        holder.itemView.findViewById(R.id.cardContent).performClick();
        return next(home, screen);
    }

    /** Taps the home screen's drawer entry with this label (UserMenuAdapter) and opens its screen. */
    static <T extends Activity> T menu(Activity home, String label, Class<T> screen) {
        ArrayList<MenuItemModel> items = new ArrayList<>();
        MenuItemModel item = new MenuItemModel();
        item.setMenuName(label);
        item.setMenuDrawable(R.drawable.ic_notification_icon);
        items.add(item);
        RecyclerView.Adapter adapter = new UserMenuAdapter(home, items, true);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(home), 0);
        adapter.bindViewHolder(holder, 0);
        // Drawer rows are clicked on linearRow, unlike the tile's cardContent.
        holder.itemView.findViewById(R.id.linearRow).performClick();
        return next(home, screen);
    }

    /**
     * Counts the RecyclerView's rows, or 0 while no adapter is attached yet. Because of that
     * fallback it can be polled inside waitFor before the screen's data has arrived.
     */
    static int items(Activity screen, int recyclerId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(recyclerId)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Reads the HTML most recently passed to loadDataWithBaseURL on that WebView, or null if
     * nothing has been loaded that way. Callers poll for non-null before checking the contents.
     */
    static String web(Activity screen, int webViewId) {
        var loaded = shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadDataWithBaseURL();
        return loaded == null ? null : loaded.data;
    }

    /** The text of the list's rows as laid out (CircularAdapter shows each row's html in a WebView). */
    static String firstText(Activity screen) throws InterruptedException {
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        // The adapter is only checked after waiting, because the screen may not have attached one
        // before its data loads.
        waitFor(() -> recycler.getAdapter() != null);
        // Position 0 is created and bound directly, so only the first row's HTML is returned.
        RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, 0);
        ((RecyclerView.Adapter) recycler.getAdapter()).bindViewHolder(holder, 0);
        return shadowOf((WebView) holder.itemView.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    static void awaitIdle(Activity screen) throws InterruptedException {
        // Returns once the latest dialog, such as a loading dialog, is hidden or gone, and at once
        // when no dialog has been shown.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Linear scan of a stub table for the first row whose field, read as a string, equals value;
     * returns null when none matches. value must be non-null, and each row scanned must have the
     * field.
     */
    static JsonObject row(SchoolServer server, String table, String field, String value) {
        for (com.google.gson.JsonElement e : server.table(table)) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    static STHomeActivity student(String token, String password) throws InterruptedException {
        // Returns the STHomeActivity that loginAs opens for these credentials.
        return loginAs(token, password, STHomeActivity.class);
    }

    @Test
    public void administratorsPageShowsTheSchoolsAdministrator() throws Exception {
        // The WebView is polled because the administrator text arrives from a server call after
        // the screen opens.
        STAdministratorActivity admin = tile(student("S201", "stud201"), "Administrator", STAdministratorActivity.class);
        waitFor(() -> web(admin, R.id.webView) != null);
        assertTrue(web(admin, R.id.webView).contains("Asha Verma, Principal"));
    }

    @Test
    public void leavingTheAdministratorsPageWhileItLoadsClosesItsDialog() throws Exception {
        // The login supplies the session; the administrator screen is then built directly rather
        // than through its tile.
        student("S201", "stud201");
        CountDownLatch answer = new CountDownLatch(1);
        // The stub's usual handler is kept and wrapped, so the answer is unchanged but comes only
        // after the latch opens or 10 seconds pass. This keeps the call in flight while the screen
        // is torn down.
        Function<Map<String, String>, Object> page = server.calls.get("getSTAdministrator");
        server.calls.put("getSTAdministrator", p -> {
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still answers, so an interrupted wait does not
                // leave the call without a reply.
                Thread.currentThread().interrupt();
            }
            return page.apply(p);
        });
        ActivityController<STAdministratorActivity> controller = Robolectric.buildActivity(STAdministratorActivity.class).setup();
        // The dialog showing right after setup shows the call is still pending at this point.
        assertTrue(controller.get().progressDialog.isShowing());
        // The full teardown runs while the answer is held back; only then is the answer released,
        // so the check below covers a screen left with its call out.
        controller.pause().stop().destroy();
        answer.countDown();
        assertFalse(controller.get().progressDialog.isShowing());
    }

    @Test
    public void newsCircularKnowledgeToursPtmQuizAndSchoolPagesShowTheSchoolsTexts() throws Exception {
        STHomeActivity home = student("S201", "stud201");
        // News, Notice Board and School Tour come from the drawer and Knowledge from a tile; all
        // open STBasicActivity, and firstText reads the first row's HTML.
        STBasicActivity news = menu(home, "News", STBasicActivity.class);
        assertTrue(firstText(news).contains("district football cup"));
        assertTrue(firstText(menu(home, "Notice Board", STBasicActivity.class)).contains("annual maintenance"));
        assertTrue(firstText(menu(home, "School Tour", STBasicActivity.class)).contains("planetarium"));
        assertTrue(firstText(tile(home, "Knowledge", STBasicActivity.class)).contains("Well begun is half done."));
        // PTM and Quiz are per class: Anil is in I-A
        assertTrue(firstText(menu(home, "PTM", STBasicActivity2.class)).contains("for I-A"));
        // Quiz opens the same per-class screen as PTM, STBasicActivity2.
        assertTrue(firstText(tile(home, "Quiz", STBasicActivity2.class)).contains("largest planet"));
        // Each pair is a tile label and a phrase its page must contain; all four open
        // STSchoolBasicActivity, which shows its text in webView1.
        String[][] pages = {{"Vehicle", "Route 1"}, {"Rules", "7:55 am"}, {"School-Desk", "front office"}, {"Fees Structure", "Rs 2,400"}};
        for (String[] page : pages) {
            STSchoolBasicActivity screen = tile(home, page[0], STSchoolBasicActivity.class);
            // screen is a fresh local on each pass, so the lambda polls this pass's screen.
            waitFor(() -> web(screen, R.id.webView1) != null);
            assertTrue(page[0], web(screen, R.id.webView1).contains(page[1]));
        }
    }

    /** A day of the shown month as dd-MM-yyyy. */
    static String day(Calendar month, int day) {
        // The Calendar is cloned so the caller's month is not moved. Calendar is lenient by
        // default, so a day past the month's end rolls into the next month. For example, day 5
        // formats as "05-" followed by the month's MM-yyyy.
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(c.getTime());
    }

    /**
     * Fills one events row with the fields the stub serves; schoolId is fixed to 49, as in the
     * other rows these tests add.
     */
    static void addEvent(JsonObject row, String id, String type, String from, String to, String description) {
        row.addProperty("eventId", id);
        row.addProperty("schoolId", "49");
        row.addProperty("type", type);
        row.addProperty("fromDate", from);
        row.addProperty("toDate", to);
        row.addProperty("description", description);
    }

    /** The days of the calendar marked with this type. */
    static List<String> marked(View calendar, String type) {
        List<String> days = new ArrayList<>();
        collect(calendar, type, days);
        return days;
    }

    /**
     * Depth-first walk that collects the text of each TextView whose content description equals
     * type, in child order. String.equals is used, so the description must be a String with the
     * same text.
     */
    private static void collect(View view, String type, List<String> days) {
        if (view instanceof TextView && type.equals(view.getContentDescription())) days.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, days);
        }
    }

    @Test
    public void holidaysAndEventsCalendarMarksTheMonthFiltersAndMovesMonth() throws Exception {
        while (server.table("events").size() > 0) server.table("events").remove(0);
        // The events table has just been emptied, so only the three rows added here exist. The
        // months are taken from the current date so the test runs in any month: a holiday from day
        // 27 of last month to day 2 of this month, an event on days 10-11, and a holiday on day 5
        // of next month.
        Calendar now = Calendar.getInstance();
        Calendar last = (Calendar) now.clone();
        last.add(Calendar.MONTH, -1);
        Calendar next = (Calendar) now.clone();
        next.add(Calendar.MONTH, 1);
        for (Object[] e : new Object[][]{{"1", "holiday", day(last, 27), day(now, 2), "Break"}, {"2", "event", day(now, 10), day(now, 11), "Sports meet"},
                {"3", "holiday", day(next, 5), day(next, 5), "Founders' day"}}) {
            JsonObject row = new JsonObject();
            addEvent(row, (String) e[0], (String) e[1], (String) e[2], (String) e[3], (String) e[4]);
            server.table("events").add(row);
        }
        STHolidaysEventCalendarActivity calendar = menu(student("S201", "stud201"), "Holidays/Events", STHolidaysEventCalendarActivity.class);
        // Two entries are expected: the break that reaches into this month and the sports meet,
        // but not next month's holiday.
        waitFor(() -> items(calendar, R.id.recyclerEventList) == 2);
        // the break from last month marks only this month's days
        assertEquals(List.of("1", "2"), marked(calendar.eventCalendar, "holiday"));
        // The event row marks exactly days 10 and 11.
        assertEquals(List.of("10", "11"), marked(calendar.eventCalendar, "event"));

        // The holiday filter leaves one row in the list, so the first entry of itemList is the
        // break.
        calendar.findViewById(R.id.linearHoliday).performClick();
        waitFor(() -> items(calendar, R.id.recyclerEventList) == 1);
        assertEquals("Break", calendar.itemList.get(0).getDescription());

        // ">" is the calendar's next-month control, found by its exact text. After moving, only
        // day 5 is marked, and the list holds next month's holiday.
        clickText(calendar.eventCalendar, ">");
        waitFor(() -> marked(calendar.eventCalendar, "holiday").equals(List.of("5")));
        assertEquals("Founders' day", calendar.itemList.get(0).getDescription());
    }

    /**
     * findViewsWithText matches case-insensitively on substrings, so the loop clicks only the
     * first view whose text is exactly equal, and fails the test if there is none.
     */
    static void clickText(View view, String text) {
        List<View> found = new ArrayList<>();
        // The raw cast lets the List be passed where an ArrayList is declared; found is an
        // ArrayList at run time, so the call accepts it.
        view.findViewsWithText((ArrayList<View>) (List) found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** A picked image as the device's picker returns it. */
    static Intent pickedImage() throws Exception {
        // Writes the fixed base64-decoded bytes to picked.png in the app cache, overwriting it on
        // each call. It returns a result intent whose data is that file's URI, as a picker's
        // result carries it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mOQi1qAFTEMLQkAOd1GATzaamsAAAAASUVORK5CYII="));
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    @Test
    public void profileEditOfEmailMobileAndPhotoIsStoredAndShownAgain() throws Exception {
        STHomeActivity home = student("S201", "stud201");
        STProfileActivity profile = tile(home, "Profile", STProfileActivity.class);
        TextView email = profile.findViewById(R.id.textEmailId);
        // The email label is empty until the profile call returns, so it is polled before the name
        // and birth date from the same response are read.
        waitFor(() -> email.getText().length() > 0);
        assertEquals("Anil Sharma", ((TextView) profile.findViewById(R.id.textName)).getText().toString());
        assertEquals("14-03-2015", ((TextView) profile.findViewById(R.id.textDOB)).getText().toString());

        // opened(...) clicks the edit icon and yields the dialog it showed; edtUpdate takes the
        // new value and textSave submits it.
        Dialog edit = opened(profile.findViewById(R.id.imgEditEmail), Dialog.class);
        ((EditText) edit.findViewById(R.id.edtUpdate)).setText("anil.sharma@example.com");
        edit.findViewById(R.id.textSave).performClick();
        // Saving only counts once the label on the screen shows the new email.
        waitFor(() -> email.getText().toString().equals("anil.sharma@example.com"));

        edit = opened(profile.findViewById(R.id.imgEditMobile), Dialog.class);
        ((EditText) edit.findViewById(R.id.edtUpdate)).setText("9822200201");
        edit.findViewById(R.id.textSave).performClick();
        waitFor(() -> ((TextView) profile.findViewById(R.id.textMobileNumber)).getText().toString().equals("9822200201"));
        // The toast is checked after the mobile edit, the later of the two text edits.
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());

        profile.findViewById(R.id.imgEdit).performClick();
        // The picker intent started by imgEdit is answered with RESULT_OK and the cached file, as
        // if the user had chosen it.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, pickedImage());
        // The upload is confirmed through the stored profile-image preference, which must come to
        // contain the server's file path for user 201.
        waitFor(() -> AppPreferences.getPrefs(profile).getStringValue("st_profile_img_url").contains("/files/profile-201-"));

        // shown again when the profile is opened anew
        STProfileActivity again = tile(home, "Profile", STProfileActivity.class);
        // A fresh profile screen reloads from the server, so matching values show the edits were
        // stored rather than only shown.
        waitFor(() -> ((TextView) again.findViewById(R.id.textEmailId)).getText().toString().equals("anil.sharma@example.com"));
        assertEquals("9822200201", ((TextView) again.findViewById(R.id.textMobileNumber)).getText().toString());
        // objModel holds the parsed profile response; the stored image name must end in .jpg even
        // though the picked file was named .png.
        assertTrue(again.objModel.getData().getProfile().endsWith(".jpg"));
    }

    @Test
    public void profileEditRefusedByTheServerKeepsTheOldValue() throws Exception {
        STProfileActivity profile = tile(student("S201", "stud201"), "Profile", STProfileActivity.class);
        TextView mobile = profile.findViewById(R.id.textMobileNumber);
        waitFor(() -> mobile.getText().length() > 0);
        Dialog edit = opened(profile.findViewById(R.id.imgEditMobile), Dialog.class);
        ((EditText) edit.findViewById(R.id.edtUpdate)).setText("98222-0020");
        edit.findViewById(R.id.textSave).performClick();
        waitFor(() -> "Please enter a valid mobile number".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("9811100201", mobile.getText().toString());
        assertEquals("9811100201", row(server, "users", "userId", "201").get("mobile").getAsString());
    }

    @Test
    public void profileEditsAfterAFailedLoadAndAPickedFileThatIsNoImageAreReported() throws Exception {
        STHomeActivity home = student("S201", "stud201");
        STProfileActivity profile = tile(home, "Profile", STProfileActivity.class);
        waitFor(() -> ((TextView) profile.findViewById(R.id.textEmailId)).getText().length() > 0);
        // A text file is returned as the picked file; with invalid image data disallowed below, no
        // bitmap can be made from it, so the app shows file_unreadable.
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.writeString(text.toPath(), "not an image");
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap from such data
        profile.findViewById(R.id.imgEdit).performClick();
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals(profile.getString(R.string.file_unreadable), ShadowToast.getTextOfLatestToast());

        // the profile answers an error (no body): its panel shows, with nothing to edit
        server.calls.remove("getSTProfileDetail");
        // With the profile handler removed, this screen has no loaded profile, yet its panel still
        // becomes visible.
        STProfileActivity failed = tile(home, "Profile", STProfileActivity.class);
        waitFor(() -> failed.findViewById(R.id.relProfile).getVisibility() == View.VISIBLE);
        // The toast is reset before each click, so the api_error read afterwards must come from
        // that click and not from the one before it.
        for (int edit : new int[]{R.id.imgEditEmail, R.id.imgEditMobile}) {
            ShadowToast.reset();
            failed.findViewById(edit).performClick();
            assertEquals(failed.getString(R.string.api_error), ShadowToast.getTextOfLatestToast());
        }
        failed.findViewById(R.id.imgEdit).performClick();
        // Picking a photo on the failed profile is refused the same way as the text edits.
        shadowOf(failed).receiveResult(shadowOf(failed).getNextStartedActivity(), Activity.RESULT_OK, pickedImage());
        assertEquals(failed.getString(R.string.api_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryOpensTheTappedImageFullScreenAndSwipes() throws Exception {
        STSchoolGalleryActivity gallery = tile(student("S201", "stud201"), "Gallery", STSchoolGalleryActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.recyclerGalleryList);
        // The stub serves two gallery images; row 1 is bound and clicked so the full view must
        // open on the tapped image.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        ((RecyclerView.Adapter) grid.getAdapter()).bindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.imgGallery).performClick();
        // The pager starts at index 1 and holds both images.
        FullImageViewActivity full = next(gallery, FullImageViewActivity.class);
        ViewPager pager = full.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        List<String> titles = new ArrayList<>();
        // ViewPager only has children for pages it has created; with two pages around item 1 both
        // exist, so both titles can be collected.
        for (int i = 0; i < pager.getChildCount(); i++) titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.textTittle)).getText().toString());
        assertTrue(titles.containsAll(List.of("Annual day 2026", "Tree plantation drive")));
        pager.setCurrentItem(0);
        assertEquals(0, pager.getCurrentItem());
        // galleryList is static and read through the class; its image paths must have been made
        // absolute with APIClient.BASE_URL.
        assertTrue(STSchoolGalleryActivity.galleryList.get(0).getImage().startsWith(APIClient.BASE_URL + "files/gallery-"));
    }

    @Test
    public void timeTableSyllabusTeachersMapPrayerTimingAndUniformShowTheClassAndSchool() throws Exception {
        STHomeActivity home = student("S201", "stud201");
        // Each screen is opened from its tile and its list field polled until it reaches the
        // number of rows the stub serves.
        STTimeTableActivity timeTable = tile(home, "Time Table", STTimeTableActivity.class);
        waitFor(() -> timeTable.itemList.size() == 3);
        assertEquals("English", timeTable.itemList.get(0).getSubjectName());
        assertEquals("08:00", timeTable.itemList.get(0).getFromTime());
        STSyllabusActivity syllabus = tile(home, "Syllabus", STSyllabusActivity.class);
        waitFor(() -> syllabus.syllabusList.size() == 3);
        STTeacherActivity teachers = tile(home, "Subject Teachers", STTeacherActivity.class);
        waitFor(() -> teachers.teacherList.size() == 4);
        assertEquals("Neha Gupta", teachers.teacherList.get(3).getTeacherName());
        STSchoolMapActivity map = tile(home, "Map", STSchoolMapActivity.class);
        waitFor(() -> map.placeList.size() == 1);
        // Map and Uniform/Book-Stores open the same STSchoolMapActivity, yet load different places
        // (one and two), so the label decides what is fetched.
        STSchoolMapActivity stores = tile(home, "Uniform/Book-Stores", STSchoolMapActivity.class);
        waitFor(() -> stores.placeList.size() == 2);
        STSchoolPrayerActivity prayer = tile(home, "Prayer", STSchoolPrayerActivity.class);
        waitFor(() -> prayer.prayerList.size() == 2);
        STSchoolTimingActivity timing = tile(home, "School Timings", STSchoolTimingActivity.class);
        // Timings and Uniform show their text in webContent, not webView1.
        waitFor(() -> web(timing, R.id.webContent) != null);
        assertTrue(web(timing, R.id.webContent).contains("7:30 am"));
        STSchoolUniformActivity uniform = tile(home, "Uniform", STSchoolUniformActivity.class);
        waitFor(() -> web(uniform, R.id.webContent) != null);
        assertTrue(web(uniform, R.id.webContent).contains("navy tie"));
    }
}

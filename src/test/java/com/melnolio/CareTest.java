/*
 * Covers the staff and student screens for buses, remarks and queries under Robolectric against
 * the base class's test server, and holds the list and text helpers that the search tests also
 * use. row lays a RecyclerView out on a fixed surface so holders exist to read, count gives an
 * adapter's size or -1 before any adapter is set, and open starts a screen with string extras and
 * returns the built activity. For the route screen, a reflective proxy answers the Google Maps
 * delegate calls and records each polyline drawn. Tests seed or edit server tables and the
 * Firebase query node, wait on view state, then assert.
 */
package com.melnolio;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonObject;
import com.google.firebase.database.FirebaseDatabase;
import com.melnolio.activity.PTBusActivity;
import com.melnolio.activity.PTClassStudentQueryActivity;
import com.melnolio.activity.PTClassStudentRemarkActivity;
import com.melnolio.activity.PTQueryActivity;
import com.melnolio.activity.PTRemarkActivity;
import com.melnolio.activity.STRemarkActivity;
import com.melnolio.activity.PTBusDetailActivity;
import com.melnolio.activity.PTBusNewMessageActivity;
import com.melnolio.activity.PTBusStudentActivity;
import com.melnolio.activity.STVehicleInfoActivity;
import com.melnolio.adapter.PTDashboardActivityNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buses and their routes: staff list, details, students, messages; the student's vehicle information. */
public class CareTest extends ServerTestBase {

    /** The row view at a position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        // Exact measure specs of 1080 by 5000 make the list create holders for its visible
        // positions, and the tall height keeps the few rows in these tests on screen; a position
        // that gets no holder makes the itemView read throw a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // -1 marks a list whose adapter is not set yet, as opposed to an empty adapter's 0, so a
        // wait for a given count cannot pass before loading starts.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The screen the given one starts with this intent, as a tile or menu item sends it. */
    static <T extends Activity> T open(Activity from, Class<T> screen, String... extras) {
        Intent intent = new Intent(from, screen);
        // Extras are read as name/value pairs; the i + 1 bound ignores a trailing name that has no
        // value.
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // The intent is started from the given screen, and next then returns the started activity
        // of the wanted class.
        from.startActivity(intent);
        return next(from, screen);
    }

    /** Bus list (dashboard tile 51), then the first bus's details. */
    private PTBusDetailActivity busDetail(int position) throws Exception {
        // This logs in as staff and opens the bus list straight from the dashboard, without
        // tapping the tile.
        PTBusActivity buses = open(loginAs("P101", "admin101", PTDashboardActivityNew.class), PTBusActivity.class);
        waitFor(() -> count(buses, R.id.recyclerClass) == 3);
        // The position chooses which bus row's name is tapped.
        row(buses.findViewById(R.id.recyclerClass), position).findViewById(R.id.textClassName).performClick();
        PTBusDetailActivity detail = next(buses, PTBusDetailActivity.class);
        // The load is treated as finished once the detail screen's latest dialog closes, so
        // callers read the screen fully loaded.
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        return detail;
    }

    @Test
    public void staffSeesBusesDetailsMessagesAndStudents() throws Exception {
        PTBusDetailActivity detail = busDetail(0);
        assertEquals("Bus 1", text(detail, R.id.busName));
        assertEquals("Suresh Yadav", text(detail, R.id.driverName));
        // The first bus has one message, and its tracking link is visible; the van opened later
        // shows the opposite case.
        assertEquals(1, count(detail, R.id.recyclerView));
        assertEquals("Bus 1 will leave at 7:15 from tomorrow", text(row(detail.findViewById(R.id.recyclerView), 0), R.id.msg));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.trackBusTxt).getVisibility());

        detail.findViewById(R.id.student).performClick();
        PTBusStudentActivity students = next(detail, PTBusStudentActivity.class);
        waitFor(() -> count(students, R.id.recyclerView) == 2);
        RecyclerView list = students.findViewById(R.id.recyclerView);
        assertEquals("Anil Sharma", text(row(list, 0), R.id.studentName));
        assertEquals("Class : I-A", text(row(list, 1), R.id.className));
    }

    @Test
    public void busDetailsReopenedWithoutTheBusListClose() throws Exception {
        // Clearing the static list leaves position 0 with no bus, and the detail screen then
        // finishes during create.
        PTBusActivity.busList.clear();                      // as after the process was killed
        PTBusDetailActivity detail = Robolectric.buildActivity(PTBusDetailActivity.class, new Intent().putExtra("position", 0)).setup().get();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void queriesResumedBeforeTheirLoadEndsLeaveNoDialogShowing() throws Exception {
        PTDashboardActivityNew home = loginAs("P101", "admin101", PTDashboardActivityNew.class);
        ActivityController<PTClassStudentQueryActivity> inbox = Robolectric.buildActivity(PTClassStudentQueryActivity.class, new Intent(home, PTClassStudentQueryActivity.class)).setup();
        // Each resume starts a load with a progress dialog, and the second pause/resume comes
        // while the first load is still out; both dialogs have to end up closed.
        inbox.pause().resume();
        // The first dialog is kept because the second resume's dialog replaces it as the latest
        // one.
        Dialog first = ShadowDialog.getLatestDialog();
        inbox.pause().resume();                             // before the load of the first resume has answered
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(first.isShowing());
    }

    @Test
    public void messageWithSmsReachesTheStudentsOfTheChosenBus() throws Exception {
        PTBusActivity buses = open(loginAs("P101", "admin101", PTDashboardActivityNew.class), PTBusActivity.class);
        waitFor(() -> count(buses, R.id.recyclerClass) == 3);
        buses.findViewById(R.id.newMessage).performClick();
        PTBusNewMessageActivity compose = next(buses, PTBusNewMessageActivity.class);
        ((CheckBox) row(compose.findViewById(R.id.recyclerView), 0).findViewById(R.id.checkbox)).performClick();
        ((EditText) compose.findViewById(R.id.editText)).setText("Bus 1 is 20 minutes late today");
        ((CheckBox) compose.findViewById(R.id.sendSms)).setChecked(true);
        // The first bus is ticked, the text is entered and SMS is checked before submitting; the
        // toast then counts one bus and two parents reached by SMS.
        compose.findViewById(R.id.submitButton).performClick();
        waitFor(() -> "Message sent to 1 bus and by SMS to 2 parents".equals(ShadowToast.getTextOfLatestToast()));
        // The SMS side effect is checked in the server's outbox table: two rows, the first one to
        // the first student's mobile.
        assertEquals(2, server.table("smsOutbox").size());
        assertEquals("9811100201", server.table("smsOutbox").get(0).getAsJsonObject().get("mobile").getAsString());

        // A student on that bus logs in afterwards and sees the new message as the first row of
        // the vehicle information list.
        STVehicleInfoActivity info = open(loginAs("S201", "stud201", STHomeActivity.class), STVehicleInfoActivity.class);
        waitFor(() -> count(info, R.id.recyclerView) == 2 && info.findViewById(R.id.tableBus).getVisibility() == View.VISIBLE);
        assertEquals("Bus 1", text(info, R.id.busName));
        assertEquals("Bus 1 is 20 minutes late today", text(row(info.findViewById(R.id.recyclerView), 0), R.id.remark_message));
    }

    @Test
    public void sendingNeedsABusAndText_busWithoutTrackerHidesTracking_studentWithoutBusIsTold() throws Exception {
        PTBusActivity buses = open(loginAs("P101", "admin101", PTDashboardActivityNew.class), PTBusActivity.class);
        waitFor(() -> count(buses, R.id.recyclerClass) == 3);
        buses.findViewById(R.id.newMessage).performClick();
        PTBusNewMessageActivity compose = next(buses, PTBusNewMessageActivity.class);
        // The empty-text toast is checked without waiting, so this rejection shows at once on
        // submit.
        compose.findViewById(R.id.submitButton).performClick();
        assertEquals("Can't send Empty Message", ShadowToast.getTextOfLatestToast());
        ((EditText) compose.findViewById(R.id.editText)).setText("Hello");
        compose.findViewById(R.id.submitButton).performClick();
        // With text but no bus selected, the rejection is awaited; the busMessages table holds two
        // rows after this send.
        waitFor(() -> "Select at least one bus".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.table("busMessages").size());

        // busDetail logs in again and opens the third bus, whose tracking link has to be hidden.
        PTBusDetailActivity van = busDetail(2);
        assertEquals("Van 3", text(van, R.id.busName));
        assertEquals(View.GONE, van.findViewById(R.id.trackBusTxt).getVisibility());

        // Toasts are reset so the wait below can match only the student's own toast.
        ShadowToast.reset();
        STVehicleInfoActivity info = open(loginAs("S204", "stud204", STHomeActivity.class), STVehicleInfoActivity.class);
        waitFor(() -> ShadowToast.showedToast("No bus is assigned to you."));
        assertEquals(View.GONE, info.findViewById(R.id.tableBus).getVisibility());
    }

    /** A map that records what the screen draws on it (Google Play services, which draws maps, is absent). */
    static GoogleMap recordingMap(List<PolylineOptions> lines) {
        // The camera update factory is given a proxy delegate through zza, so the screen's camera
        // calls have something to answer them.
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) fake(ICameraUpdateFactoryDelegate.class, null));
        // The map wraps a proxy delegate that appends every drawn polyline to the given list.
        return new GoogleMap((IGoogleMapDelegate) fake(IGoogleMapDelegate.class, lines));
    }

    static Object fake(Class<?> type, List<PolylineOptions> lines) {
        // Each call is answered by method name and return type: addPolyline records its options
        // argument, interface results become further proxies sharing the same list, and boolean,
        // int and float results get false or zero.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("addPolyline")) lines.add((PolylineOptions) args[0]);
            Class<?> r = method.getReturnType();
            // A nested proxy for interface results lets calls on a returned delegate keep working
            // instead of hitting null.
            if (r.isInterface()) return fake(r, lines);
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            // Every other return type, object types included, gets null.
            return null;
        });
    }

    @Test
    public void routeOfTodayAndTheTwoDaysBeforeIsDrawnFromTheTrackerData() throws Exception {
        PTBusDetailActivity detail = busDetail(0);
        detail.findViewById(R.id.trackBusTxt).performClick();
        RoutesActivity routes = next(detail, RoutesActivity.class);
        // the spinner's first selection, reported once laid out, fetches a route before the map is given
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The first route load, fetched before any map is set, has to finish before the recording
        // map is swapped in.
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        List<PolylineOptions> lines = new ArrayList<>();
        // The private map field is replaced by reflection, because Play services is not there to
        // supply the map itself.
        Field map = RoutesActivity.class.getDeclaredField("map");
        map.setAccessible(true);
        map.set(routes, recordingMap(lines));

        Spinner dates = routes.findViewById(R.id.dateSpn);
        // There are three dates, today's being the last item and the one selected first.
        assertEquals(3, dates.getCount());
        assertEquals(java.time.LocalDate.now().toString(), dates.getItemAtPosition(2));
        // today, the date shown first, loads as the screen opens; each date picked then draws its own route
        assertEquals(java.time.LocalDate.now().toString(), dates.getSelectedItem());
        // These are the expected point counts of the drawn routes, in the order the loop below
        // picks the dates.
        int[] points = {4, 5, 6}; // yesterday, today, two days ago
        for (int i = 0; i < 3; i++) {
            // The positions picked are (i + 1) % 3, that is 1, 2 and 0 for i = 0, 1 and 2; the
            // listener is called directly so that picking today, which is already selected, still
            // counts as a pick.
            dates.getOnItemSelectedListener().onItemSelected(dates, null, (i + 1) % 3, 0); // the user picks a date
            // This copy is made on each pass because the lambda needs an effectively final value;
            // each pick must add exactly one polyline.
            int drawn = i + 1;
            waitFor(() -> lines.size() == drawn);
            assertEquals(points[i], lines.get(i).getPoints().size());
        }
        // This checks the first point of the last route drawn, the one from two days ago, to
        // within 1e-9.
        assertEquals(28.6129, lines.get(2).getPoints().get(0).latitude, 1e-9);
    }

    static void send(Activity thread, String text) {
        ((EditText) thread.findViewById(R.id.et_text)).setText(text);
        // The text goes into the thread's input before submit is clicked; callers then wait for
        // the list count to grow.
        thread.findViewById(R.id.btn_submit).performClick();
    }

    /** Runs the main looper's tasks one at a time, as a download thread keeps posting to it, until the dialog closes (10 s at most). */
    static void closes(Dialog dialog) {
        // runMainLooperOneTask advances one posted task, so the check after each task stops the
        // loop as soon as the dialog closes, while the deadline ends it if the dialog never
        // closes.
        for (long end = System.currentTimeMillis() + 10_000; dialog.isShowing() && System.currentTimeMillis() < end; ) ShadowLooper.runMainLooperOneTask();
        assertFalse("the dialog stays open", dialog.isShowing());
    }

    static int viewType(Activity activity, int position) {
        // The view type tells which side a message is drawn on: these tests read 1 for the other
        // party's messages and 0 for the viewer's own.
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemViewType(position);
    }

    @Test
    public void teacherWritesARemarkOnAStudentOfHisClassAndTheStudentReplies() throws Exception {
        // dashboard tile 50 "Remarks": the teacher's classes, then the class's students
        PTStudentClassActivity2 classes = open(loginAs("T102", "teach102", PTDashboardActivityNew.class), PTStudentClassActivity2.class,
                "title", "Remarks", "privous_action", "remark");
        // The teacher has a single class in the list.
        waitFor(() -> count(classes, R.id.recyclerClass) == 1);
        row(classes.findViewById(R.id.recyclerClass), 0).findViewById(R.id.textClassName).performClick();
        PTClassStudentRemarkActivity students = next(classes, PTClassStudentRemarkActivity.class);
        TableLayout table = students.findViewById(R.id.tableResult);
        // The table has three rows; row 1 is read, and its second cell holds the student's and
        // parent's names on two lines while its third cell opens the remarks.
        waitFor(() -> table.getChildCount() == 3);
        TableRow anil = (TableRow) table.getChildAt(1);
        assertEquals("Anil Sharma\n(Rakesh Sharma)", ((TextView) anil.getChildAt(1)).getText().toString());
        anil.getChildAt(2).performClick();
        PTRemarkActivity remarks = next(students, PTRemarkActivity.class);
        waitFor(() -> count(remarks, R.id.recyclerView) == 2);
        // The list holds the earlier remark and the student's reply.
        assertEquals(1, viewType(remarks, 1)); // the student's reply, on the other side
        send(remarks, "Anil answered well in class today");
        waitFor(() -> count(remarks, R.id.recyclerView) == 3);
        // The new remark is the third row in the remarks table, with the teacher's id, School as
        // sender type and the class id.
        JsonObject stored = server.table("remarks").get(2).getAsJsonObject();
        assertEquals("102", stored.get("senderId").getAsString());
        assertEquals("School", stored.get("senderType").getAsString());
        assertEquals("1", stored.get("classId").getAsString());

        // attachments whose names have no extension, on the school's remark and on the reply
        for (int i = 0; i < 2; i++) server.table("remarks").get(i).getAsJsonObject().addProperty("image", "homework");
        // Before this student opens the remarks, the first two stored remarks get an attachment
        // name without an extension.
        STRemarkActivity mine = open(loginAs("S201", "stud201", STHomeActivity.class), STRemarkActivity.class, "title", "Remarks", "data", "Remark");
        waitFor(() -> count(mine, R.id.recyclerView) == 3);
        // The attachment view shows even though the name has no extension.
        assertEquals(View.VISIBLE, row(mine.findViewById(R.id.recyclerView), 1).findViewById(R.id.image).getVisibility());
        assertEquals("Anil answered well in class today", text(row(mine.findViewById(R.id.recyclerView), 2), R.id.remark_message));
        assertEquals(1, viewType(mine, 2));
        // The student's reply becomes the fourth message, drawn as the viewer's own, and it is
        // stored with Student as sender type.
        send(mine, "Thank you");
        waitFor(() -> count(mine, R.id.recyclerView) == 4);
        assertEquals(0, viewType(mine, 3));
        assertEquals("Student", server.table("remarks").get(3).getAsJsonObject().get("senderType").getAsString());
    }

    @Test
    public void studentWithoutRemarksIsTold() throws Exception {
        open(loginAs("S204", "stud204", STHomeActivity.class), STRemarkActivity.class, "title", "Remarks", "data", "Remark");
        // A student with no stored remarks gets a toast instead of a list.
        waitFor(() -> "No remarks yet".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void studentAsksTheQueryStaffWhoSeeItUnreadAndAnswer() throws Exception {
        // The Firebase query node is cleared first, so the thread and its unread counter start
        // from nothing.
        FirebaseDatabase.getInstance().getReference().child("query").setValue(null);
        PTQueryActivity ask = open(loginAs("S201", "stud201", STHomeActivity.class), PTQueryActivity.class);
        Spinner staff = ask.findViewById(R.id.spinnerReceiver);
        waitFor(() -> staff.getAdapter() != null && staff.getAdapter().getCount() == 1);
        assertEquals("Asha Verma (Principal)", staff.getAdapter().getItem(0)); // the staff with the Query tile
        // The question is sent to the only receiver offered, and it becomes the thread's first
        // message.
        send(ask, "When is the next PTM?");
        waitFor(() -> count(ask, R.id.recyclerView) == 1);
        // an attachment: uploaded to the school server, sent as its address
        ask.findViewById(R.id.imgAttach).performClick();
        Uri picked = Uri.parse("content://files/marks.pdf");
        // The content resolver is given bytes for the picked Uri, and the picker's result comes
        // back as RESULT_OK carrying that Uri.
        shadowOf(ask.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("%PDF marks".getBytes()));
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> count(ask, R.id.recyclerView) == 2);
        // The stored file name is read from the server's queryFiles table and then fetched back
        // from BASE_URL, which shows that the picked bytes were uploaded.
        String file = server.table("queryFiles").get(0).getAsJsonObject().get("file").getAsString();
        assertEquals("1-marks.pdf", text(row(ask.findViewById(R.id.recyclerView), 1), R.id.file_name));
        assertEquals("%PDF marks", new String(new URL(com.melnolio.utils.APIClient.BASE_URL + "files/" + file).openStream().readAllBytes()));
        // a tap downloads it: a download that fails, or that is removed, closes the progress
        DownloadManager downloads = (DownloadManager) ask.getSystemService(Context.DOWNLOAD_SERVICE);
        View attached = row(ask.findViewById(R.id.recyclerView), 1);
        // opened taps the attachment row and returns the progress dialog it shows; the first
        // download request is then marked failed in the shadow manager.
        ProgressDialog progress = opened(attached, ProgressDialog.class);
        shadowOf(shadowOf(downloads).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        closes(progress);
        // A second tap opens the progress again; removing download id 1 has to close it too.
        attached.performClick();
        assertTrue(progress.isShowing());
        downloads.remove(1);
        closes(progress);

        // the principal (dashboard tile 71) sees two unread, opens the thread and answers
        PTClassStudentQueryActivity inbox = open(loginAs("P101", "admin101", PTDashboardActivityNew.class), PTClassStudentQueryActivity.class);
        // There is one thread in the inbox, from the student.
        waitFor(() -> count(inbox, R.id.recycler) == 1);
        View anil = row(inbox.findViewById(R.id.recycler), 0);
        assertEquals("Anil Sharma", text(anil, R.id.name));
        // The counter shows 2 unread: the question and the attachment.
        assertEquals("2", text(anil, R.id.counter));
        anil.performClick();
        PTQueryActivity thread = next(inbox, PTQueryActivity.class);
        // Opening the thread shows both of the student's messages.
        waitFor(() -> count(thread, R.id.recyclerView) == 2);
        assertEquals("Anil Sharma", text(row(thread.findViewById(R.id.recyclerView), 0), R.id.name));
        send(thread, "On Saturday at 10");
        // Sending the answer makes the third message in the thread.
        waitFor(() -> count(thread, R.id.recyclerView) == 3);

        PTQueryActivity back = open(loginAs("S201", "stud201", STHomeActivity.class), PTQueryActivity.class);
        waitFor(() -> count(back, R.id.recyclerView) == 3);
        // The answer is third in the student's view and is drawn in the other party's text field.
        View answer = row(back.findViewById(R.id.recyclerView), 2);
        assertEquals("On Saturday at 10", text(answer, R.id.textContentFriend));
        PTClassStudentQueryActivity read = open(loginAs("P101", "admin101", PTDashboardActivityNew.class), PTClassStudentQueryActivity.class);
        waitFor(() -> count(read, R.id.recycler) == 1);
        // Once the thread has been read, reopening the inbox hides its unread counter.
        assertEquals(View.GONE, row(read.findViewById(R.id.recycler), 0).findViewById(R.id.counter).getVisibility());
    }
}

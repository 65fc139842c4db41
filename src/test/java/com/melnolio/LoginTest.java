/*
 * Robolectric tests drive the login screen against the local school server that ServerTestBase
 * starts for each test. Each test types a token and password or feeds a QR scan result, then polls
 * the main looper until the screen starts another activity or shows a dialog or toast. It then
 * checks which screen opened, the intent's extras, the session values in AppPreferences and the
 * rows the server stored. Server answers arrive asynchronously, so every step after a network call
 * goes through waitFor, awaitStart or awaitDialog rather than asserting at once.
 */
package com.melnolio;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.melnolio.activity.EnquiryActivity;
import com.melnolio.adapter.PTDashboardActivityNew;
import com.melnolio.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits a fresh server per test, and APIClient.BASE_URL pointing at it, from ServerTestBase, so
 * server-side edits in one test never reach another.
 */
public class LoginTest extends ServerTestBase {

    /**
     * Builds the activity with setup(), which runs it through create, start and resume so its
     * views exist, then fills both fields and clicks. It returns without waiting, so callers
     * either check validation errors, which are set during the click, or wait for the server's
     * answer themselves.
     */
    private LoginActivity login(Intent intent, String token, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edtToken)).setText(token);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        // Validation runs inside this click; only a request that passes it finishes later, on the
        // main looper.
        activity.findViewById(R.id.btnlogin).performClick();
        return activity;
    }

    /**
     * Reads a session value from the app's preferences; after logout or a declined agreement the
     * tests expect "" here.
     */
    private static String pref(String key) {
        return AppPreferences.getPrefs(RuntimeEnvironment.getApplication()).getStringValue(key);
    }

    /**
     * Peeks rather than takes the started intent, so it stays queued for the
     * getNextStartedActivity assertion that follows.
     */
    private static void awaitStart(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    /** The dialog that shows the given view (the progress dialog may show first). */
    private static Dialog awaitDialog(int viewId) throws InterruptedException {
        // Checking for the wanted view, not just any showing dialog, waits past the progress
        // dialog that is latest while the request is out.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void staffOfEachTypeLandsOnTheDashboard() throws Exception {
        // Each row is token, password and the user_type that login must store; the three logins
        // run one after another in the same test, each overwriting the session.
        for (String[] staff : new String[][]{{"P101", "admin101", "1"}, {"T102", "teach102", "2"}, {"O105", "office105", "5"}}) {
            LoginActivity activity = login(new Intent(), staff[0], staff[1]);
            awaitStart(activity);
            // getNextStartedActivity removes the intent, so the next round's awaitStart only sees
            // that round's start.
            assertEquals(PTDashboardActivityNew.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(staff[2], pref("user_type"));
            assertEquals("49", pref("school_id"));
        }
        // Checked once after the loop: the last login (O105) wins, and its user_id is the token
        // without its letter.
        assertEquals("105", pref("user_id"));
    }

    @Test
    public void studentWhoAgreedLandsOnHomeWithSession() throws Exception {
        // S201 has already accepted the agreement, so no agreement dialog appears and home opens
        // straight away.
        LoginActivity activity = login(new Intent(), "S201", "stud201");
        awaitStart(activity);
        assertEquals(STHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // main_user_id records the account that logged in; the parent's child list is keyed on it.
        assertEquals("201", pref("main_user_id"));
        assertEquals("Anil Sharma", pref("student_name"));
        assertEquals("I-A", pref("student_class_name"));
        assertEquals("1", pref("st_classID"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        // An empty token is refused in the click itself, so the error can be read without waiting.
        LoginActivity activity = login(new Intent(), "", "x");
        assertEquals("Please enter token no", ((TextInputLayout) activity.findViewById(R.id.textInputToken)).getError().toString());
        // Token is now filled, so validation moves on to the empty password.
        activity = login(new Intent(), "S201", "");
        assertEquals("Please enter password", ((TextInputLayout) activity.findViewById(R.id.textInputPassword)).getError().toString());
        // A wrong password passes validation and is refused only by the server, so the test waits
        // for the toast.
        activity = login(new Intent(), "S201", "wrong");
        waitFor(() -> "Invalid token number or password".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts nothing; peek avoids removing anything from the queue.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void agreementIsAskedUntilAccepted() throws Exception {
        // S203 has not accepted, so after the server answers the agreement dialog appears in place
        // of home.
        LoginActivity activity = login(new Intent(), "S203", "stud203");
        awaitDialog(R.id.btnDecline).findViewById(R.id.btnDecline).performClick();
        // Declining stores no session, so user_id stays empty and no screen opens.
        assertEquals("", pref("user_id"));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // Because the decline stored nothing, a second login asks again.
        activity = login(new Intent(), "S203", "stud203");
        awaitDialog(R.id.btnAccept).findViewById(R.id.btnAccept).performClick();
        awaitStart(activity);
        assertEquals(STHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Accepting stores "1" under the key "0" as the code stands.
        assertEquals("1", pref("0"));

        // Once accepted, a third login goes straight home and the agreement dialog field is never
        // built.
        activity = login(new Intent(), "S203", "stud203");
        awaitStart(activity);
        assertNull(activity.dialogAgreement);
    }

    @Test
    public void qrCodeLogsIn() throws Exception {
        // Built without a login intent, so the scan is treated as a plain login.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.qrBtn).performClick();
        // The scanner is started for a result; its intent is kept because receiveResult must be
        // given the same intent to route the answer back.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QrCodeActivity.class.getName(), scan.getComponent().getClassName());
        // Clears queued starts so the awaitStart below sees only the start that the scan result
        // causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The result JSON carries id and token; the token T102 logs in as staff 102 and is stored
        // as token_no.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("com.blikoon.qrcodescanner.got_qr_scan_relult", "{\"id\":\"Q102\",\"token\":\"T102\"}"));
        awaitStart(activity);
        assertEquals(PTDashboardActivityNew.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("102", pref("user_id"));
        assertEquals("T102", pref("token_no"));

        // a code that is not a login card is reported, in the login and in a parent's adding of a child
        for (Intent start : new Intent[]{new Intent(), new Intent().putExtra("addUser", true).putExtra("type", "3")}) {
            LoginActivity other = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
            other.findViewById(R.id.qrBtn).performClick();
            // This JSON has an id but no token, so it is not a login card.
            shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("com.blikoon.qrcodescanner.got_qr_scan_relult", "{\"id\":\"Q102\"}"));
            // The progress dialog must not be left showing when the scan is refused.
            assertFalse(other.dialog.isShowing());
            assertEquals("QR Code could not be scanned", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void parentAddsAChild() throws Exception {
        // A parent session must exist before a child can be added to it.
        LoginActivity parent = login(new Intent(), "S201", "stud201");
        awaitStart(parent);
        // Removes the parent's home intent so the awaitStart below only reacts to the add-child
        // login.
        shadowOf(parent).getNextStartedActivity();
        // S203 has not accepted yet, so the add-child login also goes through the agreement
        // dialog.
        LoginActivity activity = login(new Intent().putExtra("addUser", true).putExtra("type", "3"), "S203", "stud203");
        awaitDialog(R.id.btnAccept).findViewById(R.id.btnAccept).performClick();
        awaitStart(activity);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(STHomeActivity.class.getName(), home.getComponent().getClassName());
        // Home receives the addUser flag so it knows it was reached by adding a child.
        assertTrue(home.getBooleanExtra("addUser", false));
        // The server's links table now ties child 203 to the logged-in parent.
        assertEquals("203", server.table("links").get(0).getAsJsonObject().get("userId").getAsString());
    }

    @Test
    public void schoolPagesShowTheirContent() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Opening Terms & Conditions fetches the page from the server, and webView is only created
        // once that answer arrives.
        activity.findViewById(R.id.textTC).performClick();
        waitFor(() -> activity.webView != null);
        // The shadow WebView never finishes a page by itself, so the test calls onPageFinished,
        // which is what shows the page dialog.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, "");
        assertTrue(activity.dialogAppMenu.isShowing());
        assertEquals("Terms & Conditions", ((TextView) activity.dialogAppMenu.findViewById(R.id.textPage)).getText().toString());
        // The page text is loaded as data with a base URL rather than fetched by the WebView.
        assertTrue(shadowOf(activity.webView).getLastLoadDataWithBaseURL().data.contains("Keep your token"));

        // The same kind of page opened as its own screen, selected by the title extra.
        ApplicationMainPageActivity page = Robolectric.buildActivity(ApplicationMainPageActivity.class,
                new Intent().putExtra("title", "About")).setup().get();
        waitFor(() -> shadowOf(((android.webkit.WebView) page.findViewById(R.id.webView))).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(((android.webkit.WebView) page.findViewById(R.id.webView))).getLastLoadDataWithBaseURL().data.contains("A day school"));
    }

    @Test
    public void enquiryIsSentAfterTheOtp() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The enquiry, website and contact links appear only after the school's permissions have
        // loaded.
        waitFor(() -> activity.findViewById(R.id.enq).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web).getVisibility());
        assertEquals("9876500001", ((TextView) activity.findViewById(R.id.contact)).getText().toString());
        activity.findViewById(R.id.enq).performClick();
        // next checks that the click started EnquiryActivity and builds it from that intent.
        EnquiryActivity enquiry = next(activity, EnquiryActivity.class);
        int[] fields = {R.id.edtName, R.id.edtFather, R.id.edtContact, R.id.edtSchool, R.id.edtCity, R.id.edtClass};
        String[] values = {"Ravi", "Mohan", "9876543210", "City School", "Pune", "III"};
        // fields and values are paired by index.
        for (int i = 0; i < fields.length; i++) ((EditText) enquiry.findViewById(fields[i])).setText(values[i]);
        ((TextView) enquiry.findViewById(R.id.date)).setText("1-4-2016");
        enquiry.findViewById(R.id.btnSubmit).performClick();
        // Submitting asks the server for an OTP first; the enquiry is not stored until it is
        // confirmed.
        Dialog otp = awaitDialog(R.id.otp);
        ((EditText) otp.findViewById(R.id.otp)).setText(server.table("otps").get(0).getAsJsonObject().get("otp").getAsString());
        otp.findViewById(R.id.btnSubmit).performClick();
        // The enquiry row appears only after the right OTP is sent back.
        waitFor(() -> server.table("enquiries").size() == 1);
        assertEquals("9876543210", server.table("enquiries").get(0).getAsJsonObject().get("contact").getAsString());
    }

    @Test
    public void websiteAndCallOpenWhenPermitted() throws Exception {
        // Granted before the activity is built, so tapping the number places the call directly
        // rather than asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.web).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.web).performClick();
        awaitStart(activity);
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // The address comes from the school's data, not from the server the app talks to.
        assertEquals("http://127.0.0.1:8080/", site.getDataString());
        activity.findViewById(R.id.contact).performClick();
        // A tel: URI built from the shown contact number.
        assertEquals("tel:9876500001", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void linksTheSchoolDoesNotPermitStayHidden() throws Exception {
        // Edits the school row before the screen is built, so the first permissions answer already
        // carries it.
        JsonObject permission = server.table("schools").get(0).getAsJsonObject().getAsJsonObject("permission");
        permission.addProperty("enquiry", 0);
        permission.addProperty("contact", 0);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waiting for the website link, which stays permitted, proves the permissions answer has
        // arrived; without that, GONE below could just be the layout's starting state.
        waitFor(() -> activity.findViewById(R.id.web).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.enq).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ly_contact).getVisibility());
    }
}

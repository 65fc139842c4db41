/*
 * Runs the sign-in screen. A user either types a token number and password or scans a QR code, and
 * a Retrofit call then decides which home screen opens and what is saved in AppPreferences.
 * onCreate sends every click to onClick. From there, the login button goes to loginClick, the scan
 * button goes to QrCodeActivity (its result comes back through onActivityResult into
 * loginWithQRCode), and the four text links go to getMenuData. In both login paths, member types 1
 * and 2 save a session and open the dashboard, while type 3 may first show an agreement dialog
 * whose accept button calls setAgreement. The addUser flag, read from the launching intent,
 * switches both paths to an add-user flow that opens the student home with addUser set.
 */
package com.melnolio;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.melnolio.activity.EnquiryActivity;
import com.melnolio.adapter.PTDashboardActivityNew;
import com.melnolio.model.AdminPageContent;
import com.melnolio.model.LoginPagePermission;
import com.melnolio.model.PTLogin;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.BottomCurveLayout;
import com.melnolio.utils.Constant;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick method handles every button on the screen and also the cancel button of the menu
 * dialog, which getMenuData registers with this same listener later on.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read once in onCreate from the "addUser" intent extra and never changed afterwards. It
     * chooses the add-user branches in loginClick and loginWithQRCode, and it is passed on to
     * setAgreement.
     */
    private boolean addUser = false;
    /**
     * The token that is sent with every login request. getToken can return null before a token
     * exists, so onClick asks for it again on each click while it is still null.
     */
    String fcmToken;
    /**
     * One progress dialog shared by all network calls. Each request builds a new one and stores it
     * here, and every callback dismisses whatever dialog this field holds when the callback runs.
     */
    ProgressDialog dialog;
    BottomCurveLayout bottomCurve;
    /**
     * dialogAppMenu is rebuilt by each successful getMenuData response and is read by the cancel
     * button and onBackPressed. dialogAgreement is rebuilt by each login response that still needs
     * the agreement accepted.
     */
    Dialog dialogAppMenu, dialogAgreement;
    /**
     * Holds the web view of the menu dialog. The agreement flows use their own local web views,
     * which hide this field inside those callbacks.
     */
    WebView webView;
    /**
     * Request code given to startActivityForResult for the scanner. onActivityResult only parses a
     * QR result when the returned code equals this value.
     */
    private static final int REQUEST_CODE_QR_SCAN = 101;

    /**
     * Resets the shared static Constant.QUERY_OPTION to -1 each time an instance is created,
     * before onCreate runs, so no earlier value carries over into this screen.
     */
    public LoginActivity() {
        Constant.QUERY_OPTION = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, otherwise every lookup returns
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        bottomCurve = findViewById(R.id.bottomCurve);
        // Fetched early so the token is usually ready before the first request. It may still be
        // null here, which onClick handles.
        fcmToken = FirebaseInstanceId.getInstance().getToken();
        // The flag only becomes true when the caller passes addUser=true. A missing extra keeps
        // the default of false.
        if (getIntent().getBooleanExtra("addUser", false)) {
            addUser = true;
        }
        // The four text links, the login button and the scan button all share this activity's
        // onClick, which tells them apart by view id.
        findViewById(R.id.textObject).setOnClickListener(this);
        findViewById(R.id.textIA).setOnClickListener(this);
        findViewById(R.id.textAbout).setOnClickListener(this);
        findViewById(R.id.textTC).setOnClickListener(this);
        findViewById(R.id.btnlogin).setOnClickListener(this);
        findViewById(R.id.qrBtn).setOnClickListener(this);
        ((EditText) findViewById(R.id.edtToken)).addTextChangedListener(new MyLoginValidation(findViewById(R.id.edtToken)));
        ((EditText) findViewById(R.id.edtPassword)).addTextChangedListener(new MyLoginValidation(findViewById(R.id.edtPassword)));
        // May open a dialog on some devices. It is independent of the server check that follows.
        checkForAutoStart();
        // Starts an asynchronous request. Until its response arrives, the website, enquiry and
        // contact views keep whatever visibility the layout gives them.
        loginPagePermission();
    }

    /**
     * Receives the scanner's reply. On RESULT_OK it reads the decoded text only for the scan
     * request code. On any other result code it reads the scanner's error extra and shows an alert
     * only when that extra is present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //This is the code that will retrieve the QR encoded data from the QrCodeActivity
        if (resultCode == Activity.RESULT_OK) {
            // Results for other request codes are ignored even when they succeed.
            if (requestCode == REQUEST_CODE_QR_SCAN) {
                // A successful result without data gives nothing to read, so the method returns
                // without a message.
                if (data == null)
                    return;
                //Getting the passed result
                String result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                // The extra key is the one the scanner library uses for the decoded text, so it
                // must match that library exactly.
                Log.d("Test", "Have scan result in your app activity :" + result);
                // Hands the raw text on. loginWithQRCode expects it to be a JSON object and
                // reports a scan failure if it is not.
                loginWithQRCode(result);
            }
        } else {
            // Any non-OK result ends up here, including the user backing out of the scanner.
            Log.d("Test", "COULD NOT GET A GOOD RESULT.");
            // Backing out usually returns no data, and in that case no alert is shown.
            if (data == null)
                return;
            //This is the way to get the error message if the scanning fails
            String error = data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image");
            // The alert appears only when the scanner reported a decoding error. Other non-OK
            // results return silently.
            if (error != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Scan Error");
                alertDialog.setMessage("QR Code could not be scanned");
                // A single neutral button is enough because the alert offers no choice, only
                // acknowledgement.
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        }
    }

    /**
     * Single dispatcher for every registered view. Before branching it tries again to get a
     * missing messaging token, so any tap can fill it in before a login request uses it.
     */
    @Override
    public void onClick(View v) {
        // Retried here because getToken may have returned null in onCreate. A login started while
        // the token is still null sends null in its place.
        if (fcmToken == null) {
            fcmToken = FirebaseInstanceId.getInstance().getToken();
        }
        // View ids decide the action. A view registered with this listener but missing from the
        // switch does nothing.
        switch (v.getId()) {
            case R.id.btnlogin:
                loginClick();
                break;
            case R.id.textTC:
                // The first argument is the page key sent to the server and the second is the
                // title shown in the dialog, e.g. "tc" loads the terms page titled "Terms &
                // Conditions".
                getMenuData("tc", "Terms & Conditions");
                break;
            case R.id.textIA:
                getMenuData("ia", "Information Acceptance");
                break;
            case R.id.textObject:
                getMenuData("objective", "Objective");
                break;
            // Opens the scanner for a result. Its answer comes back through onActivityResult under
            // REQUEST_CODE_QR_SCAN.
            case R.id.qrBtn:
                Intent i = new Intent(LoginActivity.this, QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN);
                break;
            case R.id.textAbout:
                getMenuData("about", "About");
                break;
            // This id belongs to the menu dialog, not to the activity layout. It only arrives here
            // after getMenuData has set this activity as its listener.
            case R.id.textCancel:
                // Checked for null because the cancel id can only fire once a menu dialog exists.
                if (dialogAppMenu != null) {
                    dialogAppMenu.dismiss();
                }
                break;
        }
    }

    /**
     * Asks the server for the website address and opens it with any app that handles ACTION_VIEW.
     * It runs only when the website view was revealed by loginPagePermission and the user taps it.
     */
    private void getWebsiteUrl() {
        // Returns quietly when offline. Utils is passed true, and the shown code does not reveal
        // what that flag does.
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            try {
                APIClient.getClient().create(SCHInterface.class)
                        .getWebsiteUrl()
                        .enqueue(new Callback<LoginPagePermission>() {
                            @Override
                            public void onResponse(Call<LoginPagePermission> call, Response<LoginPagePermission> response) {
                                // The dialog is dismissed before any check, so the spinner stops
                                // even when the body is unusable.
                                dialog.dismiss();
                                // Retrofit gives a null body for error HTTP codes or an empty
                                // reply, and then nothing opens.
                                if (response.body() == null)
                                    return;
                                // A false status ends the call silently, without a toast.
                                if (response.body().status) {
                                    // The server URL is parsed as is. If no app can handle it,
                                    // startActivity throws from inside this callback.
                                    LoginActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.body().url)));
                                }
                            }

                            @Override
                            public void onFailure(Call<LoginPagePermission> call, Throwable t) {
                                dialog.dismiss();
                                // A transport or parsing failure only logs the error and shows the
                                // generic API error toast.
                                t.printStackTrace();
                                Toast.makeText(LoginActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (Exception e) {
                // Only covers errors while the request is being built and queued. The callbacks
                // run later, outside this try.
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server which optional entry points to show. Each flag equal to 1 makes its view
     * visible and attaches a click action, and any other value leaves the view as laid out.
     */
    private void loginPagePermission() {
        if (Utils.isNetworkConnected(this, true)) {
            try {
                APIClient.getClient().create(SCHInterface.class)
                        .loginPagePermission()
                        .enqueue(new Callback<LoginPagePermission>() {
                            @Override
                            public void onResponse(Call<LoginPagePermission> call, Response<LoginPagePermission> response) {
                                // A null body, from an HTTP error or empty reply, leaves every
                                // optional view untouched.
                                if (response.body() == null)
                                    return;
                                if (response.body().status) {
                                    // Flags are compared to exactly 1, so 0, 2 or any other value
                                    // leaves the website link as the layout defines it.
                                    if (response.body().website == 1) {
                                        findViewById(R.id.web).setVisibility(View.VISIBLE);
                                        // The URL is not part of this response. A tap starts a
                                        // separate getWebsiteUrl request.
                                        findViewById(R.id.web).setOnClickListener(view -> getWebsiteUrl());
                                    }
                                    if (response.body().enquiry == 1) {
                                        findViewById(R.id.enq).setVisibility(View.VISIBLE);
                                        // The enquiry link opens EnquiryActivity directly, with no
                                        // network call from this screen.
                                        findViewById(R.id.enq).setOnClickListener(view -> startActivity(new Intent(LoginActivity.this, EnquiryActivity.class)));
                                    }
                                    // The contact flag shows both numbers at once. Each number
                                    // gets its own view and its own tap handler.
                                    if (response.body().contact == 1) {
                                        findViewById(R.id.ly_contact).setVisibility(View.VISIBLE);
                                        TextView textView = findViewById(R.id.contact);
                                        // The lambda keeps the response and reads phno again at
                                        // tap time, so the number dialled is the one from this
                                        // response.
                                        textView.setOnClickListener(view -> callingPermission(response.body().phno));
                                        textView.setText(response.body().phno);
                                        textView = findViewById(R.id.contact1);
                                        textView.setOnClickListener(view -> callingPermission(response.body().phno1));
                                        // The second number is shown with a leading comma and
                                        // space so the two read as a list, e.g. "12345, 67890".
                                        // The tap handler still dials phno1 without the prefix.
                                        textView.setText(", " + response.body().phno1);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<LoginPagePermission> call, Throwable t) {
                                t.printStackTrace();
                                // A failed permission request only toasts. The optional views keep
                                // the visibility the layout gives them.
                                Toast.makeText(LoginActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (Exception e) {
                // Guards only the building and queuing of the request, not the asynchronous
                // callbacks.
                e.printStackTrace();
            }
        }
    }

    /**
     * Dials the number only if CALL_PHONE is already granted. Otherwise it either warns the user,
     * when the system says a rationale is due, or asks for the permission, and in that case no
     * call is placed during this tap.
     */
    private void callingPermission(String phno) {
        if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this,
                    Manifest.permission.CALL_PHONE)) {
                // When a rationale is due, the code does not ask for the permission again and only
                // shows a toast.
                Toast.makeText(LoginActivity.this, "Permission Access denied!", Toast.LENGTH_LONG).show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(LoginActivity.this,
                        new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
        } else {
            // The permission is held, so the call proceeds with the number exactly as received
            // from the server.
            calling(phno);
        }
    }

    /**
     * ACTION_CALL dials at once, with no dialer confirmation, which is why it needs the CALL_PHONE
     * permission checked again just below.
     */
    private void calling(String phno) {
        // Creating intent with action call
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phno));
        // Checking call permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // The permission is checked again right before dialling. Without it, startActivity
            // with ACTION_CALL would throw a SecurityException.
            return;
        }
        // Starting intent
        this.startActivity(intent);
    }

    /**
     * Parses the scanned text as JSON with string fields "id" and "token", e.g.
     * {"id":"7","token":"ab12"}. It then calls loginUsingQrcode with the stored device id, those
     * two values and the messaging token, and handles the reply the same way loginClick does for
     * typed credentials.
     */
    private void loginWithQRCode(String result) {
        Log.e("DEVICE_ID", "onClick: " + AppPreferences.getPrefs(this).getStringValue("device_id"));
        Log.e("fcmToken", "onClick: " + fcmToken);
        // When the flag is set, the launching intent must also carry a "type" extra. The add-user
        // flow is used only when that extra, trimmed, equals "3" ignoring case, and otherwise the
        // normal login branch runs.
        if (addUser && getIntent().getStringExtra("type").trim().equalsIgnoreCase("3")) {
            // The progress dialog is shown before parsing, so a JSON error must dismiss it in the
            // catch block.
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            try {
                // Throws JSONException if the text is not a JSON object. The catch below then
                // reports a scan failure without sending a request.
                JSONObject qrData = new JSONObject(result);
                Log.d("My App", qrData.toString());
                // getString throws when "id" or "token" is missing, so such a code never reaches
                // the server.
                APIClient.getClient().create(SCHInterface.class)
                        .loginUsingQrcode(AppPreferences.getPrefs(this).getStringValue("device_id"), qrData.getString("id"), qrData.getString("token"), fcmToken)
                        .enqueue(new Callback<PTLogin>() {
                            @Override
                            public void onResponse(Call<PTLogin> call, Response<PTLogin> response) {
                                // Dismissed before the try, so the spinner stops even if reading
                                // the body throws.
                                dialog.dismiss();
                                try {
                                    Log.e("responce", "onResponse: " + response.toString());
                                    // A null body throws here, and the catch below only logs it,
                                    // so the screen stays as it is with no message.
                                    if (response.body().getStatus()) {
                                        // A login status of "0" makes the user read and accept an
                                        // agreement before the student home opens. Any other value
                                        // opens the home immediately.
                                        if (response.body().getLoginStatus().trim().equalsIgnoreCase("0")) {
                                            // Each reply builds a new agreement dialog and
                                            // replaces the reference in the field.
                                            dialogAgreement = Utils.getAgreementDialog(LoginActivity.this);
                                            WebView webView = dialogAgreement.findViewById(R.id.webView1);
                                            webView.getSettings().setJavaScriptEnabled(true);
                                            // The agreement arrives as HTML text and is rendered
                                            // with an empty base URL and JavaScript enabled.
                                            webView.loadDataWithBaseURL("", response.body().getAgreement(), "text/html", "UTF-8", "");
                                            dialogAgreement.findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialogAgreement.dismiss();
                                                    // Uses the user id from this response, not from
                                                    // preferences, because this add-user branch stores
                                                    // nothing before the agreement. The call is skipped
                                                    // when offline.
                                                    if (Utils.isNetworkConnected(LoginActivity.this, true))
                                                        setAgreement(response.body().getUserId(), addUser);
                                                }
                                            });
                                            dialogAgreement.findViewById(R.id.btnDecline).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Declining only closes the dialog. This branch has
                                                    // saved nothing, so there is nothing to clear.
                                                    dialogAgreement.dismiss();
                                                }
                                            });
                                            dialogAgreement.show();
                                        } else {
                                            // The added user has already accepted, so the student
                                            // home opens at once with addUser=true.
                                            Intent intent = new Intent(LoginActivity.this, STHomeActivity.class);
                                            intent.putExtra("addUser", true);
                                            startActivity(intent);
                                            // finishAffinity removes this activity and the ones
                                            // below it in the task, so Back from the home screen
                                            // does not return to login.
                                            finishAffinity();
                                        }
                                    } else {
                                        // A false status shows the server's message, which may be
                                        // the text "null" when the message is missing.
                                        Toast.makeText(LoginActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<PTLogin> call, Throwable t) {
                                // On failure the spinner is dismissed and the generic API error
                                // toast appears. No preference is changed.
                                dialog.dismiss();
                                t.printStackTrace();
                                Toast.makeText(LoginActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (JSONException e) {
                // Reached when the scanned text is not JSON or lacks "id" or "token". The spinner
                // shown earlier is dismissed here.
                e.printStackTrace();
                dialog.dismiss();
                Toast.makeText(LoginActivity.this, "QR Code could not be scanned", Toast.LENGTH_SHORT).show();
            }
        } else if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            try {
                // Same parsing rules as the add-user branch: a JSON object with string fields "id"
                // and "token".
                JSONObject qrData = new JSONObject(result);
                Log.d("My App", qrData.toString());
                // The request is the same as in the add-user branch. The two branches differ only
                // in how the reply is handled.
                APIClient.getClient().create(SCHInterface.class)
                        .loginUsingQrcode(AppPreferences.getPrefs(this).getStringValue("device_id"), qrData.getString("id"), qrData.getString("token"), fcmToken)
                        .enqueue(new Callback<PTLogin>() {
                            @Override
                            public void onResponse(Call<PTLogin> call, Response<PTLogin> response) {
                                try {
                                    // The dismissal is inside the try here, so a throw from
                                    // dismiss is also swallowed by the catch below.
                                    dialog.dismiss();
                                    Log.e("responce", "onResponse: " + response.toString());
                                    // A null body makes the next line throw, and the catch only
                                    // logs it, leaving the user on this screen.
                                    PTLogin login = response.body();
                                    // When status is true but the member type is null, nothing is
                                    // saved and no screen opens.
                                    if (login.getStatus()) {
                                        if (login.getMemberType() != null) {
                                            // Member types "1" and "2" are compared after trimming
                                            // and ignoring case. Both save the same keys and open
                                            // PTDashboardActivityNew.
                                            if (login.getMemberType().trim().equalsIgnoreCase("1") || login.getMemberType().trim().equalsIgnoreCase("2")) {
                                                // optString cannot fail here, because getString
                                                // already required "token" before the request was
                                                // sent.
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("token_no", qrData.optString("token"));
                                                // Values are joined with "" so a null getter result
                                                // is saved as the text "null" rather than failing.
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_type", "" + login.getMemberType());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_id", "" + login.getSchoolId());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_id", "" + login.getUserId());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_name", "" + login.getMemberName());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("member_name", "" + login.getUserName());
                                                // Only a non-blank school name replaces
                                                // "school_name". It is saved capitalised by Utils,
                                                // or raw if that gives blank text, and a blank name
                                                // leaves any earlier value in place.
                                                String schoolname = login.getSchoolName();
                                                if (schoolname != null && !schoolname.trim().isEmpty()) {
                                                    try {
                                                        // This call sits inside its own try, so a failure in
                                                        // it only skips the school name and never stops the
                                                        // login.
                                                        String capitalisedName = Utils.getFirstLatterCapital(schoolname);
                                                        if (capitalisedName != null && !capitalisedName.trim().isEmpty()) {
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_name", "" + capitalisedName);
                                                        } else {
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_name", "" + login.getSchoolName());
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // Reached after the preferences are written, so the
                                                // dashboard can read the new session.
                                                Intent intent = new Intent(LoginActivity.this, PTDashboardActivityNew.class);
                                                startActivity(intent);
                                                finishAffinity();
                                            } else if (login.getMemberType().trim().equalsIgnoreCase("3") && !addUser) {
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("token_no", qrData.optString("token"));
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_type", "" + login.getMemberType());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_id", "" + login.getSchoolId());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_id", "" + login.getUserId());
                                                // main_user_id is set to the same id as user_id. The
                                                // add-user request in loginClick later sends it as
                                                // the primary account.
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("main_user_id", "" + login.getUserId());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_name", "" + login.getMemberName());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("student_name", "" + login.getStudentName());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("st_classID", "" + login.getClassId());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("student_class_name", "" + login.getClassName());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("st_profile_img_url", "" + login.getImage());
                                                // The login status is saved under the key "0".
                                                // setAgreement changes it to "1" on acceptance and
                                                // the decline handler resets it to "0".
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("0", login.getLoginStatus());
                                                // Same school-name rule as for types 1 and 2: only a
                                                // non-blank name is saved, capitalised when
                                                // possible.
                                                String schoolname = login.getSchoolName();
                                                if (schoolname != null && !schoolname.trim().isEmpty()) {
                                                    try {
                                                        String capitalisedName = Utils.getFirstLatterCapital(schoolname);
                                                        if (capitalisedName != null && !capitalisedName.trim().isEmpty()) {
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_name", "" + capitalisedName);
                                                        } else {
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_name", "" + login.getSchoolName());
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // The preferences are written before this check, so
                                                // accepting the agreement can read user_id back from
                                                // storage.
                                                if (login.getLoginStatus().trim().equalsIgnoreCase("0")) {
                                                    dialogAgreement = Utils.getAgreementDialog(LoginActivity.this);
                                                    WebView webView = dialogAgreement.findViewById(R.id.webView1);
                                                    webView.getSettings().setJavaScriptEnabled(true);
                                                    // The agreement HTML comes straight from the reply
                                                    // and is rendered with JavaScript enabled and an
                                                    // empty base URL.
                                                    webView.loadDataWithBaseURL("", login.getAgreement(), "text/html", "UTF-8", "");

                                                    dialogAgreement.findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialogAgreement.dismiss();
                                                            // Acceptance sends the user_id just saved, not the
                                                            // response field. It happens only when a connection
                                                            // is reported.
                                                            if (Utils.isNetworkConnected(LoginActivity.this, true))
                                                                setAgreement(AppPreferences.getPrefs(LoginActivity.this).getStringValue("user_id"), addUser);
                                                        }
                                                    });
                                                    // Declining undoes this login by blanking every key
                                                    // written above except "school_name", and setting
                                                    // "0" back to "0". The user stays on the login
                                                    // screen.
                                                    dialogAgreement.findViewById(R.id.btnDecline).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialogAgreement.dismiss();
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("token_no", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_type", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_id", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_id", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("main_user_id", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_name", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("student_name", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("st_classID", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("student_class_name", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("st_profile_img_url", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("0", "0");
                                                        }
                                                    });
                                                    dialogAgreement.show();
                                                } else {
                                                    // Status not "0" means the agreement was already
                                                    // accepted, so the student home opens without the
                                                    // addUser extra.
                                                    Intent intent = new Intent(LoginActivity.this, STHomeActivity.class);
                                                    startActivity(intent);
                                                    // Clears the task below, so Back from the student
                                                    // home leaves the app instead of returning here.
                                                    finishAffinity();
                                                }
                                            }
                                        }
                                    } else {
                                        // A false status shows the server message. Nothing is
                                        // saved and the user can try again.
                                        Toast.makeText(LoginActivity.this, "" + login.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<PTLogin> call, Throwable t) {
                                // A failed request saves nothing. It stops the spinner and shows
                                // the generic API error text.
                                dialog.dismiss();
                                t.printStackTrace();
                                Toast.makeText(LoginActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (JSONException e) {
                // Reached when the scanned text is not JSON or lacks "id" or "token". The spinner
                // already shown is dismissed and a scan-failure toast is shown.
                e.printStackTrace();
                dialog.dismiss();
                Toast.makeText(LoginActivity.this, "QR Code could not be scanned", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks the two text fields and then sends one of two requests. In add-user mode it calls
     * getSTAddUser for a type-3 launch. Otherwise, when online, it calls getPTLogin and saves a
     * session or opens the agreement flow according to member type and login status.
     */
    private void loginClick() {
        try {
            // Hiding the keyboard is best effort, so a failure there never blocks the login.
            Utils.hideSoftKeyboard(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The token field is checked first. If both fields are blank, only the token error appears
        // and takes focus, and the password error waits for the next attempt.
        if (((EditText) findViewById(R.id.edtToken)).getText().toString().trim().isEmpty()) {
            ((TextInputLayout) findViewById(R.id.textInputToken)).setError("Please enter token no");
            ((EditText) findViewById(R.id.edtToken)).requestFocus();
        } else if (((EditText) findViewById(R.id.edtPassword)).getText().toString().trim().isEmpty()) {
            ((TextInputLayout) findViewById(R.id.textInputPassword)).setError("Please enter password");
            ((EditText) findViewById(R.id.edtPassword)).requestFocus();
        } else {
            // Logs the stored device id and the messaging token, which are both sent with the
            // request below.
            Log.e("DEVICE_ID", "onClick: " + AppPreferences.getPrefs(this).getStringValue("device_id"));
            Log.e("fcmToken", "onClick: " + fcmToken);
            // Like the QR path, this needs a "type" extra whenever addUser is true. Only a
            // trimmed, case-insensitive "3" selects the add-user request.
            if (addUser && getIntent().getStringExtra("type").trim().equalsIgnoreCase("3")) {
                dialog = Utils.getProgressDialog(this);
                dialog.show();
                // Argument order matters and differs from getPTLogin: here it is device id, token,
                // password, messaging token, then the main_user_id saved by an earlier type-3
                // login.
                APIClient.getClient().create(SCHInterface.class)
                        .getSTAddUser(AppPreferences.getPrefs(this).getStringValue("device_id"), ((EditText) findViewById(R.id.edtToken)).getText().toString().trim(), ((EditText) findViewById(R.id.edtPassword)).getText().toString().trim(), fcmToken, AppPreferences.getPrefs(this).getStringValue("main_user_id"))
                        .enqueue(new Callback<PTLogin>() {
                            @Override
                            public void onResponse(Call<PTLogin> call, Response<PTLogin> response) {
                                // Dismissed before the try so the spinner always stops, even when
                                // the body is null and the next lines throw.
                                dialog.dismiss();
                                try {
                                    Log.e("responce", "onResponse: " + response.toString());
                                    // A null body throws here, and the catch only logs it, leaving
                                    // the screen unchanged.
                                    if (response.body().getStatus()) {
                                        // Same rule as the QR add-user branch: status "0" requires
                                        // accepting the agreement, and any other value opens the
                                        // student home at once.
                                        if (response.body().getLoginStatus().trim().equalsIgnoreCase("0")) {
                                            dialogAgreement = Utils.getAgreementDialog(LoginActivity.this);
                                            WebView webView = dialogAgreement.findViewById(R.id.webView1);
                                            webView.getSettings().setJavaScriptEnabled(true);
                                            webView.loadDataWithBaseURL("", response.body().getAgreement(), "text/html", "UTF-8", "");
                                            dialogAgreement.findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialogAgreement.dismiss();
                                                    // The new user's id comes from the response, because
                                                    // this branch stores nothing in preferences.
                                                    if (Utils.isNetworkConnected(LoginActivity.this, true))
                                                        setAgreement(response.body().getUserId(), addUser);
                                                }
                                            });
                                            dialogAgreement.findViewById(R.id.btnDecline).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Declining only closes the dialog, since nothing
                                                    // was saved in add mode.
                                                    dialogAgreement.dismiss();
                                                }
                                            });
                                            dialogAgreement.show();
                                        } else {
                                            Intent intent = new Intent(LoginActivity.this, STHomeActivity.class);
                                            // The addUser extra tells the student home that an
                                            // extra user was added, rather than a fresh sign-in.
                                            intent.putExtra("addUser", true);
                                            startActivity(intent);
                                            finishAffinity();
                                        }
                                    } else {
                                        // Shows the server's rejection message and keeps both
                                        // fields, so the user can correct them.
                                        Toast.makeText(LoginActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<PTLogin> call, Throwable t) {
                                // A network or parsing failure shows the generic API error and
                                // saves nothing.
                                dialog.dismiss();
                                t.printStackTrace();
                                Toast.makeText(LoginActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                            }
                        });
            } else if (Utils.isNetworkConnected(this, true)) {
                // The normal login runs only when a connection is reported. Offline, the click
                // only does validation.
                dialog = Utils.getProgressDialog(this);
                dialog.show();
                // getPTLogin takes device id, token, messaging token, then password, which is a
                // different order from getSTAddUser above.
                APIClient.getClient().create(SCHInterface.class)
                        .getPTLogin(AppPreferences.getPrefs(LoginActivity.this).getStringValue("device_id"), ((EditText) findViewById(R.id.edtToken)).getText().toString().trim(), fcmToken, ((EditText) findViewById(R.id.edtPassword)).getText().toString().trim())
                        .enqueue(new Callback<PTLogin>() {
                            @Override
                            public void onResponse(Call<PTLogin> call, Response<PTLogin> response) {
                                try {
                                    // The spinner is dismissed inside the try, so a body that
                                    // cannot be read still clears it before the catch runs.
                                    dialog.dismiss();
                                    Log.e("responce", "onResponse: " + response.toString());
                                    PTLogin login = response.body();
                                    // A null body throws here, and the exception is swallowed by
                                    // the catch, so the user gets no message.
                                    if (login.getStatus()) {
                                        if (login.getMemberType() != null) {
                                            // Token and password are saved for any non-null member
                                            // type, even one that matches no branch below and
                                            // opens nothing.
                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("token_no", ((EditText) findViewById(R.id.edtToken)).getText().toString().trim());
                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("password", ((EditText) findViewById(R.id.edtPassword)).getText().toString().trim());
                                            // The typed path also accepts member type "5", beside
                                            // "1" and "2". All three save staff-side keys and open
                                            // PTDashboardActivityNew.
                                            if (login.getMemberType().trim().equalsIgnoreCase("1") || login.getMemberType().trim().equalsIgnoreCase("2") || login.getMemberType().trim().equalsIgnoreCase("5")) {
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("token_no", ((EditText) findViewById(R.id.edtToken)).getText().toString().trim());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("password", ((EditText) findViewById(R.id.edtPassword)).getText().toString().trim());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_type", "" + login.getMemberType());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_id", "" + login.getSchoolId());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_id", "" + login.getUserId());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_name", "" + login.getMemberName());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("member_name", "" + login.getUserName());
                                                // Same school-name handling as elsewhere: blank
                                                // names are skipped, otherwise the capitalised form
                                                // is saved, falling back to the raw name.
                                                String schoolname = login.getSchoolName();
                                                if (schoolname != null && !schoolname.trim().isEmpty()) {
                                                    try {
                                                        String capitalisedName = Utils.getFirstLatterCapital(schoolname);
                                                        if (capitalisedName != null && !capitalisedName.trim().isEmpty()) {
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_name", "" + capitalisedName);
                                                        } else {
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_name", "" + login.getSchoolName());
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // Opens the dashboard only after every key is
                                                // written, and finishAffinity then removes the login
                                                // screen from the task.
                                                Intent intent = new Intent(LoginActivity.this, PTDashboardActivityNew.class);
                                                startActivity(intent);
                                                finishAffinity();
                                            } else if (login.getMemberType().trim().equalsIgnoreCase("3") && !addUser) {
                                                // Type "3" outside add mode saves the student
                                                // session keys, including main_user_id, which a
                                                // later add-user request reads back.
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("token_no", ((EditText) findViewById(R.id.edtToken)).getText().toString().trim());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_type", "" + login.getMemberType());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_id", "" + login.getSchoolId());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_id", "" + login.getUserId());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("main_user_id", "" + login.getUserId());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_name", "" + login.getMemberName());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("student_name", "" + login.getStudentName());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("st_classID", "" + login.getClassId());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("student_class_name", "" + login.getClassName());
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("st_profile_img_url", "" + login.getImage());
                                                // Saves the login status under key "0". The
                                                // agreement decision below later overwrites it.
                                                AppPreferences.getPrefs(LoginActivity.this).setStringValue("0", login.getLoginStatus());
                                                String schoolname = login.getSchoolName();
                                                if (schoolname != null && !schoolname.trim().isEmpty()) {
                                                    try {
                                                        String capitalisedName = Utils.getFirstLatterCapital(schoolname);
                                                        if (capitalisedName != null && !capitalisedName.trim().isEmpty()) {
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_name", "" + capitalisedName);
                                                        } else {
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_name", "" + login.getSchoolName());
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // Status "0" shows the agreement with the session
                                                // already saved. Declining clears it again, and
                                                // accepting confirms it through setAgreement.
                                                if (login.getLoginStatus().trim().equalsIgnoreCase("0")) {
                                                    dialogAgreement = Utils.getAgreementDialog(LoginActivity.this);
                                                    WebView webView = dialogAgreement.findViewById(R.id.webView1);
                                                    webView.getSettings().setJavaScriptEnabled(true);
                                                    webView.loadDataWithBaseURL("", login.getAgreement(), "text/html", "UTF-8", "");
                                                    dialogAgreement.findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialogAgreement.dismiss();
                                                            if (Utils.isNetworkConnected(LoginActivity.this, true))
                                                                setAgreement(AppPreferences.getPrefs(LoginActivity.this).getStringValue("user_id"), addUser);
                                                        }
                                                    });
                                                    // Declining blanks the student session keys and
                                                    // resets "0" to "0". The token and password saved
                                                    // earlier in this callback stay stored.
                                                    dialogAgreement.findViewById(R.id.btnDecline).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialogAgreement.dismiss();
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("token_no", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_type", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("school_id", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_id", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("main_user_id", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("user_name", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("student_name", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("st_classID", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("student_class_name", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("st_profile_img_url", "");
                                                            AppPreferences.getPrefs(LoginActivity.this).setStringValue("0", "0");
                                                        }
                                                    });
                                                    dialogAgreement.show();
                                                } else {
                                                    // An agreement already accepted leads straight to
                                                    // the student home, without the addUser extra.
                                                    Intent intent = new Intent(LoginActivity.this, STHomeActivity.class);
                                                    startActivity(intent);
                                                    finishAffinity();
                                                }
                                            }
                                        }
                                    } else {
                                        // A false status shows the server's message, which may
                                        // read "null" if the server sent none, and saves nothing.
                                        Toast.makeText(LoginActivity.this, "" + login.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<PTLogin> call, Throwable t) {
                                // A transport failure stops the spinner and shows the generic API
                                // error. Nothing is stored.
                                dialog.dismiss();
                                t.printStackTrace();
                                Toast.makeText(LoginActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }

    /**
     * Live validation for one input field. On every change it shows the "please enter" error while
     * the trimmed text is blank and removes the error once any non-space text is typed.
     */
    class MyLoginValidation implements TextWatcher {
        /**
         * The field this watcher is attached to. Its id picks which field and which error layout
         * the watcher updates.
         */
        private View view;

        /**
         * Each watcher is built with the same EditText it is added to, so the id check matches the
         * field being edited.
         */
        private MyLoginValidation(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Looks the field up again by id instead of using s. The result is the same, because each
         * watcher belongs to that field.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Ids other than the password and token fields match no branch, so such a watcher
            // would do nothing.
            int id = view.getId();
            if (id == R.id.edtPassword) {
                // Text made only of spaces counts as empty, matching the trim check that
                // loginClick applies before sending.
                if (((EditText) findViewById(R.id.edtPassword)).getText().toString().trim().isEmpty()) {
                    ((TextInputLayout) findViewById(R.id.textInputPassword)).setError("Please enter password");
                    ((EditText) findViewById(R.id.edtPassword)).requestFocus();
                } else {
                    ((TextInputLayout) findViewById(R.id.textInputPassword)).setErrorEnabled(false);
                    ((TextInputLayout) findViewById(R.id.textInputPassword)).setError(null);
                }
            } else if (id == R.id.edtToken) {
                if (((EditText) findViewById(R.id.edtToken)).getText().toString().trim().isEmpty()) {
                    ((TextInputLayout) findViewById(R.id.textInputToken)).setError("Please enter token no");
                    ((EditText) findViewById(R.id.edtToken)).requestFocus();
                } else {
                    ((TextInputLayout) findViewById(R.id.textInputToken)).setErrorEnabled(false);
                    ((TextInputLayout) findViewById(R.id.textInputToken)).setError(null);
                }
            }

        }

        /**
         * Nothing runs after the change, because all checking is done in onTextChanged.
         */
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Back closes the menu dialog first when it is showing. Otherwise it finishes this activity,
     * whether or not a menu dialog was ever created.
     */
    @Override
    public void onBackPressed() {
        // dialogAppMenu stays null until getMenuData succeeds once, so the null check avoids
        // calling isShowing on nothing.
        if (dialogAppMenu != null) {
            if (dialogAppMenu.isShowing()) {
                dialogAppMenu.dismiss();
            } else {
                // The menu dialog exists but is hidden, so Back leaves the screen.
                finish();
            }
        } else {
            finish();
        }
    }


    /**
     * Runs on every onCreate. When the device manufacturer, compared ignoring case, is one of the
     * three names listed, it asks the user to allow auto start, and OK sends them to that maker's
     * settings screen.
     */
    private void checkForAutoStart() {
        // Build.MANUFACTURER is the maker name reported by the device.
        String manufacturer = android.os.Build.MANUFACTURER;
        if ("xiaomi".equalsIgnoreCase(manufacturer) || "Letv".equalsIgnoreCase(manufacturer) || "Honor".equalsIgnoreCase(manufacturer)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setTitle("Autostart Permission");
            builder.setMessage("Please turn on auto start permission to receive notification from School");
            // Cancelable, so Back or a tap outside dismisses the prompt and has the same effect as
            // Cancel.
            builder.setCancelable(true);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Opens the maker's screen first, then dismisses the prompt.
                    addAutoStartup();
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Builds an explicit intent for the manufacturer's own settings screen and starts it only if
     * the package manager can resolve it. If it cannot, nothing happens and no error reaches the
     * user.
     */
    private void addAutoStartup() {

        try {
            Intent intent = new Intent();
            // Reads the manufacturer again. It matches one of the three names, because the only
            // caller runs after checkForAutoStart's check.
            String manufacturer = Build.MANUFACTURER;
            Log.d("-----------jkdjfkd----", manufacturer);
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                // Package and class names must match the device's system app exactly, otherwise
                // the query below finds nothing and no screen opens.
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }
            // queryIntentActivities returns an empty list when the component is missing, so
            // checking the list avoids an ActivityNotFoundException from startActivity.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // A list with one or more entries means the settings screen exists on this device.
            if (list.size() > 0) {
                Log.d("-----------jkdjfkd----", list.toString());
                Log.d("-----------jkdjfkd----", "comming to this");
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any other exception, such as a denied start, is only logged.
            Log.e("exc", String.valueOf(e));
        }
    }

    /**
     * Loads the HTML for one informational page by its server key (for example "about") and shows
     * it in the menu dialog under the given title. The dialog appears only after the web view
     * finishes loading.
     */
    private void getMenuData(String page, String pageName) {
        // Offline taps do nothing here.
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            APIClient.getClient().create(SCHInterface.class)
                    .getAdminPageContent(page)
                    .enqueue(new Callback<AdminPageContent>() {
                        @Override
                        public void onResponse(Call<AdminPageContent> call, Response<AdminPageContent> response) {
                            // Dismissed before reading the body, so the spinner stops even when an
                            // unreadable body makes the try throw.
                            dialog.dismiss();
                            try {
                                // A null body throws inside the try, and the catch only logs it,
                                // so no dialog or message appears.
                                if (response.body().getStatus()) {
                                    // A new dialog is built for each request and replaces the
                                    // earlier reference, so cancel and Back act on the latest one.
                                    dialogAppMenu = Utils.getAppMenuDialog(LoginActivity.this);
                                    // Registers the activity as listener, and onClick then
                                    // dismisses dialogAppMenu for the cancel id.
                                    dialogAppMenu.findViewById(R.id.textCancel).setOnClickListener(LoginActivity.this);
                                    // Stored in the field so the web view stays reachable after
                                    // this callback returns.
                                    webView = dialogAppMenu.findViewById(R.id.webView);
                                    webView.getSettings().setJavaScriptEnabled(true);
                                    ((TextView) dialogAppMenu.findViewById(R.id.textPage)).setText(pageName);
                                    // The client only matters for onPageFinished, which delays
                                    // showing the dialog until the HTML has rendered, so no blank
                                    // dialog appears.
                                    webView.setWebViewClient(new WebViewClient() {
                                        public void onPageStarted(WebView view, String url, Bitmap favicon) {

                                        }

                                        public void onPageFinished(WebView view, String url) {
                                            // onPageFinished can run more than once for a page.
                                            // Calling show on a dialog that is already showing
                                            // leaves it on screen.
                                            dialogAppMenu.show();
                                        }
                                    });
                                    // The description HTML is loaded after the client is attached,
                                    // so the page-finished event reaches it.
                                    webView.loadDataWithBaseURL("", response.body().getDescription(), "text/html", "UTF-8", "");
                                } else {
                                    // A false status shows the server's message instead of a
                                    // dialog.
                                    Toast.makeText(LoginActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<AdminPageContent> call, Throwable t) {
                            // On failure only the generic API error toast appears, and the earlier
                            // menu dialog, if any, is left as it was.
                            dialog.dismiss();
                            Toast.makeText(LoginActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Tells the server that userId accepted the agreement, then opens the student home. The
     * addUser parameter hides the field of the same name, and every caller passes that field's
     * value.
     */
    private void setAgreement(String userId, boolean addUser) {
        // Each call makes a new progress dialog and replaces the shared field, which the callbacks
        // then dismiss.
        dialog = Utils.getProgressDialog(this);
        dialog.show();
        // Logs the id sent next to the stored user_id. The add-user flows send a response id that
        // can differ from the stored one.
        Log.e("AddUser", "userId " + userId + " " + addUser + " id " + AppPreferences.getPrefs(this).getStringValue("user_id"));
        APIClient.getClient().create(SCHInterface.class)
                .getSTAgreement(userId)
                .enqueue(new Callback<PTLogin>() {
                    @Override
                    public void onResponse(Call<PTLogin> call, Response<PTLogin> response) {
                        try {
                            // Dismissed inside the try, so an unreadable body still clears the
                            // spinner before the catch runs.
                            dialog.dismiss();
                            // A null body throws here, and the catch only logs it, leaving the
                            // user on the login screen with no message.
                            if (response.body().getStatus()) {
                                // For a normal login, key "0" is set to "1" so the stored status
                                // shows the agreement as accepted. In add mode no stored key
                                // changes.
                                if (!addUser) {
                                    AppPreferences.getPrefs(LoginActivity.this).setStringValue("0", "1");
                                    Intent intent = new Intent(LoginActivity.this, STHomeActivity.class);
                                    // Opens the student home and clears the task, so Back does not
                                    // lead back to the login screen.
                                    startActivity(intent);
                                    finishAffinity();
                                } else {
                                    Intent intent = new Intent(LoginActivity.this, STHomeActivity.class);
                                    // The addUser extra tells the student home that this
                                    // acceptance came from adding a user.
                                    intent.putExtra("addUser", true);
                                    startActivity(intent);
                                    finishAffinity();
                                }
                            } else {
                                // A false status shows the server's message. The session keys
                                // saved before the agreement dialog are kept, and key "0" still
                                // holds the earlier status.
                                Toast.makeText(LoginActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<PTLogin> call, Throwable t) {
                        // A failed request stops the spinner and shows the API error. The session
                        // keys saved earlier stay, and the user can tap accept again after logging
                        // in again.
                        dialog.dismiss();
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

}

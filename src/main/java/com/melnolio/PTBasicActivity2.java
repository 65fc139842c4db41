/*
 * Loads and posts text for one class. The title and classId come from the intent, and the school
 * comes from preferences. onCreate shows the title and then renames it to an API key: the ptm
 * title becomes "ParentsMeeting" and shows the SMS box, and the quiz title becomes "Quiz". getData
 * fetches entries for the school, key and class, and shows them in a CircularAdapter. onClick
 * checks the text and posts it with the class id and a Yes/No SMS flag, then calls getData on a
 * true status. The title, classId and the single progress dialog are shared by all these steps.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.adapter.CircularAdapter;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.PTBasicTextInfo;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTBasicActivity2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * classId is sent with both the load and the update request. It stays "" when no title extra
     * arrives.
     */
    String title = "", schoolName = "", classId = "", description = "";
    RecyclerView recycler;
    /**
     * One progress dialog is shared by loading and submitting. Every callback dismisses it.
     */
    ProgressDialog dialog;
    /**
     * Visible only for the ptm title. Its checked state gives the "Yes" or "No" flag of each
     * submit.
     */
    CheckBox sendSms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_circular);
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));

        // classId is read only when a title extra exists. If the title is present but the
        // "classId" extra is missing, classId becomes null.
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
            classId = getIntent().getStringExtra("classId");
        }
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The toolbar shows the title before the mapping below renames it.
        getSupportActionBar().setTitle(title);
        sendSms = findViewById(R.id.send_sms);
        // Map the displayed title to the key the API expects
        if (title != null && title.trim().equalsIgnoreCase(getResources().getString(R.string.ptm))) {
            title = "ParentsMeeting";
            sendSms.setVisibility(View.VISIBLE);
        } else if (title != null && title.trim().equalsIgnoreCase(getResources().getString(R.string.quiz))) {
            title = "Quiz";
        }

        schoolName = AppPreferences.getPrefs(this).getStringValue("school_name");
        ((TextView) findViewById(R.id.textSchoolName)).setText(schoolName);

        findViewById(R.id.btnSubmit).setOnClickListener(this);
        // Created even with no network, so a submit after the network returns can dismiss it.
        dialog = Utils.getProgressDialog(this);
        if (Utils.isNetworkConnected(PTBasicActivity2.this, true)) {
            getData();
        }
    }

    /**
     * Submit runs a suvichar length check, an empty check, description encoding and then the class
     * update request. Any failed check ends with a toast.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                Utils.hideSoftKeyboard(PTBasicActivity2.this);
                if (Utils.isNetworkConnected(PTBasicActivity2.this, true)) {
                    String suvicharText = "";
                    // This check applies only if the title equals the suvichar text, since
                    // onCreate here maps only ptm and quiz. No InputFilter is added in this class,
                    // so the 100-character upper limit is enforced only by this check.
                    if (title != null && title.trim().equalsIgnoreCase(getResources().getString(R.string.suvichar))) {
                        suvicharText = ((EditText) findViewById(R.id.edtCircular)).getText().toString().trim();
                        if (suvicharText.length() < 10 || suvicharText.length() > 100) {
                            Toast.makeText(this, "Please enter minimum 10 characters", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Text that is blank after trimming gets the "Please enter text" toast and
                    // sends no request.
                    if (!((EditText) findViewById(R.id.edtCircular)).getText().toString().trim().isEmpty()) {
                        if (title.trim().equalsIgnoreCase(getResources().getString(R.string.suvichar))) {
                            description = ((EditText) findViewById(R.id.edtCircular)).getText().toString();
                        } else {
                            // Non-suvichar text is turned into HTML by Html.toHtml, so its spans
                            // reach the server as markup.
                            description = Html.toHtml(new SpannableString(((EditText) findViewById(R.id.edtCircular)).getText()));
                        }
                        if (Utils.isNetworkConnected(PTBasicActivity2.this, true)) {
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }
                            String sendsms = "";
                            if (sendSms.isChecked()) {
                                sendsms = "Yes";
                            } else {
                                sendsms = "No";
                            }
                            SCHInterface method = APIClient.getClient().create(SCHInterface.class);
                            // Arguments in order: school_id, title key, description, classId, and
                            // then the SMS flag.
                            Call<PTBasicTextInfo> call = method.getUpdatePTBasicTextInfoByClassId(
                                    AppPreferences.getPrefs(this).getStringValue("school_id"), title, description, classId, sendsms
                            );
                            call.enqueue(new Callback<PTBasicTextInfo>() {
                                @Override
                                public void onResponse(Call<PTBasicTextInfo> call, Response<PTBasicTextInfo> response) {
                                    dialog.dismiss();
                                    try {
                                        // The log reads the body before the status check. A null
                                        // body, which Retrofit returns for non-2xx responses,
                                        // throws into the catch and no toast appears.
                                        Log.e("responce_PTM", "onResponse: " + response.body().getMessage());
                                        if (response.body().getStatus()) {
                                            dialog.dismiss();
                                            Toast.makeText(PTBasicActivity2.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                                            // The long toast is shown before the reload, and
                                            // getData then shows the dialog again.
                                            getData();
                                        } else {
                                            dialog.dismiss();
                                            Toast.makeText(PTBasicActivity2.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                            // A false status hides the info card in addition to
                                            // showing the message.
                                            findViewById(R.id.cardInfo).setVisibility(View.GONE);
                                        }
                                        Log.e("description", "" + description);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<PTBasicTextInfo> call, Throwable t) {
                                    dialog.dismiss();
                                    Toast.makeText(PTBasicActivity2.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        Toast.makeText(this, "Please enter text", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * The load is keyed by school_id, title and classId, with no user id. A true status replaces
     * the adapter with a new CircularAdapter over the returned list. A false status shows the
     * message and hides the info card.
     */
    private void getData() {
        if (Utils.isNetworkConnected(PTBasicActivity2.this, true)) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }

            SCHInterface method = APIClient.getClient().create(SCHInterface.class);
            Call<PTBasicTextInfo> call = method.getPTBasicTextInfoByClass(
                    AppPreferences.getPrefs(this).getStringValue("school_id"), title, classId

            );
            call.enqueue(new Callback<PTBasicTextInfo>() {
                @Override
                public void onResponse(Call<PTBasicTextInfo> call, Response<PTBasicTextInfo> response) {
                    dialog.dismiss();
                    try {

                        if (response.body().getStatus()) {

                            recycler.setAdapter(new CircularAdapter(response.body().getDescriptionList()));
                        } else {
                            Toast.makeText(PTBasicActivity2.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            findViewById(R.id.cardInfo).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PTBasicTextInfo> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTBasicActivity2.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Home finishes the screen, and the event still goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}

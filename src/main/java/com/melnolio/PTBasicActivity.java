/*
 * Loads and posts one kind of school text for the school saved in preferences. onCreate puts the
 * "title" extra in the toolbar and then renames the title to an API key for three of the titles.
 * getData fetches the entries for that key and the stored user id, and shows them through a
 * CircularAdapter. onClick checks the text box, posts it with a Yes/No SMS flag, and calls getData
 * again when the status is true so the list refreshes. The title field and the single progress
 * dialog are shared by all three steps, and every request sends the title as left by onCreate.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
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

public class PTBasicActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * title starts as "" and is only given non-null values, so later title.trim() calls cannot hit
     * null. description keeps the last text submitted and is logged once the response arrives.
     */
    String title = "", schoolName = "", description = "";
    RecyclerView recycler;
    /**
     * One dialog is shared by the load and submit requests. Each callback dismisses it, and a
     * request only calls show() when it is not already showing.
     */
    ProgressDialog dialog;
    /**
     * Made visible only for the circular title. Its checked state becomes the "Yes" or "No" flag
     * of every submit.
     */
    CheckBox sendSms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_circular);
        // With no extra, title stays "", no mapping branch matches, and getData sends "" as the
        // key.
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }

        findViewById(R.id.viewBoder).setVisibility(View.GONE);

        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);

        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));

        sendSms = findViewById(R.id.send_sms);

        // Map the displayed title to the key the API expects
        if (title != null && title.trim().equalsIgnoreCase(getResources().getString(R.string.suvichar))) {
            // The suvichar branch keeps the title as displayed, so the key sent is the resource
            // text itself. The 100-character cap matches the upper bound that onClick checks.
            EditText editTextName = findViewById(R.id.edtCircular);
            editTextName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        } else if (title != null && title.trim().equalsIgnoreCase(getResources().getString(R.string.circular_notice_board))) {
            title = "Circular";
            sendSms.setVisibility(View.VISIBLE);
        } else if (title != null && title.trim().equalsIgnoreCase(getResources().getString(R.string.ptm))) {
            title = "ParentsMeeting";

        } else if (title != null && title.trim().equalsIgnoreCase(getResources().getString(R.string.schoo_tour))) {
            title = "Tour";
        }

        String schoolName = AppPreferences.getPrefs(this).getStringValue("school_name");
        ((TextView) findViewById(R.id.textSchoolName)).setText(schoolName);

        findViewById(R.id.btnSubmit).setOnClickListener(this);

        // The dialog is created before getData so the first load shows progress, and also with no
        // network, so a submit after the network returns has a dialog to show and dismiss.
        dialog = Utils.getProgressDialog(this);
        if (Utils.isNetworkConnected(PTBasicActivity.this, true)) {
            getData();
        }
    }

    /**
     * Submit goes through these steps in order: suvichar length check, empty check, description
     * encoding, then the update request. Each failed check ends with a toast and sends nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                Utils.hideSoftKeyboard(PTBasicActivity.this);
                if (Utils.isNetworkConnected(PTBasicActivity.this, true)) {
                    String suvicharText = "";
                    // Only the suvichar title can match here, because onCreate renamed the other
                    // known titles. A trimmed text of 9 characters is rejected, and so is one of
                    // 101.
                    if (title != null && title.trim().equalsIgnoreCase(getResources().getString(R.string.suvichar))) {
                        suvicharText = ((EditText) findViewById(R.id.edtCircular)).getText().toString().trim();
                        if (suvicharText.length() < 10 || suvicharText.length() > 100) {
                            Toast.makeText(this, "Please enter minimum 10 characters", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // Text that is empty or only spaces fails this check and gets the "Please
                    // enter text" toast.
                    if (!((EditText) findViewById(R.id.edtCircular)).getText().toString().trim().isEmpty()) {
                        if (title.trim().equalsIgnoreCase(getResources().getString(R.string.suvichar))) {
                            // Suvichar text is sent as typed, untrimmed. Other titles go through
                            // Html.toHtml, so styling spans in the box become HTML markup, wrapped
                            // in a paragraph.
                            description = ((EditText) findViewById(R.id.edtCircular)).getText().toString();
                        } else {
                            description = Html.toHtml(new SpannableString(((EditText) findViewById(R.id.edtCircular)).getText()));
                        }
                        if (Utils.isNetworkConnected(PTBasicActivity.this, true)) {
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.show();
                            }
                            // The API gets the flag as the strings "Yes" or "No", not as a
                            // boolean.
                            String sendsms = "";
                            if (sendSms.isChecked()) {
                                sendsms = "Yes";
                            } else {
                                sendsms = "No";
                            }
                            SCHInterface method = APIClient.getClient().create(SCHInterface.class);
                            // Arguments are the stored school_id, the mapped title key, the
                            // encoded description and the SMS flag.
                            Call<PTBasicTextInfo> call = method.getUpdatePTBasicTextInfo(
                                    AppPreferences.getPrefs(this).getStringValue("school_id"), title, description, sendsms
                            );
                            call.enqueue(new Callback<PTBasicTextInfo>() {
                                @Override
                                public void onResponse(Call<PTBasicTextInfo> call, Response<PTBasicTextInfo> response) {
                                    // Dismissed before the status check. On success, getData shows
                                    // the same dialog again for the reload.
                                    dialog.dismiss();
                                    try {
                                        Log.e("responce_submitbtn", "onResponse: " + response.toString());
                                        // Retrofit gives a null body for non-2xx responses. The
                                        // resulting exception falls into the catch below, so in
                                        // that case no toast appears.
                                        if (response.body().getStatus()) {
                                            getData();
                                            Toast.makeText(PTBasicActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                        } else {
                                            dialog.dismiss();
                                            Toast.makeText(PTBasicActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                            // A false status hides the info card as well as
                                            // showing the server message.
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
                                    Toast.makeText(PTBasicActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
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
     * Fetches entries for the stored school_id, the title key and the stored user_id. A true
     * status sets a new CircularAdapter over the description list, so each reload rebuilds the
     * list instead of updating it. A false status shows the message and hides the info card.
     */
    private void getData() {
        if (Utils.isNetworkConnected(PTBasicActivity.this, true)) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }

            SCHInterface method = APIClient.getClient().create(SCHInterface.class);
            Call<PTBasicTextInfo> call = method.getPTBasicTextInfo(
                    AppPreferences.getPrefs(this).getStringValue("school_id"), title, AppPreferences.getPrefs(this).getStringValue("user_id")
            );
            call.enqueue(new Callback<PTBasicTextInfo>() {
                @Override
                public void onResponse(Call<PTBasicTextInfo> call, Response<PTBasicTextInfo> response) {
                    dialog.dismiss();
                    try {

                        if (response.body().getStatus()) {

                            recycler.setAdapter(new CircularAdapter(response.body().getDescriptionList()));

                        } else {
                            Toast.makeText(PTBasicActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            findViewById(R.id.cardInfo).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PTBasicTextInfo> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTBasicActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Home finishes the screen, and the item is still passed to the superclass afterward.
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

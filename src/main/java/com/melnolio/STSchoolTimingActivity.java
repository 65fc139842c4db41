/*
 * Fetches one block of HTML text of the school and shows it in a WebView under the school and
 * student header. The text requested and the screen title come from the type and title fields. A
 * subclass can set these in its constructor before onCreate reads them, as STSchoolUniformActivity
 * does with "Uniform". The request sends the pref school_id, the type and the pref user_id.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.PTBasicTextInfo;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the school timings, the HTML text the school keeps under the type "Timing".
 */
public class STSchoolTimingActivity extends AppCompatActivity {

    // the school's text this screen shows, and its title
    String type = "Timing";
    /**
     * This holds a string resource ID, which onCreate resolves to text for the title, not the text
     * itself.
     */
    int title = R.string.school_timing;

    WebView webView;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_web);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(title));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name") + " ("
                + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")");

        // With no connection the WebView is never loaded and stays blank.
        webView = findViewById(R.id.webContent);

        if (Utils.isNetworkConnected(this, true)) {
            progressDialog = Utils.getProgressDialog(this);
            progressDialog.show();
            APIClient.getClient().create(SCHInterface.class).getPTBasicTextInfo(AppPreferences.getPrefs(this).getStringValue("school_id"),
                    type, AppPreferences.getPrefs(this).getStringValue("user_id")).enqueue(new Callback<PTBasicTextInfo>() {
                @Override
                public void onResponse(Call<PTBasicTextInfo> call, Response<PTBasicTextInfo> response) {
                    progressDialog.dismiss();
                    try {
                        // Only the first description is shown. A true status with an empty list
                        // falls through to the toast with the server's message.
                        if (response.body().getStatus() && response.body().getDescriptionList().size() > 0) {
                            // The HTML is loaded as a string with an empty base URL and an empty
                            // history URL, as UTF-8 text/html.
                            webView.loadDataWithBaseURL("", response.body().getDescriptionList().get(0).getDescription(), "text/html", "UTF-8", "");
                        } else {
                            Toast.makeText(STSchoolTimingActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A null body throws inside the try and is only printed; the WebView stays
                        // blank.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PTBasicTextInfo> call, Throwable t) {
                    // A failed call leaves the WebView blank and shows the generic error text.
                    progressDialog.dismiss();
                    Toast.makeText(STSchoolTimingActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

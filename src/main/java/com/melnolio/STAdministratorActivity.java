/*
 * Shows the school's administrator page: an image and an HTML description fetched for the school
 * id stored in AppPreferences. onCreate fills the toolbar and header from stored names, enables
 * JavaScript on the WebView and enqueues one Retrofit call. The call is kept in a field so
 * onDestroy can cancel it, and its callback renders the first returned entry. onDestroy also
 * closes the progress dialog so it does not outlive the activity.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melnolio.model.STAdministrator;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STAdministratorActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    WebView webView;
    /** The page's request, cancelled when the screen is destroyed. */
    Call<STAdministrator> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stadministrator);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.administrator));

        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(STAdministratorActivity.this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(STAdministratorActivity.this).getStringValue("student_name") +
                " (" + AppPreferences.getPrefs(STAdministratorActivity.this).getStringValue("student_class_name") + ")");

        webView = findViewById(R.id.webView);

        // Enabled before any content loads, so scripts in the returned description run.
        webView.getSettings().setJavaScriptEnabled(true);

        // Offline, no request is made, call stays null and onDestroy skips the cancel.
        if (Utils.isNetworkConnected(STAdministratorActivity.this, true)) {
            progressDialog = Utils.getProgressDialog(STAdministratorActivity.this);
            progressDialog.show();

            SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
            call = apiInterface.getSTAdministrator(AppPreferences.getPrefs(STAdministratorActivity.this).getStringValue("school_id"));
            call.enqueue(new Callback<STAdministrator>() {
                @Override
                public void onResponse(Call<STAdministrator> call, Response<STAdministrator> response) {
                    progressDialog.dismiss();
                    try {
                        // A null body or an empty data list throws here or in the lines below; the
                        // catch only prints the trace, leaving the image and page empty.
                        if (response.body().getStatus()) {

                            // Only the first entry of data is shown; Glide caches the image on
                            // disk and shows the placeholder while it loads.
                            Glide.with(STAdministratorActivity.this).load(response.body().getData().get(0).getImageUrl())
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                                    .apply(new RequestOptions().placeholder(R.drawable.ic_image_placeholder))
                                    .into((ImageView) findViewById(R.id.imgAdmin));

                            // The description is rendered as an HTML string, decoded as UTF-8.
                            webView.loadDataWithBaseURL("", response.body().getData().get(0).getDescription(), "text/html", "UTF-8", "");
                        } else {
                            // On a false status the server's message is shown and the image and
                            // page stay empty.
                            Toast.makeText(STAdministratorActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<STAdministrator> call, Throwable t) {
                    progressDialog.dismiss();
                    // Cancelled in onDestroy: the screen is gone, so there is nothing to report.
                    if (call.isCanceled()) return;
                    Toast.makeText(STAdministratorActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Falls through to super even after finish, so the up press still reaches the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit call onFailure with isCanceled true, which skips the error
        // toast.
        if (call != null) call.cancel();
        // Dismissing a dialog that is still showing before the activity is destroyed avoids a
        // leaked-window error.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }

}

/*
 * Shows one admin-managed content page chosen by the title passed in the launching intent. The
 * title is matched against four string resources to pick a page key, and that key is sent to the
 * server through a Retrofit call. On success the returned HTML is rendered in the WebView.
 * Otherwise a toast shows the server's message or a generic API error. The progress dialog is
 * shown before the request and dismissed in both callbacks.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melnolio.model.AdminPageContent;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApplicationMainPageActivity extends AppCompatActivity {
    WebView webView;
    String title = "";
    String type = "";

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_main_page);

        // A missing extra leaves the title empty, so none of the matches below succeed.
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);

        // The comparison trims the title and ignores case. If no resource matches, type keeps its
        // initial value and the request below is still sent with it.
        if (title.trim().equalsIgnoreCase(getResources().getString(R.string.object))) {
            type = "objective";
        } else if (title.trim().equalsIgnoreCase(getResources().getString(R.string.i_and_a))) {
            type = "ia";
        } else if (title.trim().equalsIgnoreCase(getResources().getString(R.string.about))) {
            type = "about";
        } else if (title.trim().equalsIgnoreCase(getResources().getString(R.string.t_and_c))) {
            type = "tc";
        }

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // When this check fails, no request is made and the WebView is left without content.
        if (Utils.isNetworkConnected(this, true)) {
            progressDialog = Utils.getProgressDialog(this);
            progressDialog.show();
            SCHInterface schInterface = APIClient.getClient().create(SCHInterface.class);
            Call<AdminPageContent> adminPageContentCall = schInterface.getAdminPageContent(type);
            adminPageContentCall.enqueue(new Callback<AdminPageContent>() {
                @Override
                public void onResponse(Call<AdminPageContent> call, Response<AdminPageContent> response) {
                    progressDialog.dismiss();
                    // A null body, such as from a non-2xx response, throws inside this block and
                    // is only logged, so no toast appears in that case.
                    try {
                        if (response.body().getStatus()) {
                            // The description is loaded as HTML text with empty base and history
                            // URLs.
                            webView.loadDataWithBaseURL("", response.body().getDescription(), "text/html", "UTF-8", "");
                        } else {
                            Toast.makeText(ApplicationMainPageActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<AdminPageContent> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(ApplicationMainPageActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True is returned for every item, so each menu selection counts as handled, not only the
        // up arrow.
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }
}

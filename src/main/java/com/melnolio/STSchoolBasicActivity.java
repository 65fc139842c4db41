/*
 * Shows one block of school text, chosen by the "title" extra, as HTML in a WebView. onCreate maps
 * the title to the type value sent to the API. It then requests the text for the stored school_id
 * and user_id and loads the first description of the response into the page.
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

public class STSchoolBasicActivity extends AppCompatActivity {

    WebView webView;
    String type;
    /**
     * Defaults to empty so the title mapping below can call trim even when the extra is missing.
     */
    String title="";
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_school_basic);
        if(getIntent().getStringExtra("title")!=null){
            title=getIntent().getStringExtra("title");
        }
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setTitle(title);
        ((TextView)findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView)findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name")+" ("
                +AppPreferences.getPrefs(this).getStringValue("student_class_name")+")");

        // Matching ignores case and surrounding spaces; "School-Desk" maps to "SchoolDesk" and
        // "Fees Structure" to "Fee", and any other title leaves type null.
        if(title.trim().equalsIgnoreCase("Vehicle")){
            type="Vehicle";
        }else if(title.trim().equalsIgnoreCase("Rules")){
            type="Rules";
        }else if(title.trim().equalsIgnoreCase("School-Desk")){
            type="SchoolDesk";
        }else if(title.trim().equalsIgnoreCase("Fees Structure")){
            type="Fee";
        }

        webView=findViewById(R.id.webView1);
        // JavaScript is enabled so scripts inside the returned HTML can run.
        webView.getSettings().setJavaScriptEnabled(true);

        if (Utils.isNetworkConnected(STSchoolBasicActivity.this, true)) {
            progressDialog = Utils.getProgressDialog(STSchoolBasicActivity.this);
            progressDialog.show();

            SCHInterface apiService = APIClient.getClient().create(SCHInterface.class);
            Call<PTBasicTextInfo> call = apiService.getPTBasicTextInfo(AppPreferences.getPrefs(this).getStringValue("school_id"),
                    type, AppPreferences.getPrefs(this).getStringValue("user_id"));
            call.enqueue(new Callback<PTBasicTextInfo>() {
                @Override
                public void onResponse(Call<PTBasicTextInfo> call, Response<PTBasicTextInfo> response) {
                    progressDialog.dismiss();
                    try {
                        if(response.body().getStatus()==true){
                            // Only the first entry of the description list is shown; an empty list
                            // or null body throws, and the exception is only logged.
                            webView.loadDataWithBaseURL("",response.body().getDescriptionList().get(0).getDescription(),"text/html","UTF-8","");
                        }else{
                            Toast.makeText(STSchoolBasicActivity.this,""+response.body().getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<PTBasicTextInfo> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(STSchoolBasicActivity.this,""+getResources().getString(R.string.api_error),Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity, and the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows a school's downloadable files for one class in a list, split into two type tabs and
 * narrowed by a search box. onCreate picks the class id, fills the header and wires the views.
 * getResultData then fetches the whole list into downloadList. filter copies the entries of the
 * chosen type into downloadListTemp, the list the adapter was built with, and reapplies the
 * current search text through the adapter's own filter, so the type tab and the search narrow the
 * list together. After each successful load the type "1" entries are shown first.
 */
package com.melnolio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.adapter.download.DownloadAdapter;
import com.melnolio.model.download.DownloadResponse;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadListActivity extends AppCompatActivity {
    AppPreferences preferences;
    RadioGroup radioGroup;
    EditText search_bar;
    RecyclerView recyclerView;
    ProgressDialog dialog;

    /**
     * Holds the full server result. Only getResultData fills it, and filter reads it without
     * changing it.
     */
    ArrayList<DownloadResponse.Download> downloadList = new ArrayList<>();
    /**
     * The adapter holds this list by reference, so filter must clear and refill this same object
     * instead of assigning a new list; otherwise the adapter would keep showing the old entries.
     */
    ArrayList<DownloadResponse.Download> downloadListTemp = new ArrayList<>();
    public ArrayList<Long> downloadRefIds = new ArrayList<>();
    public ArrayList<String> downloadFileNames = new ArrayList<>();
    DownloadAdapter adapter;
    private String classId = "";
    private String type = "1"; //pdf

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        preferences = AppPreferences.getPrefs(this);
        // A classId extra takes priority over the stored student class; the same extra check below
        // also decides which header text is shown.
        if (getIntent().hasExtra("classId")) {
            classId = getIntent().getStringExtra("classId");
        } else {
            classId = preferences.getStringValue("st_classID");
        }

        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        // Without the extra the header reads student_name followed by student_class_name in
        // brackets, both from preferences; with the extra, the className extra is shown instead.
        if (!getIntent().hasExtra("classId")) {
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name") + " (" +
                AppPreferences.getPrefs(this).getStringValue("student_class_name") +
                ")");
        }else{
            ((TextView) findViewById(R.id.textStudentInfo)).setText(getIntent().getStringExtra("className"));

        }
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Downloads list");

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DownloadAdapter(this, downloadListTemp);
        recyclerView.setAdapter(adapter);

        search_bar = findViewById(R.id.search_bar);

        search_bar.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                try {
                    // The query is lowercased here, while filter() below passes the search box
                    // text to the adapter unchanged.
                    String text = s.toString().toLowerCase();
                    adapter.getFilter().filter(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        radioGroup = findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton radioButton = radioGroup.findViewById(checkedId);
                // Only a button whose label is exactly " PDF ", spaces included, selects type "1";
                // any other checked button selects type "2".
                if(radioButton.getText().toString().equals(" PDF ")) {
                    filter("1");
                }else {
                    filter("2");
                }
            }
        });

        getResultData();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so no menu item is passed on to other handlers; only Up
        // closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void filter(String type){
        downloadListTemp.clear();
        for(DownloadResponse.Download download: downloadList){
            // Matching is a substring test on file_type, so a value of "12" would be listed under
            // both tabs, and entries with a null file_type never appear.
            if (download.getFile_type() != null && download.getFile_type().contains(type.toLowerCase())) {
                downloadListTemp.add(download);
            }
        }
        adapter.notifyDataSetChanged();
        // Running the search again over the new type subset keeps the typed query in effect when
        // the tab changes.
        adapter.getFilter().filter(search_bar.getText().toString());
    }

    private void getResultData() {
        if (Utils.isNetworkConnected(this, true)) {
            // Cleared before the request so a repeated call starts from an empty list rather than
            // adding duplicates.
            downloadList.clear();
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
            Call<DownloadResponse> call = apiInterface.getDownloadList(preferences.getStringValue("school_id"), classId);
            call.enqueue(new Callback<DownloadResponse>() {
                @Override
                public void onResponse(Call<DownloadResponse> call, Response<DownloadResponse> response) {
                    dialog.dismiss();
                    try {
                        // A null body or data list throws here and is only logged by the catch,
                        // leaving the list empty with no message shown.
                        if (response.body().getData().size() > 0) {
                            downloadList.addAll(response.body().getData());
                            // Each successful load shows the type "1" entries, whichever radio
                            // button is currently checked.
                            filter("1");
                        } else
                            Toast.makeText(DownloadListActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<DownloadResponse> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(DownloadListActivity.this,getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }
}

/*
 * Loads one student's remark list from the school API and posts new staff remarks to it. onCreate
 * reads the ids and the name from extras, then loads the list. The send button posts a remark; on
 * success it clears the box and reloads the whole list. The load and the send each create a
 * progress dialog in the shared field and dismiss it in both callbacks.
 */
package com.melnolio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.adapter.remark.PTRemarkListAdapter;
import com.melnolio.model.GeneralResponse;
import com.melnolio.model.remark.Remark;
import com.melnolio.model.remark.RemarkResponse;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Staff side of one student's remarks (extras userId, classId, title = student name): the thread
 * of remarks and the student's replies, and a box to write a new remark, sent as "School".
 */
public class PTRemarkActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    EditText remarkText;
    ProgressDialog dialog;
    ArrayList<Remark> remarkList = new ArrayList<>();
    PTRemarkListAdapter adapter;
    /**
     * userId is the student's id from the extras, not the logged-in staff user; that id is read
     * from preferences when sending.
     */
    String userId, classId, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread);
        userId = extra("userId");
        classId = extra("classId");
        title = extra("title");

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.st_remark));
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(title);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds remarkList itself, so getRemarks clears and refills it instead of
        // replacing it.
        adapter = new PTRemarkListAdapter(this, remarkList);
        recyclerView.setAdapter(adapter);
        remarkText = findViewById(R.id.et_text);
        remarkText.setHint(R.string.write_remark);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark = remarkText.getText().toString().trim();
                // The network is checked here because sendRemark does no check of its own.
                if (!remark.isEmpty() && Utils.isNetworkConnected(PTRemarkActivity.this, true)) {
                    sendRemark(remark);
                }
            }
        });
        // Loads only on creation; later reloads follow a successful send.
        getRemarks();
    }

    private void getRemarks() {
        if (!Utils.isNetworkConnected(this, true))
            return;
        // Each call stores a fresh dialog in the shared field, and the callbacks dismiss whichever
        // dialog is stored there.
        dialog = Utils.getProgressDialog(this);
        dialog.show();
        SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
        apiInterface.getStudentRemark(AppPreferences.getPrefs(this).getStringValue("school_id"), userId).enqueue(new Callback<RemarkResponse>() {
            @Override
            public void onResponse(Call<RemarkResponse> call, Response<RemarkResponse> response) {
                dialog.dismiss();
                try {
                    if (response.body().getStatus()) {
                        remarkList.clear();
                        remarkList.addAll(response.body().getData());
                        adapter.notifyDataSetChanged();
                        // Scrolls to the last entry of the returned list.
                        recyclerView.scrollToPosition(remarkList.size() - 1);
                    } else {
                        Toast.makeText(PTRemarkActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RemarkResponse> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(PTRemarkActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendRemark(String remark) {
        dialog = Utils.getProgressDialog(this);
        dialog.show();
        AppPreferences prefs = AppPreferences.getPrefs(this);
        SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
        // The arguments are the school id, the class id, the student id, the staff user id from
        // preferences, the sender type "School" and the text.
        apiInterface.addStudentRemark(prefs.getStringValue("school_id"), classId, userId, prefs.getStringValue("user_id"),
                "School", remark).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                dialog.dismiss();
                try {
                    if (response.body().getStatus()) {
                        // The box is cleared only on success, so a rejected or failed send keeps
                        // the text for another try.
                        remarkText.setText("");
                        // The list is reloaded instead of appended to, so the screen shows the
                        // server's copy; the dialog closed above is replaced by a new one there.
                        getRemarks();
                    } else {
                        Toast.makeText(PTRemarkActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(PTRemarkActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Callers put the ids as text or as numbers; both are read as text. */
    private String extra(String key) {
        Object value = getIntent().getExtras() == null ? null : getIntent().getExtras().get(key);
        // A classId put as the int 7 comes back as "7".
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        // Returns true for every item, so the superclass never sees them.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

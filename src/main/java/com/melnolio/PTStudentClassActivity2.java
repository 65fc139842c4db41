/*
 * Lists the user's classes in a three-column grid, loaded once when the screen is created.
 * onCreate reads the title and type extras, hides the student-info header, sets up the toolbar and
 * builds the adapter over classList. Then, if online, it requests the classes for the school and
 * user stored in preferences, together with the "privous_action" extra. The callback appends the
 * returned classes to that list and notifies the adapter, or shows the server message.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.adapter.PTStudentClassAdapter;
import com.melnolio.model.PTClass;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTStudentClassActivity2 extends AppCompatActivity {

    RecyclerView recyclerClass;
    ProgressDialog dialog;
    String title = "";

    PTStudentClassAdapter classAdapter;
    ArrayList<PTClass.Datum> classList = new ArrayList<>();

    /**
     * Static, so it is shared across instances and keeps the last non-null "type" extra, because
     * onCreate overwrites it only when the extra is present.
     */
    public static String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptstudent_class);

        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);

        Log.e("privous_action", "onCreate: "+getIntent().getStringExtra("privous_action"));

        if (getIntent().getStringExtra("title") != null)
            title = getIntent().getStringExtra("title");

        if (getIntent().getStringExtra("type") != null)
            type = getIntent().getStringExtra("type");

        ((TextView)findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(PTStudentClassActivity2.this).getStringValue("school_name"));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Class");

        classList.clear();
        // The adapter is built before the request so the callback can notify it; the list is
        // already empty at this point.
        setRecyclerView();

        // When offline, no dialog is shown and no request is made, so the grid stays empty.
        if (Utils.isNetworkConnected(PTStudentClassActivity2.this, true)) {
            dialog = Utils.getProgressDialog(PTStudentClassActivity2.this);
            dialog.show();

            SCHInterface apiService = APIClient.getClient().create(SCHInterface.class);
            apiService.getPTClasses(AppPreferences.getPrefs(PTStudentClassActivity2.this).getStringValue("school_id"),
                    AppPreferences.getPrefs(PTStudentClassActivity2.this).getStringValue("user_id")
                    ,getIntent().getStringExtra("privous_action")).enqueue(new Callback<PTClass>() {
                @Override
                public void onResponse(Call<PTClass> call, Response<PTClass> response) {
                    // The dialog is dismissed before parsing, so it closes even if the body is
                    // unusable.
                    dialog.dismiss();
                    try {
                        PTClass resource = response.body();
                        // An HTTP error response has no body, which makes this throw. The catch
                        // only logs it, so the grid stays empty and no message appears.
                        if (resource.getStatus()) {
                            // Rows are appended without clearing. No duplicates build up here,
                            // because the request runs once per creation and the list was emptied
                            // in onCreate.
                            classList.addAll(resource.getData());

                            PTClass.Datum datum = new PTClass.Datum();
                            datum.setClassId("0");
                            datum.setClassName("All");
                        } else {
                            Toast.makeText(PTStudentClassActivity2.this, "" + resource.getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                        // The adapter is notified for both statuses. On a false status the list is
                        // unchanged and the message toast is the only feedback.
                        classAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PTClass> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTStudentClassActivity2.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    private void setRecyclerView() {
        recyclerClass = findViewById(R.id.recyclerClass);
        recyclerClass.setLayoutManager(new GridLayoutManager(PTStudentClassActivity2.this, 3));
        classAdapter = new PTStudentClassAdapter(PTStudentClassActivity2.this, title, classList);
        recyclerClass.setAdapter(classAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow and back both simply finish the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

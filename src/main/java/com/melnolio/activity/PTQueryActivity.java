/*
 * Keeps one student's query thread in the Firebase Realtime Database and uploads attachments to
 * the school server before they are posted. onCreate decides the role from whether a userId extra
 * is present, fills the ids, builds the thread reference and starts loading. Students also fetch
 * the staff list that feeds the receiver spinner. getThread re-reads the whole node once per call,
 * orders it by key and marks entries addressed to the current user as read. sendQuery writes one
 * entry and calls getThread again. The staff list and the thread load independently, so
 * selectLastStaff runs after each of them and has an effect only once both are present.
 */
package com.melnolio.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melnolio.R;
import com.melnolio.adapter.remark.PTQueryListAdapter;
import com.melnolio.model.Query;
import com.melnolio.model.remark.QueryFileResponse;
import com.melnolio.model.remark.QueryStaffResponse;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One student's query thread, kept in Firebase under query/<school_id>/<classId>/<studentId>/<key>
 * (fields as PTClassStudentQueryActivity reads them). Staff open it with the student's extras
 * (userId, classId, StuName, className, title) and answer the student; the student opens it with
 * no extras and writes to a staff member chosen from the school's query staff. Files are uploaded
 * to the school server and sent as their URL. Queries addressed to the reader are marked read.
 */
public class PTQueryActivity extends AppCompatActivity {

    /**
     * Request code shared by the attach button and onActivityResult.
     */
    private static final int PICK_FILE = 11;

    RecyclerView recyclerView;
    EditText queryText;
    Spinner spinnerReceiver;
    ProgressDialog dialog;
    PTQueryListAdapter adapter;
    /**
     * Rebuilt in full on each getThread call. The adapter holds this same list, so it is cleared
     * and refilled rather than replaced.
     */
    ArrayList<Query> queryList = new ArrayList<>();
    /**
     * Replaced by the server's list in getStaffList, at the same moment the spinner adapter is
     * built from it, so spinner position i is staffList.get(i).
     */
    List<QueryStaffResponse.Staff> staffList = new ArrayList<>();
    DatabaseReference threadRef;
    AppPreferences prefs;
    boolean staff;
    /**
     * userId is always the logged-in user. studentId names the thread and equals userId only on
     * the student side.
     */
    String userId, senderName, studentId, classId, stuName, className;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread);
        prefs = AppPreferences.getPrefs(this);
        userId = prefs.getStringValue("user_id");
        // Only the presence of the extra decides the role; its value then becomes studentId.
        staff = extra("userId") != null;
        if (staff) {
            studentId = extra("userId");
            classId = extra("classId");
            stuName = extra("StuName");
            className = extra("className");
            senderName = prefs.getStringValue("user_name");
        } else {
            studentId = userId;
            classId = prefs.getStringValue("st_classID");
            stuName = prefs.getStringValue("student_name");
            className = prefs.getStringValue("student_class_name");
            senderName = stuName;
        }

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(staff && extra("title") != null ? extra("title") : getResources().getString(R.string.query));
        ((TextView) findViewById(R.id.textSchoolName)).setText(prefs.getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(stuName + (className != null ? " (" + className + ")" : ""));

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PTQueryListAdapter(this, queryList, userId);
        recyclerView.setAdapter(adapter);
        queryText = findViewById(R.id.et_text);
        spinnerReceiver = findViewById(R.id.spinnerReceiver);

        findViewById(R.id.imgAttach).setVisibility(View.VISIBLE);
        findViewById(R.id.imgAttach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any file type may be attached. The chooser wraps the picker in a titled dialog.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.attach_file)), PICK_FILE);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = queryText.getText().toString().trim();
                // Empty text sends nothing. When the student has chosen nobody, receiverId()
                // itself shows the choose-staff toast.
                if (!text.isEmpty() && receiverId() != null) {
                    sendQuery(text, null);
                    // The box is cleared as soon as the write is issued, without waiting for the
                    // database.
                    queryText.setText("");
                }
            }
        });

        // Every read and write on this screen goes through this one node per student within a
        // class.
        threadRef = FirebaseDatabase.getInstance().getReference()
                .child("query/" + prefs.getStringValue("school_id") + "/" + classId + "/" + studentId);
        if (!staff) {
            findViewById(R.id.layoutReceiver).setVisibility(View.VISIBLE);
            // Only students choose a receiver, so only they see the spinner and fetch the staff
            // list.
            getStaffList();
        }
        getThread();
    }

    /** Extras put as text or as numbers are both read as text; null when absent. */
    private String extra(String key) {
        // For an int extra of 42, Bundle.get returns the boxed Integer and String.valueOf turns it
        // into "42".
        Object value = getIntent().getExtras() == null ? null : getIntent().getExtras().get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** Staff answer the student; the student writes to the chosen staff member (null: none chosen). */
    private String receiverId() {
        if (staff)
            return studentId;
        // A position outside staffList counts as no choice, for example -1 before the staff list
        // has arrived.
        int position = spinnerReceiver.getSelectedItemPosition();
        if (position < 0 || position >= staffList.size()) {
            Toast.makeText(this, getResources().getString(R.string.choose_staff), Toast.LENGTH_SHORT).show();
            return null;
        }
        return staffList.get(position).getId();
    }

    private void getThread() {
        // This is a single read per call, not a live listener. New entries from the other side
        // appear only when this screen reloads the thread.
        threadRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The node maps each key to one entry's field map. Null means the thread does not
                // exist yet, which leaves the list empty.
                HashMap<String, Object> map = (HashMap<String, Object>) dataSnapshot.getValue();
                queryList.clear();
                if (map != null) {
                    // Keys are the send times in milliseconds, so their order is the thread's order.
                    List<String> keys = new ArrayList<>(map.keySet());
                    // Keys sort as strings. That matches numeric order for keys with the same
                    // number of digits, for example "12345" before "12346".
                    Collections.sort(keys);
                    for (String key : keys) {
                        HashMap<String, Object> mapQuery = (HashMap<String, Object>) map.get(key);
                        Query query = new Query();
                        query.idSender = (String) mapQuery.get("idSender");
                        query.receiverId = (String) mapQuery.get("receiverId");
                        if (mapQuery.containsKey("read"))
                            query.read = (boolean) mapQuery.get("read");
                        query.file = (String) mapQuery.get("file");
                        query.senderName = (String) mapQuery.get("senderName");
                        query.text = (String) mapQuery.get("text");
                        query.timestamp = (String) mapQuery.get("timestamp");
                        // Entries without a sender are dropped before they are marked read or
                        // shown. This also guarantees a non-null idSender for selectLastStaff.
                        if (query.idSender == null)
                            continue;
                        // Only entries addressed to the current user are flagged in the database.
                        // The copy in this list keeps its false value until the next load.
                        if (userId.equals(query.receiverId) && !query.read)
                            threadRef.child(key).child("read").setValue(true);
                        queryList.add(query);
                    }
                }
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(queryList.size() - 1);
                // Called after every thread load as well as after the staff list loads, because
                // either one may finish last.
                selectLastStaff();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /** The student's default receiver is the staff member who wrote last in the thread. */
    private void selectLastStaff() {
        // Staff always answer the student, so there is nothing to preselect.
        if (staff)
            return;
        // Walks from the newest entry back and selects the first sender found in staffList. For
        // senders [staff B, student, staff A], A is chosen. If no sender matches, the spinner
        // keeps its current selection.
        for (int i = queryList.size() - 1; i >= 0; i--) {
            for (int j = 0; j < staffList.size(); j++) {
                if (queryList.get(i).idSender.equals(staffList.get(j).getId())) {
                    spinnerReceiver.setSelection(j);
                    return;
                }
            }
        }
    }

    private void sendQuery(String text, String fileUrl) {
        // Checked again here because the attachment path reaches this method only after an upload
        // completes.
        String receiver = receiverId();
        if (receiver == null)
            return;
        Map<String, Object> map = new HashMap<>();
        map.put("idSender", userId);
        map.put("receiverId", receiver);
        // New entries start unread. The receiver's next getThread sets this to true.
        map.put("read", false);
        map.put("senderName", senderName);
        map.put("text", text);
        if (fileUrl != null)
            map.put("file", fileUrl);
        // The time is 12-hour with an AM/PM marker; Locale.US keeps that marker in English on
        // every device language.
        map.put("timestamp", new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US).format(new Date()));
        // className and StuName are stored on every entry, though this screen never reads them
        // back.
        map.put("className", className);
        map.put("StuName", stuName);
        // The key is the send time in milliseconds, which is the order getThread sorts by.
        threadRef.child(String.valueOf(System.currentTimeMillis())).setValue(map);
        // The whole thread is read again instead of the new entry being appended locally.
        getThread();
    }

    private void getStaffList() {
        if (!Utils.isNetworkConnected(this, true))
            return;
        SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
        apiInterface.getQueryStaff(prefs.getStringValue("school_id")).enqueue(new Callback<QueryStaffResponse>() {
            @Override
            public void onResponse(Call<QueryStaffResponse> call, Response<QueryStaffResponse> response) {
                try {
                    if (response.body().getStatus()) {
                        // The names are built from the new list in the same order, which keeps
                        // spinner positions aligned with staffList.
                        staffList = response.body().getData();
                        List<String> names = new ArrayList<>();
                        for (QueryStaffResponse.Staff item : staffList)
                            names.add(item.getName());
                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(PTQueryActivity.this, android.R.layout.simple_spinner_item, names);
                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerReceiver.setAdapter(spinnerAdapter);
                        // Covers the case where the thread finished loading before the staff list.
                        selectLastStaff();
                    } else {
                        Toast.makeText(PTQueryActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<QueryStaffResponse> call, Throwable t) {
                Toast.makeText(PTQueryActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The receiver check runs before the file is read, so a student who has chosen no staff
        // member gets the toast and nothing is uploaded.
        if (requestCode == PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null
                && receiverId() != null && Utils.isNetworkConnected(this, true)) {
            uploadFile(data.getData());
        }
    }

    /** Uploads the picked file; on success its URL is sent as a query with the file name as text. */
    private void uploadFile(Uri uri) {
        // Resolved before the upload because the callback uses it as the message text.
        final String fileName = fileName(uri);
        byte[] bytes;
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks into memory. A failure to open or read, including a null
            // stream, shows the unreadable-file toast.
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            in.close();
            bytes = out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.file_unreadable), Toast.LENGTH_SHORT).show();
            return;
        }
        String type = getContentResolver().getType(uri);
        // Without a resolver type, the part is sent as application/octet-stream.
        RequestBody body = RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), bytes);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileName, body);
        RequestBody schoolId = RequestBody.create(MediaType.parse("text/plain"), prefs.getStringValue("school_id"));
        dialog = Utils.getProgressDialog(this);
        dialog.show();
        APIClient.getClient().create(SCHInterface.class).uploadQueryFile(schoolId, part).enqueue(new Callback<QueryFileResponse>() {
            @Override
            public void onResponse(Call<QueryFileResponse> call, Response<QueryFileResponse> response) {
                dialog.dismiss();
                try {
                    if (response.body().getStatus()) {
                        // The file name becomes the message text, and the URL returned by the
                        // server goes into the file field.
                        sendQuery(fileName, response.body().getFile());
                    } else {
                        Toast.makeText(PTQueryActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<QueryFileResponse> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(PTQueryActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String fileName(Uri uri) {
        String name = null;
        // A null projection returns all columns, so DISPLAY_NAME is looked up by index and skipped
        // when the provider lacks it.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (index >= 0 && cursor.moveToFirst())
                name = cursor.getString(index);
            cursor.close();
        }
        // Falls back to the Uri's last path segment when no display name is available.
        return name != null ? name : uri.getLastPathSegment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        // Returns true for every item, so no menu item reaches the superclass.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of using the default back handling.
        finish();
    }
}

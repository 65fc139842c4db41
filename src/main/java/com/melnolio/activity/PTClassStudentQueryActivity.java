/*
 * Builds, from Firebase Realtime Database, the list of students who have queries addressed to the
 * signed-in user, and shows each with an unread count. getResultData runs on every onResume and
 * reads the whole "query/" subtree for the stored school id once. It walks the class, student and
 * query maps, and for each student counts the queries whose receiverId equals the user id and
 * whose read flag is false. Only students with at least one query to the user are kept. The result
 * is sorted by unread count, highest first, and set as a fresh QueryListAdapter. The progress
 * dialog field is shared by the load and both Firebase callbacks.
 */
package com.melnolio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.adapter.QueryListAdapter;
import com.melnolio.model.Query;
import com.melnolio.model.QueryDatum;
import com.melnolio.model.StudentReportList;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PTClassStudentQueryActivity extends AppCompatActivity {

    RecyclerView recycler;
    ArrayList<StudentReportList.Datum> studentList = new ArrayList<>();

    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_class_student_query);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.pt_student_list));
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate means the counts are reloaded each time the
        // screen comes back into view.
        getResultData();
    }


    private void getResultData(){

        if (!Utils.isNetworkConnected(this,true))
            return;

        studentList.clear();
        // A dialog still showing from an earlier load that has not finished is closed first.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = Utils.getProgressDialog(this);
        dialog.show();

        final AppPreferences appPreferences = new AppPreferences(this);
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = database.getReference().child("query/"+appPreferences.getStringValue("school_id"));
        // A single-value listener reads the data once and does not track later changes; new
        // queries only show up on the next resume.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null){
                    String className = "";
                    int count = 0;
                    String stuName = "";
                    int hasQueryToUser = 0;
                    List<QueryDatum> list = new ArrayList<>();
                    // The casts below assume three nested levels of objects: class id, then
                    // student id, then query key. Data of any other shape throws a
                    // ClassCastException.
                    HashMap<String, Object> map = (HashMap<String, Object>) dataSnapshot.getValue();

                    // When nothing is stored under the path, the dialog is closed and the recycler
                    // keeps any adapter from an earlier load.
                    if (map == null) {
                        dialog.dismiss();
                        return;
                    }
                    for (Object objClass : map.keySet()){
                        String classId = (String)objClass;
                        HashMap<String,Object> mapClass = (HashMap<String,Object>)map.get(objClass);
                        for (Object objStudent : mapClass.keySet()){
                            String stuId = (String) objStudent;
                            HashMap<String,Object> mapStudent = (HashMap<String,Object>)mapClass.get(objStudent);
                            // The unread count and the flag are reset for each student, so values
                            // do not carry over from one student to the next.
                            count = 0;
                            hasQueryToUser = 0;
                            for (Object objQuery : mapStudent.keySet()){
                                HashMap<String,Object> mapQuery = (HashMap<String,Object>)mapStudent.get(objQuery);
                                Query query = new Query();
                                query.idSender = (String) mapQuery.get("idSender");
                                query.receiverId = (String) mapQuery.get("receiverId");
                                // When "read" is absent, query.read keeps whatever value Query
                                // starts with.
                                if (mapQuery.containsKey("read"))
                                    query.read = (boolean) mapQuery.get("read");

                                query.file = (String) mapQuery.get("file");
                                query.senderName = (String) mapQuery.get("senderName");
                                query.text = (String) mapQuery.get("text");
                                query.timestamp = (String) mapQuery.get("timestamp");
                                // Each query overwrites className and stuName, so the student row
                                // takes these from the last query iterated.
                                className = (String) mapQuery.get("className");
                                stuName = (String) mapQuery.get("StuName");
                                // Every query must have a receiverId, because equals is called on
                                // it.
                                if (query.receiverId.equals(appPreferences.getStringValue("user_id"))) {

                                    // For example, with three queries to the user of which one is
                                    // read, count is 2 and the flag is 1. A student with only
                                    // queries not addressed to the user is left out.
                                    if (query.read == false)
                                        count++;
                                    hasQueryToUser = 1;
                                }
                            }

                            if (hasQueryToUser == 1) {
                                QueryDatum queryDatum = new QueryDatum();
                                queryDatum.classId = classId;
                                queryDatum.stuId = stuId;
                                queryDatum.stuName = stuName;
                                queryDatum.className = className;
                                queryDatum.count = count;
                                list.add(queryDatum);
                            }
                        }
                    }

                    // Students with the most unread queries first
                    Collections.sort(list, new Comparator<QueryDatum>() {
                        @Override
                        public int compare(QueryDatum datum1, QueryDatum datum2) {
                            // Subtracting datum1 from datum2 sorts in descending order: counts 2
                            // and 5 put the 5 first. Collections.sort is stable, so students with
                            // equal counts keep their map order.
                            return datum2.count - datum1.count;
                        }
                    });

                    // A new adapter is built on each load instead of updating the old one.
                    recycler.setAdapter(new QueryListAdapter(PTClassStudentQueryActivity.this,list));
                }
                // This also closes the dialog when the snapshot is null.
                dialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // When the read is cancelled, only the dialog is closed; no message is shown, and
                // the list is unchanged.
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

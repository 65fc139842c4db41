/*
 * Runs a student search with criteria from intent extras and the stored school id, lists the
 * matches in a RecyclerView, and lets the options menu re-sort them. The activity and adapter
 * share one studentList. getResultData clears and refills it, each sort reorders it in place, and
 * notifyDataSetChanged redraws it. The static StudentSearchResultAdapter.selectedSort is cleared
 * on every create and set to "attendance", "fees" or "marks" when the matching sort runs.
 */
package com.melnolio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.adapter.StudentSearchResultAdapter;
import com.melnolio.model.search.StudentDetail;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentSearchResultActivity extends AppCompatActivity
{
    /**
     * Passed to the adapter by reference, so sorting or refilling this list changes what the
     * adapter holds.
     */
    ArrayList<StudentDetail> studentList = new ArrayList<>();
    RecyclerView recyclerView;
    StudentSearchResultAdapter adapter;
    ProgressDialog dialog;
    String className = "";
    String classId = "";
    String userId = "";
    String studentName = "";
    String parentName = "";

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_student_search_result);
        // The field is static, so it keeps its value from earlier instances unless reset here.
        StudentSearchResultAdapter.selectedSort = "";
        findViewById( R.id.viewBoder ).setVisibility(View.GONE);
        findViewById( R.id.textStudentInfo ).setVisibility(View.GONE);
        ( (TextView) findViewById(R.id.textSchoolName) ).setText( AppPreferences.getPrefs( StudentSearchResultActivity.this ).getStringValue( "school_name" ) );
        setSupportActionBar( findViewById( R.id.toolbar ) );
        getSupportActionBar().setHomeAsUpIndicator( R.drawable.ic_left_back );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setDisplayShowTitleEnabled( true );
        getSupportActionBar().setTitle( "Student List");
        // Each extra is null if the caller did not supply it, and it is passed into the search
        // request unchanged.
        className = getIntent().getStringExtra("className" );
        classId = getIntent().getStringExtra("classId" );
        userId = getIntent().getStringExtra("studentId" );
        studentName = getIntent().getStringExtra("studentName" );
        parentName = getIntent().getStringExtra("parentName" );
        recyclerView = findViewById( R.id.recyclerView );
        recyclerView.setLayoutManager( new LinearLayoutManager( StudentSearchResultActivity.this ) );
        // The adapter is attached while the list is still empty; rows appear only after the
        // response fills it.
        adapter = new StudentSearchResultAdapter( StudentSearchResultActivity.this, studentList );
        recyclerView.setAdapter(adapter);
        getResultData();
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        getMenuInflater().inflate( R.menu.search_result_sort, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        if( item.getItemId() == android.R.id.home )
            finish();
        else
        {
            // Only the tapped item's checked state is flipped; other sort items keep their state.
            if( item.isChecked() )
                item.setChecked(false);
            else
                item.setChecked(true);

            switch (item.getItemId()) {
                case R.id.by_attendance:
                    // Ascending by attendance, using the attendance value's own compareTo.
                    Collections.sort( studentList, new Comparator<StudentDetail>() {
                        @Override
                        public int compare(StudentDetail lhs, StudentDetail rhs) {
                            return lhs.getAttendance().compareTo(rhs.getAttendance());
                        }
                    });
                    adapter.selectedSort = "attendance";
                    break;

                case R.id.by_fees:
                    Collections.sort( studentList, new Comparator<StudentDetail>() {
                        @Override
                        public int compare(StudentDetail lhs, StudentDetail rhs) {
                            // Fees are cut to int before comparing, so 10.4 and 10.9 count as
                            // equal. Collections.sort is stable, so such rows keep their previous
                            // relative order.
                            return Integer.compare( lhs.getFees().intValue(), rhs.getFees().intValue() );
                        }
                    });
                    adapter.selectedSort = "fees";
                    break;

                case R.id.by_marks:
                    Collections.sort( studentList, new Comparator<StudentDetail>() {
                                @Override
                                public int compare(StudentDetail lhs, StudentDetail rhs) {
                                    // Marks are strings parsed as numbers. An empty, null or
                                    // non-numeric value counts as 0.
                                    double pLhs = 0, pRhs = 0;
                                    try { pLhs = Double.parseDouble(lhs.getMarks()); } catch (NumberFormatException | NullPointerException e) { }
                                    try { pRhs = Double.parseDouble(rhs.getMarks()); } catch (NumberFormatException | NullPointerException e) { }
                                    // Example: "85.5" against "abc" compares 85.5 with 0, giving a
                                    // positive result, so "abc" sorts first.
                                    return Double.valueOf(pLhs).compareTo(pRhs);
                                }
                            });
                    adapter.selectedSort = "marks";
                    break;
            }
            // Runs for any menu item other than home, even one that matches no sort case.
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    private void getResultData()
    {
        if( Utils.isNetworkConnected( StudentSearchResultActivity.this, true ) )
        {
            // Cleared before the request, so a failed or empty search leaves no old rows in the
            // list.
            studentList.clear();
            dialog = Utils.getProgressDialog( StudentSearchResultActivity.this );
            dialog.show();
            AppPreferences prefs = AppPreferences.getPrefs( StudentSearchResultActivity.this );
            // Arguments are school id, student id, class id, student name, null, parent name, null
            // and the fixed string "searchclass".
            Call<ArrayList<StudentDetail>> call = APIClient.getClient().create( SCHInterface.class ).searchStudent( prefs.getStringValue( "school_id" ),
                userId, classId, studentName, null,
                    parentName, null, "searchclass" );
            call.enqueue( new Callback<ArrayList<StudentDetail>>()
            {
                @Override
                public void onResponse( Call<ArrayList<StudentDetail>> call, Response<ArrayList<StudentDetail>> response )
                {
                    dialog.dismiss();
                    try
                    {
                        // A null body throws here and is only printed, leaving the list empty with
                        // no toast.
                        if( response.body().size() > 0 )
                        {
                            // Appended to the cleared list, then handed to the adapter.
                            studentList.addAll( response.body() );
                            adapter.updateDataSet( studentList );
                        }
                        else
                            Toast.makeText( StudentSearchResultActivity.this, "No Record Found", Toast.LENGTH_SHORT ).show();
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure( Call<ArrayList<StudentDetail>> call, Throwable t )
                {
                    dialog.dismiss();
                    // On a transport failure a toast appears and the list stays empty.
                    Toast.makeText( StudentSearchResultActivity.this, getResources().getString( R.string.api_error ), Toast.LENGTH_SHORT ).show();
                }
            } );
        }
    }
}

/*
 * Loads the logged-in student's surveys and tests in one request and shows them in two tabs.
 * getdata sorts the items newest first by their created value. Items of type "Survey" go to
 * surveyList; all others go to testList, with is_active set by comparing end_time to the current
 * time. Both lists are then passed to their fragments. Results from launched activities are
 * handled in two ways: request code 2 reloads everything through the handler, and a result with an
 * "index" extra marks that one test finished locally.
 */
package com.melnolio.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.melnolio.R;
import com.melnolio.adapter.TabPagerAdapter;
import com.melnolio.adapter.survey.SurveyQuestionAdapter;
import com.melnolio.fragment.SurveyFragment;
import com.melnolio.fragment.TestFragment;
import com.melnolio.model.survey.Datum;
import com.melnolio.model.survey.Survey;
import com.melnolio.model.survey.SurveyResponse;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SurveyActivity extends AppCompatActivity implements TestFragment.OnTestFragmentInteractionListener, SurveyFragment.OnSurveyFragmentInteractionListener
{
    private static final String TAG = "Survey";
    /**
     * Static, so it outlives this instance; each successful load clears and refills it.
     */
    public static ArrayList<Datum> testList = new ArrayList<>();
    /**
     * Holds the full response so it can be sorted before being split into the two lists.
     */
    ArrayList<Datum> tempList = new ArrayList<>();
    public static ArrayList<Datum> surveyList = new ArrayList<>();
    TestFragment tFragment;
    SurveyFragment sFragment;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Read from preferences in onCreate and reused by every getdata call.
     */
    String SchoolId, ClassId, StudentId;
    ProgressDialog progressDialog;

    /**
     * Created while the activity is being constructed on the main thread, so posted work runs on
     * that thread.
     */
    final Handler myHandler = new Handler();

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_survey);
        // The static position in SurveyQuestionAdapter is reset to 0 each time this screen is
        // created.
        SurveyQuestionAdapter.listNextPos = 0;
        setSupportActionBar( findViewById(R.id.toolbar) );
        getSupportActionBar().setHomeAsUpIndicator( R.drawable.ic_left_back );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setDisplayShowTitleEnabled( true );
        getSupportActionBar().setTitle(getResources().getString( R.string.st_survey) );
        ( (Toolbar) findViewById(R.id.toolbar) ).setNavigationOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        } );
        ( (TextView) findViewById(R.id.textSchoolName) ).setText( AppPreferences.getPrefs( SurveyActivity.this ).getStringValue( "school_name" ) );
        ( (TextView) findViewById(R.id.textStudentInfo) ).setText( AppPreferences.getPrefs( SurveyActivity.this ).getStringValue( "student_name" ) + " (" +
                AppPreferences.getPrefs( SurveyActivity.this ).getStringValue( "student_class_name" ) + ")");
        SchoolId = AppPreferences.getPrefs( SurveyActivity.this ).getStringValue( "school_id" );
        ClassId = AppPreferences.getPrefs( SurveyActivity.this ).getStringValue( "st_classID" );
        StudentId = AppPreferences.getPrefs( SurveyActivity.this ).getStringValue( "user_id" );

        // Shown only by the first load; reloads from UpdateGUI run without it.
        progressDialog = new ProgressDialog( SurveyActivity.this );
        progressDialog.setMessage( "Loading..." );

        tFragment = new TestFragment();
        sFragment = new SurveyFragment();
        viewPager = findViewById( R.id.view_pager );
        TabPagerAdapter adapter = new TabPagerAdapter( getSupportFragmentManager() );
        adapter.addFragment( tFragment, getResources().getString( R.string.test) );
        adapter.addFragment( sFragment, getResources().getString( R.string.st_survey) );
        viewPager.setAdapter( adapter );
        // With two pages, a limit of 2 keeps both fragments alive whichever tab is selected.
        viewPager.setOffscreenPageLimit( 2 );
        tabLayout = findViewById( R.id.tabLayout );
        tabLayout.setupWithViewPager( viewPager );

        getdata( true );
    }

    private void UpdateGUI() {

        // Posting defers the reload until after onActivityResult returns.
        myHandler.post(myRunnable);
    }

    final Runnable myRunnable = new Runnable() {
        public void run() {

            getdata( false );
        }
    };

    @Override
    public void onSurveyFragmentInteraction( Uri uri )
    {

    }
    @Override
    public void onTestFragmentInteraction( Uri uri ) {

    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        Log.d("-------------------", "commng to result" + resultCode );
        // Results other than RESULT_OK are ignored.
        if( resultCode == RESULT_OK )
        {
            Log.d("-------------------", "calling get data" );
            // "index" is the test's position in testList. It is marked finished and given an empty
            // response locally, without a new request.
            // A finished survey (request code 2) is reloaded to show its result button.
            if( requestCode == 2 )
                UpdateGUI();
            else if( data.hasExtra("index") )
            {
                testList.get(data.getIntExtra("index", 0)).getSurvey().setIsfinish(true);
                testList.get(data.getIntExtra("index", 0)).getSurveyResponse().add(new SurveyResponse());
                // Only the test tab's adapter is redrawn; the survey tab is left as it was.
                tFragment.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * When isShow_dailoge is false, the load runs with no progress dialog.
     */
    private void getdata(final boolean isShow_dailoge)
    {
        if(isShow_dailoge)
            progressDialog.show();
        Call<Survey> call = APIClient.getClient().create( SCHInterface.class ).getSurveyDetail( SchoolId, ClassId, StudentId );
        Log.e("Request", "" + call.toString());
        call.enqueue( new Callback<Survey>()
        {
            @Override
            public void onResponse( Call<Survey> call, Response<Survey> response )
            {
                Log.e("response", "" + response.toString());
                if(isShow_dailoge)
                    progressDialog.dismiss();
                // A null body, for example on a non-success response, is reported like a failed
                // call, and no list changes.
                if(response.body() == null)
                {
                    Toast.makeText( SurveyActivity.this, "" + getResources().getString( R.string.api_error ), Toast.LENGTH_SHORT ).show();
                    return;
                }
                // When status is false, the server's message is shown in a toast and both lists
                // keep their previous contents.
                if(response.body().getStatus())
                {
                    tempList.clear();
                    tempList.addAll(response.body().getData());

                    Collections.sort(tempList, new Comparator<Datum>() {
                        @Override
                        public int compare(Datum lhs, Datum rhs) {
                            // Comparing rhs to lhs reverses the natural order, so items with later
                            // created values come first.
                            return rhs.getSurvey().getCreated().compareTo(lhs.getSurvey().getCreated());
                        }
                    });

                    // Cleared only after a successful status, so failed loads leave the tabs as
                    // they were.
                    surveyList.clear();
                    testList.clear();
                    // end_time must match this pattern; any item whose end_time does not parse
                    // ends the loop.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try
                    {
                        for( Datum data : tempList )
                        {
                            // The match is exact and case-sensitive; any other type value is
                            // treated as a test.
                            if( data.getSurvey().getType().equals("Survey") )
                                surveyList.add(data);
                            else
                            {
                                // A test stays active until its end time has passed
                                Date endTime = dateFormat.parse(data.getSurvey().getEnd_time());

                                // A test counts as active while the current time is not after its
                                // end, so with end and now both at 10:00:00 it is "Yes".
                                if(!new Date().after(endTime))
                                    data.getSurvey().setIs_active("Yes");
                                else
                                    data.getSurvey().setIs_active("No");

                                testList.add(data);
                            }
                        }
                    }
                    catch( ParseException e )
                    {
                        // Items handled before the failed parse stay in the lists, later ones are
                        // dropped, and the fragments still get the partial lists.
                        e.printStackTrace();
                    }
                    tFragment.updateDataset(testList);
                    sFragment.updateDataset(surveyList);
                }
                else
                    Toast.makeText( SurveyActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT ).show();
            }

            @Override
            public void onFailure( Call<Survey> call, Throwable t )
            {
                // The dialog is dismissed only if this call showed it, which matches the check at
                // the start of getdata.
                if(isShow_dailoge)
                    progressDialog.dismiss();
                Toast.makeText( SurveyActivity.this, "" + getResources().getString( R.string.api_error ), Toast.LENGTH_SHORT ).show();
            }
        } );
    }
}

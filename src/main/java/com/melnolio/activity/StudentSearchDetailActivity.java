/*
 * Shows one student's profile, fetched by the "user_id" extra and the stored school id, and turns
 * it into launchers for that student's other screens. onCreate hides the profile block and queues
 * the request. When a body arrives, setData fills the text views and photo, shows the block, and
 * gives each button a listener that opens another activity with the student's id, class id and
 * full name as extras. The loaded StudentDetail is kept in a field that each listener reads when
 * clicked. Buttons get no listeners until setData has run.
 */
package com.melnolio.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.melnolio.PTResultPerformenceActivity;
import com.melnolio.R;
import com.melnolio.model.search.StudentDetail;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.Constant;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentSearchDetailActivity extends AppCompatActivity
{
    /**
     * Shown while the detail request runs; both callbacks dismiss it.
     */
    ProgressDialog dialog;
    /**
     * Stays null until a response arrives, and stays null if the body is null.
     */
    StudentDetail studentDetail;
    /**
     * Read from the launching intent and sent as the first argument of getStudentDetail.
     */
    String userId;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_student_search_detail );
        // The border view and student-info line are hidden here; only the school name from
        // preferences is shown in the header.
        findViewById( R.id.viewBoder ).setVisibility( View.GONE );
        findViewById( R.id.textStudentInfo ).setVisibility( View.GONE );
        ( (TextView) findViewById( R.id.textSchoolName ) ).setText( AppPreferences.getPrefs( StudentSearchDetailActivity.this ).getStringValue( "school_name" ) );
        setSupportActionBar( findViewById( R.id.toolbar ) );
        getSupportActionBar().setHomeAsUpIndicator( R.drawable.ic_left_back );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setDisplayShowTitleEnabled( true );
        getSupportActionBar().setTitle( "Student List" );
        // Must be read before getResultData, because the request is built from it.
        userId = getIntent().getStringExtra( "user_id" );
        getResultData();
        // Retrofit delivers callbacks later on the main thread, so this hide runs before setData
        // can make the block visible.
        findViewById( R.id.relProfile ).setVisibility( View.GONE );
    }

    private void getResultData()
    {
        // If this check fails, no request is made and the profile block stays hidden.
        if( Utils.isNetworkConnected( StudentSearchDetailActivity.this, true ) )
        {
            dialog = Utils.getProgressDialog( StudentSearchDetailActivity.this );
            dialog.show();
            AppPreferences prefs = AppPreferences.getPrefs( StudentSearchDetailActivity.this );
            Call<StudentDetail> call = APIClient.getClient().create( SCHInterface.class ).getStudentDetail( userId,
                prefs.getStringValue( "school_id" ) );
            call.enqueue( new Callback<StudentDetail>()
            {
                @Override
                public void onResponse( Call<StudentDetail> call, Response<StudentDetail> response )
                {
                    // Dismissed before parsing, so the dialog closes even when setData throws.
                    dialog.dismiss();
                    // A null body or missing user makes setData throw at the name line, before the
                    // block is shown; the exception is printed and the profile stays hidden.
                    try
                    {
                        studentDetail = response.body();
                        setData();
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure( Call<StudentDetail> call, Throwable t )
                {
                    dialog.dismiss();
                    // On a transport failure only a toast appears, and the profile block stays
                    // hidden.
                    Toast.makeText( getApplicationContext(), getResources().getString( R.string.api_error ), Toast.LENGTH_SHORT ).show();
                }
            } );
        }
    }

    /**
     * Runs once for each successful response and reads the studentDetail field, which the caller
     * must set first.
     */
    public void setData()
    {

        // A null last name becomes an empty string, so first name "Sam" with no last name gives
        // "Sam " with a trailing space.
        final String fullName = studentDetail.getUser().getFirstName() + " " + ( studentDetail.getUser().getLastName() != null ? studentDetail.getUser().getLastName() : "" );
        ( (TextView) findViewById( R.id.textToken) ).setText( studentDetail.getUser().getToken() );
        ( (TextView) findViewById( R.id.text_temp_password) ).setText( studentDetail.getUser().getTmpPassword() );
        ( (TextView) findViewById( R.id.textName) ).setText( fullName );
        ( (TextView) findViewById( R.id.textDOB) ).setText( studentDetail.getUser().getDob() );
        ( (TextView) findViewById( R.id.textFathername) ).setText( studentDetail.getUser().getFatherName() );
        ( (TextView) findViewById( R.id.textMothername) ).setText( studentDetail.getUser().getMotherName() );
        ( (TextView) findViewById( R.id.textMobileNumber) ).setText( studentDetail.getUser().getContact() );
        ( (TextView) findViewById( R.id.textGender) ).setText( studentDetail.getUser().getGender() );
        ( (TextView) findViewById( R.id.textRollNoname) ).setText( studentDetail.getUser().getRollno() );
        // The photo address is a fixed base path with the pic file name appended; Glide loads it
        // asynchronously into the image view.
        Glide.with( this ).load( "https://school-app.example/data/students/" + studentDetail.getUser().getPic() ).into( ((ImageView)findViewById( R.id.imgProfileImage)) );
        ( (ImageView) findViewById( R.id.imgProfileImage ) ).invalidate();
        // Shown only after every field is filled, so a partly filled profile is never visible.
        findViewById( R.id.relProfile ).setVisibility( View.VISIBLE );

        // Each listener reads studentDetail when clicked. "title" is put twice, and the later put
        // replaces the earlier one, so the target receives fullName.
        findViewById( R.id.attendanceButton ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent( StudentSearchDetailActivity.this, PTStudentAttendanceDetailActivity.class );
                intent.putExtra("title", studentDetail.getUser().getFirstName());
                intent.putExtra("userId", studentDetail.getUser().getId());
                intent.putExtra("classId", studentDetail.getUser().getClassId());
                intent.putExtra("title", fullName);
                startActivity(intent);
            }
        });
        findViewById( R.id.resultButton ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent( StudentSearchDetailActivity.this, PTResultPerformenceActivity.class );
                intent.putExtra("title", studentDetail.getUser().getFirstName());
                // The result screen gets the ids as strings through "" concatenation, so id 42
                // arrives as "42". The other screens get the getter values unconverted.
                intent.putExtra("userId", studentDetail.getUser().getId()+"");
                intent.putExtra("classId", studentDetail.getUser().getClassId()+"");
                intent.putExtra("title", fullName);
                startActivity(intent);
            }
        });
        findViewById( R.id.feeButton ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent( StudentSearchDetailActivity.this, PTStudentFeesDetailActivity.class );
                intent.putExtra("title", studentDetail.getUser().getFirstName());
                intent.putExtra("userId", studentDetail.getUser().getId());
                intent.putExtra("classId", studentDetail.getUser().getClassId());
                intent.putExtra("title", fullName);
                startActivity(intent);
            }
        });
        findViewById( R.id.remarkButton ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent( StudentSearchDetailActivity.this, PTRemarkActivity.class );
                intent.putExtra("title", studentDetail.getUser().getFirstName());
                intent.putExtra("userId", studentDetail.getUser().getId());
                intent.putExtra("classId", studentDetail.getUser().getClassId());
                intent.putExtra("title", fullName);
                startActivity(intent);
            }
        });
        // The query button is made visible and wired only when Constant.QUERY_OPTION is 0;
        // otherwise it keeps its layout visibility and gets no listener.
        if(Constant.QUERY_OPTION==0) {
            findViewById( R.id.query ).setVisibility( View.VISIBLE );
            findViewById( R.id.query ).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent( StudentSearchDetailActivity.this, PTQueryActivity.class );
                    intent.putExtra( "title", studentDetail.getUser().getFirstName() );
                    intent.putExtra( "userId", studentDetail.getUser().getId() );
                    intent.putExtra( "classId", studentDetail.getUser().getClassId() );
                    intent.putExtra( "title", fullName );
                    intent.putExtra( "StuName", fullName );
                    // className is forwarded from this activity's own launching intent, not from
                    // the student record.
                    intent.putExtra( "className", getIntent().getStringExtra( "className" ) );
                    startActivity( intent );
                }
            });
        }
        findViewById( R.id.reminder ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent( StudentSearchDetailActivity.this, PTReminderActivity.class );
                intent.putExtra("title", studentDetail.getUser().getFirstName());
                intent.putExtra("userId", studentDetail.getUser().getId());
                intent.putExtra("classId", studentDetail.getUser().getSchoolId());
                intent.putExtra("title", fullName);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns true for every item, but only the home arrow closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        if( item.getItemId() == android.R.id.home )
            finish();
        return true;
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }
}

/*
 * Shows a student's results for one survey. The screen reads school and student details from
 * AppPreferences, builds a RecyclerView over a shared question list, and asks the server for
 * results using the survey id passed in the launching Intent under "id". onCreate binds the views
 * and only then calls inItView, which attaches the adapter before getdata starts the request, so
 * the asynchronous callback finds the adapter and labels already set. The callback refills the
 * list, refreshes the adapter and writes the total, attempted and unattempted counts into their
 * labels.
 */
package com.melnolio.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.adapter.survey.SurveyResultAdapter;
import com.melnolio.model.surveyresult.SurveyQuestion;
import com.melnolio.model.surveyresult.SuveyResults;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SurveyResultActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    SurveyResultAdapter adapter;
    /**
     * The adapter gets this same list instance in inItView. Results are shown by clearing and
     * refilling it in place and then notifying the adapter; assigning a new list here would leave
     * the adapter holding the old one.
     */
    ArrayList<SurveyQuestion> surveyResult = new ArrayList<>();
    /**
     * Parameters for getResult: the three ids come from preferences in onCreate, and id comes from
     * the Intent extra in inItView.
     */
    String SchoolId, StudentId, ClassId, id;
    TextView txt_title, txt_totalQuestion, txt_noAttemp, txt_totalAttempt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_result);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.st_result));
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // SCHOOL INFO
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name") + " (" + AppPreferences.getPrefs(this).getStringValue("student_class_name") + ")");

        // These are read before inItView runs, because getdata passes them straight into the
        // request.
        SchoolId = AppPreferences.getPrefs(this).getStringValue("school_id");
        ClassId = AppPreferences.getPrefs(this).getStringValue("student_class_name");
        StudentId = AppPreferences.getPrefs(this).getStringValue("user_id");

        txt_title = findViewById(R.id.txt_title);
        txt_totalQuestion = findViewById(R.id.txt_totalQuestion);
        txt_totalAttempt = findViewById(R.id.txt_totalAttempt);
        txt_noAttemp = findViewById(R.id.txt_noAttemp);
        inItView();

    }

    private void inItView() {
        // This is null if the launching Intent carried no "id" extra, and it is passed to
        // getResult unchanged.
        id = getIntent().getStringExtra("id");
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SurveyResultAdapter(this, surveyResult);
        recyclerView.setAdapter(adapter);
        getdata(id);
    }

    private void getdata(String id) {
        SCHInterface apiService = APIClient.getClient().create(SCHInterface.class);

        // Arguments go in the order survey id, student id, school id, class id.
        Call<SuveyResults> call = apiService.getResult(id, StudentId, SchoolId, ClassId);

        Log.e("Request", "" + call.toString());
        // enqueue sends the request in the background and returns at once, so the list stays empty
        // until onResponse fills it.
        call.enqueue(new Callback<SuveyResults>() {
            @Override
            public void onResponse(Call<SuveyResults> call, Response<SuveyResults> response) {

                Log.e("response", "" + response.toString());
                // Retrofit gives a null body for non-success HTTP statuses, and that case is
                // reported with the same generic API error as a network failure.
                if (response.body() == null) {
                    Toast.makeText(SurveyResultActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().getStatus()) {
                    surveyResult.clear();
                    surveyResult.addAll(response.body().getData().getSurveyQuestion());
                    adapter.notifyDataSetChanged();
                    txt_title.setText(response.body().getData().getSurvey().getTitle());
                    // Each question adds one to the total. An empty response string means it was
                    // skipped; any other response counts as attempted and is then checked for an
                    // exact, case-sensitive match with the correct answer. Example: responses "",
                    // "A" and "B" against a correct answer of "A" give total 3, not attempted 1,
                    // attempted 2, correct 1 and incorrect 1.
                    int attempt = 0, correct = 0, inCorrectl = 0, totalquestion = 0, noAttempt = 0;
                    for (int i = 0; i < response.body().getData().getSurveyQuestion().size(); i++) {
                        totalquestion++;
                        if (response.body().getData().getSurveyQuestion().get(i).getResponse().equals("")) {
                            noAttempt++;
                        } else {
                            attempt++;

                            if (response.body().getData().getSurveyQuestion().get(i).getResponse().equals(response.body().getData().getSurveyQuestion().get(i).getCorrectAnswer())) {
                                correct++;
                            } else {
                                inCorrectl++;
                            }
                        }

                    }
                    Log.e("sdfsdfsd", "onResponse: " + correct + totalquestion + correct);

                    // Counts are wrapped in String.valueOf because setText with a bare int would
                    // be taken as a string resource id.
                    txt_totalQuestion.setText(String.valueOf(totalquestion));
                    txt_totalAttempt.setText(String.valueOf(attempt));
                    txt_noAttemp.setText(String.valueOf(noAttempt));


                    Log.e("survey", "onResponse: " + response.body().getData());

                } else {
                    // When the server's status flag is false, its own message is shown and the
                    // list keeps whatever it held before.
                    Toast.makeText(SurveyResultActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<SuveyResults> call, Throwable t) {
                // Transport errors and bodies that cannot be parsed end up here, and the list and
                // labels keep their previous contents.
                Toast.makeText(SurveyResultActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Shows a student's results for one test. It uses the same results request and question model as
 * the survey screen, with its own TestResultAdapter and extra labels for correct, incorrect and
 * score percentage. onCreate reads school and student details from AppPreferences and binds the
 * labels, then inItView attaches the adapter to the shared question list before getdata sends the
 * request with the test id from the Intent extra "id". The asynchronous callback refills the list,
 * tallies attempted, skipped, correct and incorrect answers, and shows them along with a
 * two-decimal percentage produced by round.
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
import com.melnolio.adapter.test.TestResultAdapter;
import com.melnolio.model.surveyresult.SurveyQuestion;
import com.melnolio.model.surveyresult.SuveyResults;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestResultActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    TestResultAdapter adapter;
    /**
     * The adapter holds this same instance, so the callback updates the screen by clearing and
     * refilling it in place and then notifying the adapter.
     */
    ArrayList<SurveyQuestion> surveyResult = new ArrayList<>();
    String SchoolId, StudentId, ClassId, id;
    TextView txt_title, txt_totalQuestion, txt_noAttemp, txt_totalAttempt, txt_correct, txt_inCorrect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);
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

        // These are read before inItView, because getdata sends them as request parameters.
        SchoolId = AppPreferences.getPrefs(this).getStringValue("school_id");
        ClassId = AppPreferences.getPrefs(this).getStringValue("student_class_name");
        StudentId = AppPreferences.getPrefs(this).getStringValue("user_id");

        txt_title = findViewById(R.id.txt_title);
        txt_totalQuestion = findViewById(R.id.txt_totalQuestion);
        txt_totalAttempt = findViewById(R.id.txt_totalAttempt);
        txt_correct = findViewById(R.id.txt_correct);
        txt_inCorrect = findViewById(R.id.txt_inCorrect);

        txt_noAttemp = findViewById(R.id.txt_noAttemp);
        inItView();

    }

    private void inItView() {
        // This is null when the Intent has no "id" extra, and it is passed to getResult as is.
        id = getIntent().getStringExtra("id");
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TestResultAdapter(this, surveyResult);
        recyclerView.setAdapter(adapter);
        getdata(id);
    }

    private void getdata(String id) {
        SCHInterface apiService = APIClient.getClient().create(SCHInterface.class);
        Call<SuveyResults> call = apiService.getResult(id, StudentId, SchoolId, ClassId);

        Log.e("Request", "" + call.toString());
        // The request runs in the background; until onResponse arrives, the list is empty and the
        // labels show their layout defaults.
        call.enqueue(new Callback<SuveyResults>() {
            @Override
            public void onResponse(Call<SuveyResults> call, Response<SuveyResults> response) {
                Log.e("response", "" + response.toString());
                // Retrofit yields a null body for non-success HTTP statuses, and that case shows
                // the generic API error.
                if (response.body() == null) {
                    Toast.makeText(TestResultActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().getStatus()) {
                    surveyResult.clear();
                    surveyResult.addAll(response.body().getData().getSurveyQuestion());
                    adapter.notifyDataSetChanged();
                    txt_title.setText(response.body().getData().getSurvey().getTitle());
                    // Each question counts toward the total. An empty response means skipped;
                    // otherwise it is attempted and scored by exact string equality with the
                    // correct answer. Example: responses "", "A" and "B" with correct answer "A"
                    // give total 3, skipped 1, attempted 2, correct 1 and incorrect 1.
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
                    // Both counts become doubles so the division is not integer division. The
                    // score is correct answers over all questions, skipped ones included, times
                    // 100: 2 correct of 3 gives 66.666…, shown as 66.67% after round. With no
                    // questions, 0.0/0.0 is NaN, which Math.round turns into 0, so the label reads
                    // 0.0%.
                    double percentage_result = (Double.parseDouble(String.valueOf(correct)) / Double.parseDouble(String.valueOf(totalquestion))) * 100;
                    // The percent label is looked up here on each response instead of being kept
                    // as a field.
                    TextView textView = findViewById(R.id.percent);
                    textView.setText(round(percentage_result, 2) + "%");

                    // String.valueOf is needed because setText with an int would be read as a
                    // string resource id.
                    txt_totalQuestion.setText(String.valueOf(totalquestion));
                    txt_totalAttempt.setText(String.valueOf(attempt));
                    txt_noAttemp.setText(String.valueOf(noAttempt));
                    txt_correct.setText(String.valueOf(correct));
                    txt_inCorrect.setText(String.valueOf(inCorrectl));


                    Log.e("survey", "onResponse: " + response.body().getData());

                } else {
                    // When the status flag is false, the server's message is shown and earlier
                    // results stay on screen.
                    Toast.makeText(TestResultActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<SuveyResults> call, Throwable t) {
                // Transport errors and unparsable bodies land here, leaving the list and labels
                // unchanged.
                Toast.makeText(TestResultActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rounds half up to the given number of decimal places by scaling, rounding to the nearest
     * long and scaling back. For example, 66.6667 with places 2 becomes 6666.67, rounds to 6667
     * and returns 66.67. The result stays a double, so 50 prints as 50.0 rather than 50.00.
     */
    public double round(double value, int places) {

        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;

    }
}

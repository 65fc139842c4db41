/*
 * Runs one timed test or survey: it loads the questions of the chosen entry from SurveyActivity's
 * static lists into a ViewPager, lets the user move between them, and posts each answer to the
 * server. onCreate sets up the toolbar, the countdown and the buttons, then fills surveyList and
 * responseMap and notifies the adapter. Next and Finish copy the current question's ids and the
 * answer from its page into the shared fields surveyId, questionId and responce, and
 * sendResponcedata posts them. The pager moves forward only when that reply arrives. The screen
 * closes only through the finish dialog or the time-out dialog, and both set RESULT_OK with the
 * entry's index.
 */
package com.melnolio.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.melnolio.R;
import com.melnolio.adapter.survey.QuestionAdapter;
import com.melnolio.adapter.survey.SurveyQuestionAdapter;
import com.melnolio.fragment.RadioQuestionFragment;
import com.melnolio.fragment.SubjectiveQuestionFragment;
import com.melnolio.model.f.Question;
import com.melnolio.model.f.SurveyQuestion;
import com.melnolio.model.survey.Datum;
import com.melnolio.model.survey.SurveyResponse;
import com.melnolio.model.surveyResponce.SurveyResponce;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the questions of one test or survey from SurveyActivity's lists at the "index" extra, with a
 * countdown to the "endTime" extra. It returns RESULT_OK carrying that index.
 */
public class QuestionListActivity extends AppCompatActivity {
   String id, SchoolId, ClassId, userId, StudentId;
   Button btn_finish;
   ViewPager viewPager;
   QuestionAdapter adapter;
   ImageView btn_previous, btn_next;
   TextView test_title;
   ProgressDialog progressDialog;
   private static final String TAG = "Survey";
   /**
    * Questions of the chosen entry, in pager order. It is filled once in onCreate, and the buttons
    * use it to find the current question's survey id and question id.
    */
   public List<SurveyQuestion> surveyList = new ArrayList<>();
   /**
    * Earlier answers keyed by question id, loaded from the entry's survey responses and handed to
    * the adapter together with surveyList.
    */
   Map<String, String> responseMap = new HashMap<>();
   /**
    * Position of the entry in SurveyActivity's list. It is read from the intent, defaults to 0,
    * and is returned in the result.
    */
   private int index = 0;
   public static int next;
   TextView timer;
   Date endDate;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);  setContentView(R.layout.activity_survey_question);
      Toolbar toolbar=findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(true);
      Log.d("--------dhfjdh------",getIntent().getStringExtra("Type"));
      getSupportActionBar().setTitle(getIntent().getStringExtra("Type"));
      ((TextView)findViewById(R.id.title)).setText(getIntent().getStringExtra("Type"));
      index = getIntent().getIntExtra("index", 0);
      timer = findViewById(R.id.timer);
      try {
         // The "endTime" extra must match this pattern. If parsing fails, or the extra is missing,
         // endDate is not set and the countdown never starts.
         SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         endDate = format.parse(getIntent().getStringExtra("endTime"));
         final Handler handler = new Handler();
         // Reposts itself every 1000 ms while the end time has not passed and the screen is not
         // destroyed. It shows the time-out dialog once, then stops.
         handler.post(new Runnable() {
            @Override
            public void run() {
               if (isDestroyed()) return;
               Date currentDate = new Date();
               // The countdown keeps running up to and including the exact end instant, which
               // shows 00:00:00. Only a later time ends it.
               if(!currentDate.after(endDate)) {
                  long diff = endDate.getTime() - currentDate.getTime();
                  // Whole days are split off and never displayed, so only hours under 24 appear.
                  // For example, 90061000 ms left gives 1 day and leaves 3661000 ms, which shows
                  // as 01:01:01.
                  long days = diff / (24 * 60 * 60 * 1000);
                  diff -= days * (24 * 60 * 60 * 1000);
                  long hours = diff / (60 * 60 * 1000);
                  diff -= hours * (60 * 60 * 1000);
                  long minutes = diff / (60 * 1000);
                  diff -= minutes * (60 * 1000);
                  long seconds = diff / 1000;
                  timer.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                  handler.postDelayed(this, 1000);
               } else {
                  showInactiveDialog();
               }
            }
         });
      } catch (ParseException | NullPointerException e) {
         e.printStackTrace();
      }
      progressDialog = new ProgressDialog(this);
      progressDialog.setMessage("Loading...");
      ((Toolbar)findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            onBackPressed();
         }
      });
   
      ((TextView)findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
      ((TextView)findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name")+" (" +AppPreferences.getPrefs(this).getStringValue("student_class_name")+")");
      btn_previous=findViewById(R.id.btn_previous);
      // Both arrows start hidden. Next appears once the questions are loaded at the end of
      // onCreate, and Previous appears only after a move forward.
      btn_previous.setVisibility(View.GONE);
      btn_next=findViewById(R.id.btn_next);
      btn_next.setVisibility(View.GONE);
      btn_finish=findViewById(R.id.btn_finish);
      SchoolId = AppPreferences.getPrefs(this).getStringValue("school_id");
      ClassId = AppPreferences.getPrefs(this).getStringValue("student_class_name");
      userId = AppPreferences.getPrefs(this).getStringValue("user_id");
      test_title = findViewById(R.id.test_title);
      viewPager = findViewById(R.id.viewpager);
      // The adapter is created while the lists are still empty; they are filled and the adapter is
      // notified at the end of onCreate.
      adapter=new QuestionAdapter(getSupportFragmentManager(),surveyList,responseMap);
      viewPager.setAdapter(adapter);
    
      btn_previous.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (timeUp()) return;
            // Moving from page 1 to page 0 hides Previous, since nothing comes before the first
            // question. Next is shown again because the pager is leaving whatever page it was on.
            if (viewPager.getCurrentItem()==1){
               btn_previous.setVisibility(View.GONE);
            }
            else{
               btn_previous.setVisibility(View.VISIBLE);
            }
            btn_next.setVisibility(View.VISIBLE);
            
            // Going back does not save the answer on the page being left.
            viewPager.setCurrentItem((viewPager.getCurrentItem() - 1));
         }
      });
      btn_next.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (timeUp()) return;
            // The ids and the answer must be taken from the page being left before
            // sendResponcedata runs, because it reads the shared fields when it builds the
            // request.
            surveyId=surveyList.get(viewPager.getCurrentItem()).getSurveyId();
            questionId=surveyList.get(viewPager.getCurrentItem()).getId();
            setResponseFromViewpager();
            sendResponcedata();
            // This check uses the page being left, because the pager moves only when the save
            // reply arrives. With 3 questions, Next on page 1 keeps Next visible and the reply
            // moves to page 2. Next on page 2 hides it, and the reply opens the finish dialog.
            if (viewPager.getCurrentItem()==surveyList.size()-1){
               btn_next.setVisibility(View.GONE);
            }
            else{
               btn_next.setVisibility(View.VISIBLE);
            }
            btn_previous.setVisibility(View.VISIBLE);
            
         }
      });
      btn_finish.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (timeUp()) return;
            // Finish saves the current answer the same way Next does, and the save reply still
            // runs its own step. On the last page that step opens the finish dialog again; on any
            // other page it moves the pager forward.
            surveyId=surveyList.get(viewPager.getCurrentItem()).getSurveyId();
            questionId=surveyList.get(viewPager.getCurrentItem()).getId();
            setResponseFromViewpager();
            sendResponcedata();
            showFinishDialog();
         }
      });
      // The Type extra picks the list: the st_survey string selects SurveyActivity.surveyList, and
      // any other value selects testList. index must lie within that list, or get throws.
      Datum datum = (getString(R.string.st_survey).equals(getIntent().getStringExtra("Type")) ? SurveyActivity.surveyList : SurveyActivity.testList).get(index);
      test_title.setText(datum.getSurvey().getTitle());
      surveyList.addAll(datum.getSurveyQuestion());
      responseMap.clear();
      // A later response for the same question id replaces an earlier one.
      for (SurveyResponse r:datum.getSurveyResponse())
      responseMap.put(r.getSurveyQuestionId(),r.getResponse());
      adapter.notifyDataSetChanged();
      // Next is shown even when there is only one question. Pressing it there hides it, and the
      // save reply opens the finish dialog.
      btn_next.setVisibility(View.VISIBLE);
   }
   
   /**
    * Returns true and shows the time-out dialog once the current time is past endDate. Without an
    * endDate, as with the countdown, the time is never up.
    */
   private boolean timeUp() {
      Date currentDate = new Date();
      if(endDate != null && currentDate.after(endDate)) {
         showInactiveDialog();
         return true;
      }
      return false;
   }
   
   public void showFinishDialog() {
      // Nothing is shown once the activity is finishing, so a late save reply cannot open a dialog
      // on a closing screen. runOnUiThread keeps the dialog on the main thread whichever thread
      // calls this.
      if (!isFinishing())
         runOnUiThread(new Runnable() {
            @Override
            public void run() {
               AlertDialog.Builder builder = new AlertDialog.Builder(QuestionListActivity.this);
               builder.setTitle("Test Completed");
               builder.setMessage("Are You Sure To Finish");
               // Being cancelable, the dialog is dismissed by the back key just as by Cancel, with
               // no result set.
               builder.setCancelable(true);
               
               builder.setPositiveButton(
                     "OK",
                     new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                           dialog.dismiss();
                           Log.d("---------set---","result set by question activity");
                           // This is the same result the time-out dialog returns: RESULT_OK with
                           // the entry's index.
                           setResult(RESULT_OK, new Intent().putExtra("index", index));
                           finish();
                        }
                     });
               
               builder.setNegativeButton(
                     "Cancel",
                     new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                           dialog.dismiss();
                        }
                     });
               AlertDialog alertDialog = builder.create();
               alertDialog.show();
               
            }
         });
   }
   public void setResponseFromViewpager(){
      // Any page that is not a RadioQuestionFragment is cast to SubjectiveQuestionFragment, so any
      // other fragment type throws ClassCastException. The page's public response field becomes
      // the answer to send.
      if (adapter.instantiateItem(viewPager, viewPager.getCurrentItem()) instanceof RadioQuestionFragment) {
         responce = ((RadioQuestionFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem())).response;
      }
      else {
         responce =((SubjectiveQuestionFragment)adapter.instantiateItem(viewPager,viewPager.getCurrentItem())).response;
      }
   }
   
   @Override
   public void onBackPressed() {
      // Back never closes the screen directly. Leaving needs OK in the finish dialog or the
      // time-out dialog.
      showFinishDialog();
   }
   
   private void getdata(String id) {
      progressDialog.show();
      SCHInterface schInterface = APIClient.getClient().create(SCHInterface.class);
      Call<Question> call = schInterface.getQuestion(id,userId);
      Log.e("Request", "" + call.toString());
      call.enqueue(new Callback<Question>() {
         @Override
         public void onResponse(Call<Question> call, Response<Question> response) {
            Log.e("response", "" + response.toString());
            if (response.body().getStatus()) {
               progressDialog.dismiss();
               surveyList.clear();
               btn_next.setVisibility(View.VISIBLE);
               test_title.setText(SurveyActivity.testList.get(index).getSurvey().getTitle());
               surveyList.addAll(SurveyActivity.testList.get(index).getSurveyQuestion());
               responseMap.clear();
               for (com.melnolio.model.f.SurveyResponse r:response.body().getData().getSurveyResponse())
               responseMap.put(r.getSurveyQuestionId(),r.getResponse());
               adapter.notifyDataSetChanged();
               Log.e("survey", "onResponse: " + response.body().getData());
               if (viewPager.getCurrentItem()==0){
                  btn_previous.setVisibility(View.GONE);
               }
               else {
                  btn_previous.setVisibility(View.VISIBLE);
               }
               if (viewPager.getCurrentItem()==surveyList.size()-1){
                  btn_next.setVisibility(View.GONE);
                  btn_finish.setVisibility(View.VISIBLE);
               }
               else{
                  btn_next.setVisibility(View.VISIBLE);
               }
            } else {
               Toast.makeText(QuestionListActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
            }
         }
         
         @Override
         public void onFailure(Call<Question> call, Throwable t) {
            Toast.makeText(QuestionListActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
         }
      });
   }
   
   
   /**
    * Answer, survey id and question id of the question being saved. The button handlers set them
    * just before sendResponcedata, which puts them into the request at once.
    */
   String responce="",surveyId="",questionId="";
   
   /**
    * Lets other code set the answer directly. The next press of Next or Finish overwrites it from
    * the current page.
    */
   public void setCurrentQuestionInfo(String responce){
      this.responce=responce;
   }
   public void sendResponcedata() {
      SCHInterface schInterface = APIClient.getClient().create(SCHInterface.class);
      Call<SurveyResponce> call = schInterface.getSaveSurveyResponce(userId, surveyId, questionId, responce);
      Log.e("userId", "sendResponcedata: " + userId);
      Log.e("survey_id", "sendResponcedata: " + surveyId);
      Log.e("survey_question_id", "sendResponcedata: " + questionId);
      Log.e("responce", "sendResponcedata: " + responce);
      Log.e("Request", "" + call.toString());
      call.enqueue(new Callback<SurveyResponce>() {
         @Override
         public void onResponse(Call<SurveyResponce> call, Response<SurveyResponce> response) {
            Log.e("response", "" + response.toString());
            // A null body, for example on a non-success response, is reported like a failed call
            // and the pager stays. Otherwise the pager advances, or the finish dialog appears on
            // the last question, whether or not the server reports success. A false status shows
            // the time-out dialog.
            if (response.body() == null) {
               Toast.makeText(QuestionListActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
               return;
            }
            // The static answer text on SurveyQuestionAdapter is reset to an empty string on every
            // reply with a body, whatever its status.
            SurveyQuestionAdapter.responce_que="";
               if (viewPager.getCurrentItem() == surveyList.size() - 1) {
                  showFinishDialog();
               } else viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            if (response.body().getStatus()) {
               Log.e("survey", "onResponse: " + response.body().getData());
            } else {
               // By this point the pager has already moved or the finish dialog has opened, so the
               // time-out dialog appears on top of that.
               showInactiveDialog();
            }
         }
         
         @Override
         public void onFailure(Call<SurveyResponce> call, Throwable t) {
            Toast.makeText(QuestionListActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
         }
      });
   }
   
   private void showInactiveDialog() {
      // Each call builds a new dialog, so after the end time timeUp opens one on every button
      // press.
      if (!isFinishing()) {
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle("Time Out");
         builder.setMessage("This Test is Finished");
         // Back dismisses it without setting a result. Since the countdown has stopped, it only
         // returns through timeUp on the next button press.
         builder.setCancelable(true);
         
         builder.setPositiveButton(
               "OK",
               new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                     dialog.dismiss();
                     setResult(RESULT_OK, new Intent().putExtra("index", index));
                     finish();
                  }
               });
         
         AlertDialog alertDialog = builder.create();
         alertDialog.show();
      }
   }
   
   
}

/*
 * Lets a user create or edit an exam schedule: pick a class or an existing exam from a spinner,
 * fill date, time and max-marks rows per subject, then send every row in one update request. The
 * intent's classId extra picks the mode. With it, examList fills the spinner with that class's
 * exams, and picking one loads its rows through getExamDetails. Without it, getClasses fills the
 * spinner with classes, and picking one loads that class's subjects through getSubject. classList
 * and classIds back the spinner index for index, while itemList holds the rows that
 * PTExamSheduleAdapter shows and that onClick and examValidation read back.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.adapter.PTExamSheduleAdapter;
import com.melnolio.model.ExamMarksModel;
import com.melnolio.model.GeneralResponse;
import com.melnolio.model.PTClass;
import com.melnolio.model.PTExamSchedule;
import com.melnolio.model.PTSubjectTeacher;
import com.melnolio.model.Subject;
import com.melnolio.model.UpdateExamSchedule;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Is its own click listener, which handles only the save button.
 */
public class PTExamScheduleActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerViewTime;
    /**
     * Schedule rows shared with the adapter. It starts with a single title row, and getSubject and
     * getExamDetails replace its contents.
     */
    ArrayList<PTExamSchedule.Datum> itemList = new ArrayList<>();
    PTExamSheduleAdapter examSheduleAdapter;

    LinearLayout linearExamTime;
    ProgressDialog dialog;
    String className = "";
    int val = 0;
    private String classId="";

    /**
     * Spinner labels. Index 0 is always a placeholder, and each later entry lines up with the same
     * index in classIds.
     */
    ArrayList<String> classList = new ArrayList<>();
    /**
     * Ids matching classList by position: class ids in create mode, exam ids in edit mode, and "0"
     * for the placeholder.
     */
    ArrayList<String> classIds = new ArrayList<>();
    String selectClassId = "0";
    ArrayAdapter<String> adapterClass;
    Spinner spinnerClass;
    private String examName="";
    /**
     * True in edit mode. It decides whether a spinner pick loads exam details or subjects, and
     * which hint the save error shows.
     */
    boolean isView=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_exam_schedule);

        if (getIntent().getStringExtra("className") != null)
            className = getIntent().getStringExtra("className");

        if (className != null && !className.isEmpty()) {
            ((TextView) findViewById(R.id.textStudentInfo)).setText(className);
        } else {
            findViewById(R.id.viewBoder).setVisibility(View.GONE);
            findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        }

        findViewById(R.id.btnSave).setOnClickListener(this);

        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.exam_schedule));

        // Datum is an inner class, so it is created through a PTExamSchedule instance. This title
        // row is the only row until a class or an exam is loaded.
        PTExamSchedule pt = new PTExamSchedule();
        PTExamSchedule.Datum datum = pt.new Datum();
        datum.setTitleRow(true);
        itemList.add(datum);
        setRecyclerView();

        // Edit mode: the class is fixed by the caller, the spinner lists that class's exams, and
        // the save button reads UPDATE.
        if(getIntent().hasExtra("classId")){
            classId = getIntent().getStringExtra("classId");
            examList();
            // Setting this after examList starts still works, because the enqueue callback runs
            // only after onCreate returns, so the spinner never fires before isView is set.
            isView=true;
            ((Button)findViewById(R.id.btnSave)).setText("UPDATE");
            getSupportActionBar().setTitle(getResources().getString(R.string.editexam_schedule));
            findViewById(R.id.note).setVisibility(View.GONE);
        }else{
            getClasses();
        }



        // The spinner and adapterClass are built after the loads start. The responses are
        // delivered only after onCreate returns, so adapterClass already exists when they call
        // notifyDataSetChanged.
        spinnerClass = findViewById(R.id.spinnerClass);
        adapterClass = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, classList);
        adapterClass.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(adapterClass);
        adapterClass.notifyDataSetChanged();

        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, final int position, long id) {
                // In edit mode the exam is sent by its label text, not by its id, and the
                // placeholder is ignored.
                if(isView  && !classList.get(position).equals("Select exam")) {
                    examName=classList.get(position);
                    getExamDetails();
                }else if(!isView){
                    classId=classIds.get(position);
                    getSubject();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    /**
     * Loads the exams of the fixed classId into the spinner. A failure only shows a toast, and the
     * spinner keeps its entries.
     */
    private void examList() {
        if(Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            final SCHInterface apiService = APIClient.getClient().create(SCHInterface.class);
            Call<ExamMarksModel> examList = apiService.getExamByClass(classId, AppPreferences.getPrefs(this).getStringValue("school_id"),AppPreferences.getPrefs(this).getStringValue("user_id"));
            examList.enqueue(new Callback<ExamMarksModel>() {
                @Override
                public void onResponse(Call<ExamMarksModel> call, Response<ExamMarksModel> response) {
                    dialog.dismiss();
                    try {
                        // A null body throws a NullPointerException inside the try, which is only
                        // logged after the dialog has closed.
                        ExamMarksModel exams = response.body();
                        if (exams.getStatus()) {

                            // When the server returns permit 1 for a non-empty classId, the save
                            // button is hidden. Any other value shows it.
                            if(exams.getPermit()==1 && !(classId.equals(""))) {
                                findViewById(R.id.btnSave).setVisibility(View.GONE);
                            }else{
                                findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
                            }


                            // The placeholder goes in before the loop so that spinner position 0
                            // never maps to a real exam.
                            classList.add("Select exam");
                            classIds.add("0");

                            for(ExamMarksModel.Data data : response.body().getData()){
                                classList.add(data.getExamName());
                                classIds.add(String.valueOf(data.getExamId()));
                            }

                            adapterClass.notifyDataSetChanged();

                        } else {
                            Toast.makeText(PTExamScheduleActivity.this, "" + exams.getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ExamMarksModel> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTExamScheduleActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    /**
     * Create mode: fetches the classes for the stored school and user, passing the intent's
     * privous_action extra as the third argument.
     */
    private void getClasses() {
        if(Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            final SCHInterface apiService = APIClient.getClient().create(SCHInterface.class);
            Call<PTClass> classesCall = apiService.getPTClasses(AppPreferences.getPrefs(this).getStringValue("school_id"), AppPreferences.getPrefs(this).getStringValue("user_id"),getIntent().getStringExtra("privous_action"));
            classesCall.enqueue(new Callback<PTClass>() {
                @Override
                public void onResponse(Call<PTClass> call, Response<PTClass> response) {
                    dialog.dismiss();
                    try {
                        PTClass ptc = response.body();
                        if (ptc.getStatus()) {
                            // This mirrors examList. The placeholder with id "0" keeps classList
                            // and classIds aligned, so position n in the spinner maps to
                            // classIds.get(n).
                            classList.add("Select class");
                            classIds.add("0");

                            for(PTClass.Datum datum : response.body().getData()){
                                classList.add(datum.getClassName());
                                classIds.add(datum.getClassId());
                            }

                            adapterClass.notifyDataSetChanged();

                        } else {
                            Toast.makeText(PTExamScheduleActivity.this, "" + ptc.getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PTClass> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTExamScheduleActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    @Override
    public void onClick(View view) {
        // Save flow: a non-blank exam name, then examValidation, then the network check. Any of
        // them stops the request with no further action.
        switch (view.getId()) {
            case R.id.btnSave:
                try {
                    // The name is trimmed first, so a name of only spaces is rejected.
                    if(((EditText)findViewById(R.id.edtExamName)).getText().toString().trim().length()<=0){
                        Toast.makeText(this,"Please enter exam name",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (examValidation()) {
                        if (Utils.isNetworkConnected(this, true)) {
                            dialog = Utils.getProgressDialog(this);
                            dialog.show();
                            final SCHInterface apiService = APIClient.getClient().create(SCHInterface.class);

                            UpdateExamSchedule datum = new UpdateExamSchedule();
                            // Integer.valueOf throws on a non-numeric classId such as "", and on the
                            // title row's subject id while no class or exam is loaded. The outer
                            // catch then closes the dialog and asks for one, with no request.
                            datum.setClassId(Integer.valueOf(classId));
                            datum.setName(((EditText)findViewById(R.id.edtExamName)).getText().toString().trim());
                            // The school id stored in preferences must parse as an integer.
                            // Otherwise the outer catch shows the select hint.
                            datum.setSchoolId(Integer.valueOf(AppPreferences.getPrefs(this).getStringValue("school_id")));
                            List<Subject> list = new ArrayList<>();
                            // Every row, title rows included, becomes one Subject. Rows without a
                            // chosen date are sent too, with whatever values they hold.
                            for(PTExamSchedule.Datum datum1 : itemList){
                                Subject subject = new Subject();
                                subject.setSubjectId(Integer.valueOf(datum1.getSubjectId()));
                                subject.setMaxMarks( datum1.getMaxMarks() );
                                subject.setDate( datum1.getDate() );
                                subject.setToTime( datum1.getToTime() );
                                subject.setFromTime( datum1.getFromTime() );
                                // The row id is copied from the server's rows in edit mode. Rows
                                // built by getSubject have it unset.
                                subject.setId( datum1.getId() );
                                list.add(subject);
                            }

                            datum.setSubjects(list);
                            // Logs the full request JSON before it is sent.
                            Log.e("", "onClick: "+new Gson().toJson(datum));

                            apiService.updateExamSchedule(datum).enqueue(new Callback<GeneralResponse>() {
                                @Override
                                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                    dialog.dismiss();
                                    // An unsuccessful HTTP response has no body: the screen stays open.
                                    if (response.body() == null) {
                                        Toast.makeText(PTExamScheduleActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The toast is shown after finish() with the activity's
                                    // context, so the server message still appears as the screen
                                    // closes.
                                    finish();
                                    Toast.makeText(PTExamScheduleActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                    dialog.dismiss();
                                    // On a transport failure the screen stays open, so the user
                                    // can retry with the same rows.
                                    Toast.makeText(PTExamScheduleActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Only the last assigned dialog is dismissed. This is the one opened here if
                    // the exception came after dialog.show().
                    if (dialog != null) dialog.dismiss();
                    Toast.makeText(this, isView ? "Please select exam" : "Please select class", Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Home closes the screen, and then the superclass still gets the item.
        return super.onOptionsItemSelected(item);
    }




    /**
     * itemList itself is handed to the adapter. Later methods change itemList and then call
     * notifyDataSetChanged on it.
     */
    private void setRecyclerView() {
        recyclerViewTime = findViewById(R.id.recyclerViewTime);
        recyclerViewTime.setLayoutManager(new LinearLayoutManager(this));
        examSheduleAdapter = new PTExamSheduleAdapter(this, itemList);
        recyclerViewTime.setAdapter(examSheduleAdapter);

    }


    /**
     * A separate dialog used only by getSubject, so a subject load does not replace the dialog
     * field the other calls use.
     */
    ProgressDialog progressDialog;

    /**
     * Fetches the subjects taught in classId and turns each one into an empty schedule row that
     * has only a subject name and id.
     */
    private void getSubject() {
        if(Utils.isNetworkConnected(this, true)) {
            progressDialog = Utils.getProgressDialog(this);
            progressDialog.show();
            final SCHInterface apiService = APIClient.getClient().create(SCHInterface.class);
            Call<PTSubjectTeacher> subjectsCall = apiService.getPTSubjectTeacher(AppPreferences.getPrefs(this).getStringValue("school_id"), classId);
            subjectsCall.enqueue(new Callback<PTSubjectTeacher>() {
                @Override
                public void onResponse(Call<PTSubjectTeacher> call, Response<PTSubjectTeacher> response) {
                    progressDialog.dismiss();
                    try {
                        if (response.body().getStatus()) {
                            // The clear also drops the initial title row, so after a class is
                            // picked the list holds only subject rows.
                            itemList.clear();
                            ArrayList list = new ArrayList<>();
                            PTSubjectTeacher ptst = response.body();
                            for(PTSubjectTeacher.Datum datum1: ptst.getData()) {
                                PTExamSchedule pt = new PTExamSchedule();
                                PTExamSchedule.Datum datum = pt.new Datum();
                                datum.setSubjectName(datum1.getSubjectName());
                                datum.setSubjectId(datum1.getSubjectId());
                                list.add(datum);
                            }
                            itemList.addAll(list);
                            examSheduleAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(PTExamScheduleActivity.this, "" + response.body().getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PTSubjectTeacher> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(PTExamScheduleActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    /**
     * Loads the saved schedule for the chosen exam name within classId and replaces all rows with
     * the server's rows.
     */
    private void getExamDetails() {
        if(Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            final SCHInterface apiService = APIClient.getClient().create(SCHInterface.class);
            Call<PTExamSchedule> scheduleCall = apiService.getPTGetExamScheduleDeatils(AppPreferences.getPrefs(this).getStringValue("school_id"),classId, examName);
            scheduleCall.enqueue(new Callback<PTExamSchedule>() {
                @Override
                public void onResponse(Call<PTExamSchedule> call, Response<PTExamSchedule> response) {
                    dialog.dismiss();
                    try {
                        PTExamSchedule pt = response.body();
                        if(pt.getStatus()){
                            itemList.clear();
                            // The exam name field is overwritten only when the server returns a
                            // non-blank name, so a blank value keeps the user's text.
                            if(pt.getExamName()!=null && !pt.getExamName().trim().isEmpty())
                            ((EditText)findViewById(R.id.edtExamName)).setText(pt.getExamName());
                            itemList.addAll(pt.getData());
                            examSheduleAdapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(PTExamScheduleActivity.this, "" + pt.getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<PTExamSchedule> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTExamScheduleActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    // Only subjects that have a date chosen are checked for time and max marks
    private boolean examValidation() {
        // Rows are checked in list order, and the first failure shows a toast naming that subject
        // and returns false.
        for(int i=0;i<itemList.size();i++){
            // The date counts as chosen when it is non-null and, after trimming, does not match
            // the pt_select_date placeholder, ignoring case.
            if(!itemList.get(i).isTitleRow() && itemList.get(i).getDate()!=null && !itemList.get(i).getDate().trim().equalsIgnoreCase(this.getResources().getString(R.string.pt_select_date))) {
                // The from time is checked before the to time, and both are compared with their
                // placeholder strings, ignoring case.
                if(itemList.get(i).getFromTime().equalsIgnoreCase(this.getResources().getString(R.string.pt_select_from))){
                    Toast.makeText(this,"Please select exam time for "+ itemList.get(i).getSubjectName(),Toast.LENGTH_SHORT).show();
                    return false;
                }else if(itemList.get(i).getToTime().equalsIgnoreCase(this.getResources().getString(R.string.pt_select_to))){
                    Toast.makeText(this,"Please select exam time for "+ itemList.get(i).getSubjectName(),Toast.LENGTH_SHORT).show();
                    return false;
                }else if(itemList.get(i).getMaxMarks()==null){
                    Toast.makeText(this,"Please select Max mark time for "+ itemList.get(i).getSubjectName(),Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }
}

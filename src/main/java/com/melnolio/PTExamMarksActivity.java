/*
 * Lets a user pick an exam and then a subject for one class, lists that class's students, and
 * posts every student's mark in one request. onCreate fetches the class's exams. Choosing an exam
 * fetches its subjects, and choosing a subject fetches both the student list and the exam details
 * that supply the maximum mark. These steps share the activity's fields: ExamId, name and
 * subject_id hold the current picks, resp holds the student list, max holds the maximum mark, and
 * dialog holds the progress dialog most recently shown. saveResult reads all of them, so it sends
 * nothing until that chain has filled them in.
 */
package com.melnolio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.adapter.StudentExamResultAdapter;
import com.melnolio.model.ExamMarksModel;
import com.melnolio.model.GetExamDetail;
import com.melnolio.model.StudentListAttendance;
import com.melnolio.model.StudentListModel;
import com.melnolio.model.StudentNameResponse;
import com.melnolio.model.SubjectNameModel;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTExamMarksActivity extends AppCompatActivity {

    /**
     * Replaced by each fetch or save that shows a progress dialog; each callback dismisses
     * whatever dialog this field holds when it runs.
     */
    private ProgressDialog dialog;
    private RecyclerView studentNameRecycleview;
    private Spinner spinnerExam, spinnerSubjectName;
    /**
     * Shows the maximum mark for the current subject and is cleared each time a subject is picked.
     */
    TextView max_mark;
    private String ClassId, SchoolId;
    /**
     * ExamId starts empty, and the fetch callbacks test it to choose between the server's message
     * and a prompt to pick an exam. name is the chosen exam's name, which getExamDetailsByExamId
     * sends in place of the id.
     */
    private String ExamId = "", name;
    private String subject_id;
    /**
     * Whole response from the latest student fetch, stored even when its status is false or it is
     * null; saveResult iterates whatever was stored last.
     */
    StudentListModel resp;
    /**
     * Maximum mark as text, parsed to an int for every record in saveResult.
     */
    String max = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exam_result);
        String title = getIntent().getStringExtra("title") != null ? getIntent().getStringExtra("title") : null;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);
        TextView textSchoolName = findViewById(R.id.textSchoolName);
        textSchoolName.setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        // With no class name the info text and its border are hidden rather than left empty.
        if (getIntent().getStringExtra("className") != null) {
            String className = getIntent().getStringExtra("className");
            TextView textStudentInfo = findViewById(R.id.textStudentInfo);
            textStudentInfo.setText(className);
        } else {
            findViewById(R.id.viewBoder).setVisibility(View.GONE);
            findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        }
        max_mark = findViewById(R.id.max_mark);

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveResult();
            }
        });

        spinnerSubjectName = findViewById(R.id.spinnerSubjectName);

        studentNameRecycleview = findViewById(R.id.studentNameRecycleview);
        spinnerExam = findViewById(R.id.spinnerExam);
        // The class id comes from the launching intent and the school id from preferences; both
        // are passed to every later fetch.
        ClassId = getIntent().getStringExtra("classId");
        SchoolId = AppPreferences.getPrefs(this).getStringValue("school_id");
        // Starts the chain: exams first, then subjects, then students and max marks, each driven
        // by a spinner pick.
        getExamByClassList(ClassId, SchoolId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen the same way the back button does.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // Returning false leaves any other menu item unhandled here.
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * A new layout manager and adapter are set on each call, so a later subject pick replaces the
     * rows instead of adding to them.
     */
    private void setStudentListToView(List<StudentListModel.Data> data) {

        studentNameRecycleview.setLayoutManager(new LinearLayoutManager(this));
        StudentExamResultAdapter adapter = new StudentExamResultAdapter(this, data);
        studentNameRecycleview.setAdapter(adapter);
    }

    /**
     * Row 0 of the spinner is a prompt, so row p maps to data entry p - 1; for example, picking
     * row 2 reads data.get(1). The listener captures ClassId and SchoolId for the subject fetch.
     */
    private void setExamSpinner(String ClassId, String SchoolId, final List<ExamMarksModel.Data> data) {
        final List<String> list = new ArrayList<>();
        list.add("Select Exam");

        for (int i = 0; i < data.size(); i++) {
            list.add(data.get(i).getExamName());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerExam.setAdapter(dataAdapter);
        spinnerExam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Selecting the prompt row only shows a message; the earlier exam pick, if any,
                // stays in the fields.
                if (position > 0) {
                    name = data.get(position - 1).getExamName();
                    ExamId = String.valueOf(data.get(position - 1).getExamId());
                    // The subject and marks picked under another exam are not saved under this one.
                    subject_id = null;
                    getSubjectNameList(ClassId, SchoolId, "" + ExamId);
                } else {
                    Toast.makeText(PTExamMarksActivity.this, "Please select Exam", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds one record per student in resp and posts them all in one request. resp, ExamId and
     * subject_id are only set after both an exam and a subject are picked, and picking another
     * exam clears subject_id. Until then, the null resp or failed parseInt is caught below and
     * nothing is sent.
     */
    private void saveResult() {
        // With no connection the method returns before any record is built.
        if (!Utils.isNetworkConnected(this, true)) return;
        try {
            List<StudentNameResponse> StudentListResp = new ArrayList<>();
            // Builds one record per student from resp; a null resp or a null or non-numeric ExamId
            // or subject_id throws here and lands in the catch below.
            for (int i = 0; i < resp.getData().size(); i++) {
                StudentListModel.Data data = resp.getData().get(i);
                StudentNameResponse Idata = new StudentNameResponse();
                // The school id is read from preferences again and parsed for each record, rather
                // than taken from the SchoolId field.
                Idata.setSchoolId(Integer.valueOf(AppPreferences.getPrefs(this).getStringValue("school_id")));
                Idata.setClassId(Integer.parseInt(ClassId));
                Idata.setExamId(Integer.parseInt(ExamId));
                Idata.setStudentId(data.getId());
                // Every record is sent with status 1.
                Idata.setStatus(1);
                Idata.setSubjectId(Integer.parseInt(subject_id));
                // max is "0" if the current subject's exam details have not arrived or reported a
                // false status.
                Idata.setMaxMarks(Integer.parseInt(max));
                // Each mark is taken from the same data list that was handed to the adapter when
                // the rows were shown.
                Idata.setMarksObtain((int) data.getMarkObtain());
                StudentListResp.add(Idata);
            }

            // The dialog is shown only after every record is built, so an exception while building
            // never leaves a dialog open.
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            SCHInterface apiService = APIClient.getClient().create(SCHInterface.class);
            apiService.addExamMarks(StudentListResp).enqueue(new Callback<StudentListAttendance>() {
                @Override
                public void onResponse(Call<StudentListAttendance> call, Response<StudentListAttendance> response) {
                    dialog.dismiss();
                    Log.e("responce_submitbtn", "onResponse: " + response.toString());
                    StudentListAttendance saved = response.body();
                    // Only a body with a true status closes the screen; otherwise the screen stays
                    // open so the user can try again.
                    if (saved != null && saved.getStatus()) {
                        finish();
                    } else {
                        // An unsuccessful HTTP response has no body
                        String message = saved != null ? saved.getMessage() : getString(R.string.api_error);
                        Toast.makeText(PTExamMarksActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<StudentListAttendance> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(PTExamMarksActivity.this, "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            // An exception while building records is only printed; the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * Same prompt offset as the exam spinner: row p maps to data entry p - 1.
     */
    private void setSubjectNameSpinner(String classId, String schoolId, String Examid, final List<SubjectNameModel.Data> data) {
        final List<String> list = new ArrayList<>();
        list.add("Select Subject");

        for (int i = 0; i < data.size(); i++) {
            list.add(data.get(i).getSubjectName());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSubjectName.setAdapter(dataAdapter);
        spinnerSubjectName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Row 0 is the prompt and leaves subject_id as it was.
                if (position > 0) {
                    subject_id = "" + data.get(position - 1).getSubjectId();
                    // The student list and the exam details are requested together, with no order
                    // between them; either may arrive first.
                    getStudentNameList(classId, schoolId);
                    getExamDetailsByExamId();
                } else {
                    // Shown for the prompt row, including when the spinner first selects it.
                    Toast.makeText(PTExamMarksActivity.this, "Please select Subject", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Fetches the details for the chosen exam name, class, school and subject and keeps its
     * maximum mark in max for saveResult.
     */
    private void getExamDetailsByExamId() {
        // The previous subject's max marks are not kept for this one.
        max = "0";
        max_mark.setText("");
        // The reset above runs before this check, so without a connection the old maximum is
        // already gone and a save would send 0.
        if (!Utils.isNetworkConnected(this, true)) return;
        SCHInterface apiService =
                APIClient.getClient().create(SCHInterface.class);
        Call<GetExamDetail> call = apiService.getExamDetailsByExamId(ClassId, SchoolId, name, subject_id);
        call.enqueue(new Callback<GetExamDetail>() {
            @Override
            public void onResponse(Call<GetExamDetail> call, Response<GetExamDetail> response) {
                // A false status or empty body leaves max at "0" and its label empty.
                GetExamDetail respnse = response.body();
                if (respnse != null) {
                    if (respnse.getStatus()) {
                        // Stored as the text the server returned, then parsed by saveResult, so a
                        // non-numeric value makes that save throw.
                        max = respnse.getData().getMaxMarks();
                        max_mark.setText("Max marks: " + max);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetExamDetail> call, Throwable t) {
                // No progress dialog was shown for this request, so only a message is needed.
                Toast.makeText(PTExamMarksActivity.this, getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches every student of the class; the request carries no exam or subject, so each subject
     * pick reloads the same list.
     */
    private void getStudentNameList(String ClassId, String SchoolId) {
        if (!Utils.isNetworkConnected(this, true)) return;
        dialog = Utils.getProgressDialog(this);
        dialog.show();
        SCHInterface apiService =
                APIClient.getClient().create(SCHInterface.class);
        Call<StudentListModel> call = apiService.getStudentByClass(ClassId, SchoolId);
        call.enqueue(new Callback<StudentListModel>() {
            @Override
            public void onResponse(Call<StudentListModel> call, Response<StudentListModel> response) {
                dialog.dismiss();
                // Stored before the status check, so a failed or empty response still replaces the
                // list that saveResult will iterate.
                resp = response.body();
                if (resp != null && resp.getStatus()) {
                    List<StudentListModel.Data> data = resp.getData();
                    // On an empty list the rows shown for the previous subject stay on screen
                    // while resp already holds the empty result.
                    if (data != null && data.size() > 0)
                        setStudentListToView(data);
                    else {
                        Toast.makeText(PTExamMarksActivity.this, "Record not found", Toast.LENGTH_SHORT).show();
                    }
                } else if (ExamId != null && !ExamId.isEmpty()) {
                    // An unsuccessful HTTP response has no body
                    String message = resp != null ? resp.getMesssage() : getString(R.string.api_error);
                    // Uses the server's message when a body came back, otherwise the generic error
                    // text.
                    Toast.makeText(PTExamMarksActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PTExamMarksActivity.this, "Please select Exam", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StudentListModel> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(PTExamMarksActivity.this, getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the subjects for the chosen exam; on success the subject spinner gets a new adapter
     * and listener.
     */
    private void getSubjectNameList(String classId, String schoolId, String examId) {
        if (!Utils.isNetworkConnected(this, true)) return;
        dialog = Utils.getProgressDialog(this);
        dialog.show();
        SCHInterface apiService =
                APIClient.getClient().create(SCHInterface.class);
        Call<SubjectNameModel> call = apiService.getSubjectByExam(classId, schoolId, examId);
        call.enqueue(new Callback<SubjectNameModel>() {
            @Override
            public void onResponse(Call<SubjectNameModel> call, Response<SubjectNameModel> response) {
                dialog.dismiss();
                SubjectNameModel respnse = response.body();
                if (respnse != null && respnse.getStatus()) {
                    List<SubjectNameModel.Data> data = respnse.getData();
                    // On an empty list the previous subject spinner and its listener are left as
                    // they were.
                    if (data != null && data.size() > 0)
                        setSubjectNameSpinner(classId, schoolId, examId, data);
                    else {
                        Toast.makeText(PTExamMarksActivity.this, "Record not found", Toast.LENGTH_SHORT).show();
                    }
                } else if (ExamId != null && !ExamId.isEmpty()) {
                    // An unsuccessful HTTP response has no body
                    String message = respnse != null ? respnse.getMesssage() : getString(R.string.api_error);
                    Toast.makeText(PTExamMarksActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PTExamMarksActivity.this, "Please select Exam", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SubjectNameModel> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(PTExamMarksActivity.this, getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called once from onCreate, and only its success path fills the exam spinner that starts the
     * rest of the chain.
     */
    private void getExamByClassList(String ClassId, String SchoolId) {
        if (!Utils.isNetworkConnected(this, true)) return;
        dialog = Utils.getProgressDialog(this);
        dialog.show();
        SCHInterface apiService =
                APIClient.getClient().create(SCHInterface.class);
        Call<ExamMarksModel> call = apiService.getExamByClass(ClassId, SchoolId);
        call.enqueue(new Callback<ExamMarksModel>() {
            @Override
            public void onResponse(Call<ExamMarksModel> call, Response<ExamMarksModel> response) {
                dialog.dismiss();
                ExamMarksModel respnse = response.body();
                if (respnse != null && respnse.getStatus()) {
                    List<ExamMarksModel.Data> data = respnse.getData();
                    if (data != null && data.size() > 0)
                        setExamSpinner(ClassId, SchoolId, data);
                    else {
                        Toast.makeText(PTExamMarksActivity.this, "Record not found", Toast.LENGTH_SHORT).show();
                    }
                } else if (ExamId != null && !ExamId.isEmpty()) {
                    Toast.makeText(PTExamMarksActivity.this, "" + respnse.getMesssage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PTExamMarksActivity.this, "Please select Exam", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ExamMarksModel> call, Throwable t) {
                // A transport failure dismisses the dialog and shows the generic error; the exam
                // spinner stays empty, so nothing later can be picked.
                dialog.dismiss();
                Toast.makeText(PTExamMarksActivity.this, getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

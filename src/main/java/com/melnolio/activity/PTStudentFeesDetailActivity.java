/*
 * Shows a student's fee payments in two ways: through an STFeeDataAdapter list and as a
 * three-column table built in code. onCreate sets the title from the intent and decides from the
 * "display" extra whether the student name and class line stays visible. It also fills the school
 * and student text from saved preferences, prepares the RecyclerView and calls getResultData. A
 * successful fees-report response replaces feesReport and attaches the adapter, except when the
 * stored user type is "3" without permit 1. showResult then flattens every fee's transactions into
 * rows under a header. Back and the toolbar home button finish the activity.
 */
package com.melnolio.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.adapter.STFeeDataAdapter;
import com.melnolio.model.Fee;
import com.melnolio.model.StudentFeesReport;
import com.melnolio.model.Tran;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTStudentFeesDetailActivity extends AppCompatActivity {
    ProgressDialog dialog;
    TableLayout tableResult;
    /**
     * Empty until a response with a true status replaces it. The adapter and showResult both read
     * this same object.
     */
    StudentFeesReport feesReport=new StudentFeesReport();
    String userId="";
    /**
     * Set to true only when the "display" extra equals "0".
     */
    boolean isStudent=false;
    RecyclerView recyclerResultData;
    private STFeeDataAdapter stFeeDataAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_class_student_fee_detail);
        tableResult = findViewById(R.id.tableResult);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // A title extra that is present but null is passed straight to setTitle, with no fallback
        // to the default string.
        if (!getIntent().hasExtra("title")) {
            getSupportActionBar().setTitle(getResources().getString(R.string.pt_student_list));
        } else {
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        userId= getIntent().getStringExtra("userId");
        // hasExtra is checked first, so a missing extra never reaches equals. With "0" the
        // student-info line stays visible; any other value, or no extra, hides it.
        if(getIntent().hasExtra("display") && getIntent().getStringExtra("display").equals("0")){
            isStudent=true;
        }else{
            findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        }
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.textStudentInfo)).setText(AppPreferences.getPrefs(this).getStringValue("student_name")+
                " ("+AppPreferences.getPrefs(this).getStringValue("student_class_name")+")");
        ((TextView) findViewById(R.id.textSchoolName)).setText(AppPreferences.getPrefs(this).getStringValue("school_name"));
        // The vertical layout manager is set before any adapter, so the list can lay out as soon
        // as the response attaches one.
        recyclerResultData = findViewById(R.id.recyclerResultData);
        recyclerResultData.setLayoutManager(new LinearLayoutManager(this));
        getResultData();
    }



    private void getResultData() {
        // Without a connection no request is sent, and neither the list nor the table is filled.
        if (Utils.isNetworkConnected(this, true)) {
            dialog = Utils.getProgressDialog(this);
            dialog.show();
            AppPreferences appPreferences = AppPreferences.getPrefs(this);
            // The school id comes from preferences and the student from the intent's userId. The
            // callbacks run asynchronously, after onCreate has returned.
            Call<StudentFeesReport> getResultCall = APIClient.getClient().create(SCHInterface.class).getStudentFeesReport(appPreferences.getStringValue("school_id"), userId);
            getResultCall.enqueue(new Callback<StudentFeesReport>() {
                @Override
                public void onResponse(Call<StudentFeesReport> call, Response<StudentFeesReport> response) {
                    dialog.dismiss();
                    // A null body, or an error inside showResult, throws here and is only printed
                    // as a stack trace; the user sees no message.
                    try {
                        if (response.body().getStatus()) {
                            feesReport = response.body();

                            // user type 3 sees the fee details in the recyclerview only when permitted
                            if (AppPreferences.getPrefs(PTStudentFeesDetailActivity.this).getStringValue("user_type").equals("3")) {
                                // getPermit() is compared with null, so it returns an object.
                                // Checking null before the == 1 comparison keeps a missing permit
                                // from throwing when the value is unboxed.
                                if (response.body().getPermit() != null && response.body().getPermit() == 1) {
                                    // The adapter receives the whole report, not the flattened
                                    // installments built in showResult.
                                    stFeeDataAdapter = new STFeeDataAdapter(PTStudentFeesDetailActivity.this, feesReport);
                                    recyclerResultData.setAdapter(stFeeDataAdapter);
                                }
                            } else {
                                stFeeDataAdapter = new STFeeDataAdapter(PTStudentFeesDetailActivity.this, feesReport);
                                recyclerResultData.setAdapter(stFeeDataAdapter);
                            }
                            // Runs for every successful response, including user type 3 without
                            // permit, so the table is filled even when the list adapter is
                            // withheld.
                            showResult();
                        } else {
                            Toast.makeText(PTStudentFeesDetailActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<StudentFeesReport> call, Throwable t) {
                    // Network and conversion failures both end here with the same generic error
                    // text.
                    dialog.dismiss();
                    Toast.makeText(PTStudentFeesDetailActivity.this, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    private void showResult() {
        // Rows use the installment type from the search package, a different class from the
        // StudentFeesReport this activity downloads.
        ArrayList<com.melnolio.model.search.StudentFeesReport.FeesInstallment> installments=new ArrayList<>();
        // Fees are taken in server order and each fee's transactions in their own order. Fees with
        // 2 and 1 transactions yield 3 installments, with the first fee's two coming first.
        for(int i=0;i<feesReport.getData().getFeeData().getFees().size();i++){
            Fee fees=feesReport.getData().getFeeData().getFees().get(i);
            for(int j=0;j<fees.getTrans().size();j++){
                Tran tran=fees.getTrans().get(j);
                // Only the name, fee amount and date are copied, the three fields the rows below
                // display.
                com.melnolio.model.search.StudentFeesReport.FeesInstallment installment=new com.melnolio.model.search.StudentFeesReport.FeesInstallment();
                installment.setDescription(tran.getName());
                installment.setAmount(tran.getFees());
                installment.setDated(tran.getDate());
                installments.add(installment);
            }
        }
        // For n installments, i runs from 0 to n: i=0 is the header and i=1..n draw
        // installments.get(i-1). With no transactions only the header appears, and this table has
        // no totals row.
        for (int i = 0; i <= installments.size(); i++) {
            com.melnolio.model.search.StudentFeesReport.FeesInstallment feesObject;
            if (i == 0) {
                TableRow tablerow = (TableRow) LayoutInflater.from(this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                tablerow.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                // Three columns, matching the three cells of each installment row: Fees Type,
                // Amount and Date.
                for (int j = 0; j < 3; j++) {
                    TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_textview, tablerow, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) textView.getLayoutParams();
                    // The row background shows through these margins as grid lines between the
                    // white cells.
                    layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    if (j == 0) {
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_160);
                        textView.setText("Fees Type");
                    } else if (j == 1) {
                        textView.setText("Amount");
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_80);
                    } else if (j == 2) {
                        textView.setText("Date");
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                    }
                    textView.setLayoutParams(layoutParams);
                    tablerow.addView(textView);
                }
                tableResult.addView(tablerow);
            } else {
                // The index is offset by one because row 0 is the header.
                feesObject = installments.get(i - 1);
                TableRow tablerow = (TableRow) LayoutInflater.from(this).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                tablerow.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 3; j++) {
                    TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_textview, tablerow, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    textView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(getResources().getColor(R.color.colorPrimaryTextColor));
                    TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) textView.getLayoutParams();
                    layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);

                    if (j == 0) {
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_120);
                        textView.setText(feesObject.getDescription());
                    } else if (j == 1) {
                        textView.setText(feesObject.getAmount());
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                    } else if (j == 2) {
                        textView.setText(feesObject.getDated());
                        layoutParams.width = (int) getResources().getDimension(R.dimen.margin_100);
                    }
                    textView.setLayoutParams(layoutParams);
                    tablerow.addView(textView);
                }
                tableResult.addView(tablerow);
            }
        }
    }


    /**
     * Always returns true, so no item falls through. Only the home button finishes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Back finishes this screen directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


}

/*
 * Collects an enquiry form (student, father, contact, class, school, city and a picked date) and
 * submits it only after a one-time code sent to the contact number is entered correctly. The
 * submit button runs getOtp, which validates every field, asks the server to send a code and, when
 * the server reports success, opens a dialog where the code is typed. A typed code equal to the
 * one returned in that same response triggers addStudent, which posts the form and closes the
 * screen once the server confirms. The picked date is kept in mYear, mMonth and mDay, which the
 * picker callback updates and addStudent reads.
 */
package com.melnolio.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.melnolio.R;
import com.melnolio.model.GeneralResponse;
import com.melnolio.model.sendOTPResponse;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnquiryActivity extends AppCompatActivity {
    EditText edtContact, edtSchool, edtName, edtFather, edtClass,edtCity;
    Button btnSubmit;
    ProgressDialog dialog;
    TextView date;
    /**
     * Seeded from today so the picker first opens on the current date. After a pick, mMonth holds
     * the 1-based month that is sent to the server.
     */
    private int mYear, mMonth, mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        date = findViewById(R.id.date);
        edtSchool = findViewById(R.id.edtSchool);
        edtClass = findViewById(R.id.edtClass);
        edtCity = findViewById(R.id.edtCity);
        edtContact = findViewById(R.id.edtContact);
        edtFather = findViewById(R.id.edtFather);
        edtName = findViewById(R.id.edtName);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(view -> {
            getOtp();
        });

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        findViewById(R.id.datePicker).setOnClickListener(view -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    (view1, year, monthOfYear, dayOfMonth) -> {
                        mDay = dayOfMonth;
                        // Calendar months are 0-based, so 1 is added: picking March gives
                        // monthOfYear 2 and stores 3.
                        mMonth = monthOfYear+1;
                        mYear = year;
                        // Shown as day-month-year without zero padding, so 5 March appears as 5-3
                        // followed by the year.
                        date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        });
    }

    /**
     * Sends the form fields and the picked date. Call it only after getOtp has validated the
     * fields and the typed code has matched.
     */
    private void addStudent() {
        if (Utils.isNetworkConnected(this,true)) {
            dialog = Utils.getProgressDialog(EnquiryActivity.this);
            dialog.show();
            try {
                SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
                // The date is sent as year-month-day with no padding, so 5 March becomes the year
                // followed by -3-5. The leading 49 is the same value passed to sendOTP in getOtp.
                Call<GeneralResponse> call = apiInterface.AddStudent(
                        49,
                        edtName.getText().toString(),
                        mYear+"-"+ mMonth+"-"+ mDay,
                        edtFather.getText().toString(),
                        edtContact.getText().toString(),
                        edtSchool.getText().toString(),
                        edtCity.getText().toString(),
                        edtClass.getText().toString());
                call.enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        dialog.dismiss();
                        // An empty body ends here without any message, and so does a false status
                        // below; only a true status shows the server message and closes the
                        // screen.
                        if (response.body() == null) {
                            return;
                        }
                        if (response.body().getStatus()) {
                            AlertDialog alertDialog = new AlertDialog.Builder(EnquiryActivity.this).create();
                            alertDialog.setTitle("Message");
                            alertDialog.setMessage(response.body().getMessage());
                            // Not cancelable, so the only way out is OK, which dismisses the alert
                            // and then finishes the activity.
                            alertDialog.setCancelable(false);
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            alertDialog.show();
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        dialog.dismiss();
                        t.printStackTrace();
                        Toast.makeText(EnquiryActivity.this, EnquiryActivity.this.getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getOtp() {
        boolean valid = true;
        // Errors from an earlier attempt are cleared first so that only fields that still fail
        // keep a marker.
        edtName.setError(null);
        edtFather.setError(null);
        edtClass.setError(null);
        edtContact.setError(null);
        edtSchool.setError(null);
        edtCity.setError(null);
        // Every check runs even after one fails, so all problem fields are marked at once rather
        // than only the first.
        if(TextUtils.isEmpty(edtName.getText())){
            valid = false;
            edtName.setError("Required");
        }
        if(TextUtils.isEmpty(edtFather.getText())){
            valid = false;
            edtFather.setError("Required");
        }
        if(TextUtils.isEmpty(edtContact.getText())){
            valid = false;
            edtContact.setError("Required");
        }else if(edtContact.getText().toString().length()<10){
            valid = false;
            edtContact.setError("Invalid Mobile");
        }
        if(TextUtils.isEmpty(edtClass.getText())){
            valid = false;
            edtClass.setError("Required");
        }
        if(TextUtils.isEmpty(edtSchool.getText())){
            valid = false;
            edtSchool.setError("Required");
        }
        if(TextUtils.isEmpty(edtCity.getText())){
            valid = false;
            edtCity.setError("Required");
        }
        // In this class the date text is set only by the picker callback, so this check requires a
        // date to have been picked.
        if(TextUtils.isEmpty(date.getText())){
            valid = false;
            date.setError("Required");
        }
        if (!valid)
            return;

        if (Utils.isNetworkConnected(this,true)) {
            dialog = Utils.getProgressDialog(EnquiryActivity.this);
            dialog.show();
            try {
                SCHInterface apiInterface = APIClient.getClient().create(SCHInterface.class);
                Call<sendOTPResponse> call = apiInterface.sendOTP(49, edtContact.getText().toString());
                call.enqueue(new Callback<sendOTPResponse>() {
                    @Override
                    public void onResponse(Call<sendOTPResponse> call, Response<sendOTPResponse> response) {
                        // Dismisses the progress dialog held in the field. The Dialog declared
                        // below is a separate local that shadows the field inside this method.
                        dialog.dismiss();
                        if (response.body() == null) {
                            return;
                        }
                        if (response.body().status) {
                            Dialog dialog = new Dialog(EnquiryActivity.this);
                            dialog.setContentView(R.layout.layout_pinview);
                            dialog.setTitle("Message");
                            ((TextView) dialog.findViewById(R.id.message)).setText(response.body().message);
                            EditText otpText = dialog.findViewById(R.id.otp);
                            dialog.findViewById(R.id.btnSubmit).setOnClickListener(view -> {
                                otpText.setError(null);
                                if(TextUtils.isEmpty(otpText.getText())){
                                    otpText.setError("Invalid OTP!");
                                }else{
                                    // The typed code is compared with the otp string from this
                                    // same response, which the lambda captures. A match runs
                                    // addStudent, and anything else marks the field.
                                    if(otpText.getText().toString().equals(response.body().otp))
                                        addStudent();
                                    else
                                        otpText.setError("Invalid OTP!");
                                }
                                // The dialog closes after every tap, whether the code matched or
                                // not, so after a wrong code the user must press submit on the
                                // form again, which requests a new code.
                                dialog.dismiss();
                            });
                            // Stretches the dialog to the full screen width and wraps its height.
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            dialog.show();
                        } else {
                            // A false status shows the server's message, and pressing OK closes
                            // the form without submitting it.
                            AlertDialog alertDialog = new AlertDialog.Builder(EnquiryActivity.this).create();
                            alertDialog.setTitle("Error");
                            alertDialog.setMessage(response.body().message);
                            alertDialog.setCancelable(false);
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            alertDialog.show();
                        }
                    }

                    @Override
                    public void onFailure(Call<sendOTPResponse> call, Throwable t) {
                        dialog.dismiss();
                        t.printStackTrace();
                        Toast.makeText(EnquiryActivity.this, EnquiryActivity.this.getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on any menu item, not only Up.
        this.finish();
        return super.onOptionsItemSelected(item);
    }
}

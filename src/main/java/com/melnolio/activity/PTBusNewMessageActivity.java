/*
 * Composes a text message for a chosen set of buses and posts it to the server. The bus grid is
 * backed by the static PTBusActivity.busList, and the check-all box drives every row through the
 * adapter. On submit, the adapter's selectedBusSet is joined into a comma-separated string, the
 * text is trimmed, and the SMS box is mapped to "Yes" or "No". sendDataToServer is then called
 * unless the text is empty. The date button only shows the picked date on its own label; that date
 * is not passed to the request. sendDataToServer shows a progress dialog, sends the school id from
 * preferences with the other values, and reports the outcome in a toast.
 */
package com.melnolio.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.adapter.bus.PTBusCheckboxAdapter;
import com.melnolio.model.GeneralResponse;
import com.melnolio.model.bus.BusData;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTBusNewMessageActivity extends AppCompatActivity {

    CheckBox sendSms,allChecked;
    Button dateSelectButton,submitButton;
    EditText editText;
    RecyclerView recyclerView;
    PTBusCheckboxAdapter adapter;
    /**
     * onCreate overwrites this with PTBusActivity.busList itself. The assignment shares the same
     * list object rather than copying it, so the adapter sees whatever that static list holds.
     */
    ArrayList<BusData> busList = new ArrayList<>();

    ProgressDialog dialog;

    /**
     * These hold today's date, refreshed each time the picker opens, and serve as the picker's
     * starting date.
     */
    int mYear,mMonth,mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptbus_new_message);
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.viewBoder).setVisibility(View.GONE);
        findViewById(R.id.textStudentInfo).setVisibility(View.GONE);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        AppPreferences appPreferences = AppPreferences.getPrefs(this);
        String schoolName = appPreferences.getStringValue("school_name");
        ((TextView)findViewById(R.id.textSchoolName)).setText(schoolName);

        sendSms = findViewById(R.id.sendSms);
        editText = findViewById(R.id.editText);
        submitButton = findViewById(R.id.submitButton);
        allChecked = findViewById(R.id.allChecked);
        dateSelectButton = findViewById(R.id.dateSelectButton);
        recyclerView = findViewById(R.id.recyclerView);

        // The grid lays out the bus checkboxes in two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        busList = PTBusActivity.busList;
        adapter = new PTBusCheckboxAdapter(this,busList);
        recyclerView.setAdapter(adapter);

        dateSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens at today's date, not at a date picked earlier.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(PTBusNewMessageActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added: month 0 is shown as 1.
                        // Day and month are not zero-padded, which gives a label such as "5-1-"
                        // followed by the year.
                        dateSelectButton.setText(dayOfMonth+"-"+(month+1)+"-"+year);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        allChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A single adapter call checks or unchecks every bus row.
                adapter.setAllChecked(isChecked);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ids are joined in the set's iteration order; for example, ids 3 and 7 become
                // "3,7". An empty selection yields an empty string, which is still sent, because
                // only the message text is checked.
                String selectedBusList = TextUtils.join(",",adapter.selectedBusSet);
                String message = editText.getText().toString().trim();
                String sendSmsYesNo = sendSms.isChecked() ? "Yes" : "No";
                // The text was trimmed above, so a message of only spaces counts as empty and is
                // rejected here.
                if (message.equalsIgnoreCase("")){
                    Toast.makeText(PTBusNewMessageActivity.this,"Can't send Empty Message",Toast.LENGTH_SHORT).show();
                    return;
                }
                sendDataToServer(selectedBusList,message,sendSmsYesNo);
            }
        });
    }



    private void sendDataToServer(String busList,String message,String sendSmsYesNo){

        // Without a connection, this returns before the dialog is shown, and nothing is sent.
        if (!Utils.isNetworkConnected(this,true)) return;
        dialog = Utils.getProgressDialog(this);
        dialog.show();
        AppPreferences appPreferences = AppPreferences.getPrefs(this);

        APIClient.getClient()
                .create(SCHInterface.class)
                .addBusMessage(appPreferences.getStringValue("school_id"),busList,message,sendSmsYesNo)
                .enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        dialog.dismiss();
                        try{
                            // The toast shows the server's own message. A null body throws here
                            // and is caught, so the dialog closes with no toast.
                            Toast.makeText(PTBusNewMessageActivity.this,response.body().getMessage(),Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        dialog.dismiss();
                        // On failure or success the screen stays open, so the typed text is still
                        // there to send again.
                        Toast.makeText(PTBusNewMessageActivity.this,"" + getResources().getString(R.string.api_error),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This returns true for every item, so no menu selection reaches the superclass.
        if (item.getItemId() == android.R.id.home) finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

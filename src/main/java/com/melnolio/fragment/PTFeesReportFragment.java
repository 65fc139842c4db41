/*
 * Builds a fees report table in one of two modes chosen by the "isClass" argument. In class mode a
 * spinner of classes loaded from the server picks a class id; otherwise a date picker picks a
 * yyyy-MM-dd date. Each choice calls getResultData, which sends the school id with the date and
 * the class id, either of which may be null. Its response fills feesReportList, and showResult
 * rebuilds the TableLayout as a header row, one row per entry and a closing total row.
 * classNameList and classMap must stay in step, since a spinner position is turned into a name and
 * then into an id. The dialog field is reused by every request.
 */
package com.melnolio.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melnolio.R;
import com.melnolio.model.FeesReportResponse;
import com.melnolio.model.PTClass;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTFeesReportFragment extends Fragment {
    /**
     * Position 0 always holds the "Select Class" placeholder, followed by class names in server
     * order. Spinner positions index straight into this list.
     */
    ArrayList<String> classNameList = new ArrayList<>();
    /**
     * Each request stores a new dialog here. A callback dismisses whichever dialog the field holds
     * when the callback runs.
     */
    ProgressDialog dialog;
    Spinner spinnerClass;
    ArrayAdapter classAdapter;
    TableLayout tableResult;
    RelativeLayout feesResultLayout;
    ArrayList<FeesReportResponse.Data> feesReportList = new ArrayList<>();
    /**
     * Maps a shown class name to its id. If two classes share a name, the later id overwrites the
     * earlier one, so both spinner entries resolve to the same id.
     */
    Map<String, String> classMap = new HashMap<>();
    /**
     * Null until a real class is picked, and null again after the placeholder is picked. It is
     * sent to the server as it stands.
     */
    String classId = null;
    /**
     * Read once in onCreateView; false when there are no arguments. It also decides the second
     * column's header and content in showResult.
     */
    boolean isClass = false;
    LinearLayout dateSelectLayout;
    /**
     * US locale keeps the digits ASCII whatever the device locale, so the server gets the same
     * text on every device.
     */
    SimpleDateFormat df;
    EditText editDate;
    DatePickerDialog datePickerDialog;
    Calendar calendar;
    String formattedDate;
    /**
     * Set only by the date picker and never cleared, so in class mode it stays null in every
     * request.
     */
    String date = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fees_report, container, false);
        tableResult = view.findViewById(R.id.tableResult);
        spinnerClass = view.findViewById(R.id.spinnerExam);
        feesResultLayout = view.findViewById(R.id.fees_result_layout);
        dateSelectLayout = view.findViewById(R.id.dateSelectLayout);
        // Missing arguments, or arguments without the key, leave the screen in date mode.
        if (getArguments() != null) {
            isClass = getArguments().getBoolean("isClass", false);
        }
        // Each mode hides the other mode's control, so only one of date and classId can be set by
        // the user.
        if (isClass) {
            dateSelectLayout.setVisibility(View.GONE);
        } else {
            spinnerClass.setVisibility(View.GONE);
        }
        df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        editDate = view.findViewById(R.id.edtDate);
        editDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens at today's date each time, not at the date picked before.
                Calendar c = Calendar.getInstance();
                datePickerDialog=new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        Calendar newDate = Calendar.getInstance();
                        // DatePicker's month is zero-based like Calendar's, so it passes through
                        // unchanged and df prints it one higher; month 2 becomes "03".
                        newDate.set(year, monthOfYear, dayOfMonth);
                        formattedDate = df.format(newDate.getTime());
                        editDate.setText(formattedDate);
                        date = formattedDate;
                        // Every confirmed pick fetches at once; there is no separate submit step.
                        getResultData();

                    }
                },c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();

            }
        });

        // The result area stays hidden until showResult finds at least one row.
        feesResultLayout.setVisibility(View.GONE);
        classNameList.clear();
        // This must run before getClassNames, because that call's response appends to
        // classNameList and notifies classAdapter, both set up here.
        setClassSpinner();
        getClassNames();

        return view;
    }

    private void setClassSpinner() {
        // Restarts the list with only the placeholder, so the names appended by getClassNames
        // follow it from position 1.
        classNameList.clear();
        classNameList.add("Select Class");
        classAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, classNameList);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClass.setAdapter(classAdapter);
        // Android also calls onItemSelected for the initial selection at position 0. That lands on
        // the placeholder, sets classId to null and sends no request.
        spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The list is emptied on every selection, but the table on screen stays until
                    // the next showResult.
                    feesReportList.clear();
                    // The placeholder is recognised by its text, ignoring case. A server class
                    // named "select class" would also be treated as no choice.
                    if (classNameList.get(position).equalsIgnoreCase("Select Class")) {
                        classId = null;
                    } else {
                        // The name at this position is turned into an id through classMap. A name
                        // missing from the map gives a null id.
                        classId = classMap.get(classNameList.get(position));
                        getResultData();
                    }
                    Log.e("-----------------", classId);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void getClassNames() {
        // With no network no dialog is shown and the spinner keeps only the placeholder.
        if (Utils.isNetworkConnected(getActivity(), true)) {
            dialog = Utils.getProgressDialog(getActivity());
            dialog.show();
            SCHInterface apiService = APIClient.getClient().create(SCHInterface.class);
            // School id, user id and the literal "fees_report" are passed as the call's three
            // arguments.
            Call<PTClass> call = apiService.getPTClasses(AppPreferences.getPrefs(getActivity()).getStringValue("school_id"),
                    AppPreferences.getPrefs(getActivity()).getStringValue("user_id"), "fees_report");
            call.enqueue(new Callback<PTClass>() {
                @Override
                public void onResponse(Call<PTClass> call, Response<PTClass> response) {
                    // A screen left meanwhile has nothing to show (its dialog went with it).
                    if (getActivity() == null) return;
                    // The dialog is dismissed before the body check, so every path out of this
                    // callback closes it.
                    dialog.dismiss();
                    // An HTTP error has no body; it is shown as a failed call.
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    try {
                        PTClass ptc = response.body();
                        if (ptc.getStatus()) {
                            // Only the map is cleared here. classNameList relies on
                            // setClassSpinner having reset it just before this call.
                            classMap.clear();
                            for (PTClass.Datum datum : ptc.getData()) {
                                classMap.put(datum.getClassName(), datum.getClassId());
                                classNameList.add(datum.getClassName());
                            }

                            classAdapter.notifyDataSetChanged();

                        } else {
                            // A false status shows the server's message and leaves the spinner
                            // with the placeholder alone.
                            Toast.makeText(getActivity(), "" + ptc.getMesssage(), Toast.LENGTH_SHORT).show();
                        }
                        // Notifies again after either branch. This is harmless because the adapter
                        // only re-reads the list.
                        classAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<PTClass> call, Throwable t) {
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "" + getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    private void getResultData() {
        // The list is emptied even when there is no network; in that case no request is sent and
        // the table on screen is left as it was.
        feesReportList.clear();
        if (Utils.isNetworkConnected(getActivity(), true)) {
            dialog = Utils.getProgressDialog(getActivity());
            dialog.show();
            SCHInterface apiService = APIClient.getClient().create(SCHInterface.class);
            // In date mode classId is null, because the hidden spinner only ever fires for the
            // placeholder. In class mode date is null.
            Call<FeesReportResponse> call = apiService.getFeesReport(AppPreferences.getPrefs(getActivity()).getStringValue("school_id"), date, classId);
            call.enqueue(new Callback<FeesReportResponse>() {
                @Override
                public void onResponse(Call<FeesReportResponse> call, Response<FeesReportResponse> response) {
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    // An HTTP error has no body; like a failed request it hides the earlier table.
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    try {
                        // With a false status the list stays empty from the clear at the top, so
                        // showResult hides the table after the message.
                        if (response.body().getStatus()) {
                            feesReportList.addAll(response.body().getData());
                        } else {
                            Toast.makeText(getActivity(), "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // Runs for both statuses, so the table always reflects this response.
                        showResult();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<FeesReportResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    // The list was already cleared at the start of the request, so hiding the
                    // table keeps the screen in step with it.
                    feesResultLayout.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "" + getActivity().getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void showResult() {
        // Only visibility depends on the count. The header and total rows are still built below
        // for an empty list; they stay hidden.
        if (feesReportList.size() == 0) {
            feesResultLayout.setVisibility(View.GONE);
        } else {
            feesResultLayout.setVisibility(View.VISIBLE);
        }
        // Old rows are removed first; otherwise each response would stack a new table under the
        // previous one.
        tableResult.removeAllViews();
        TableRow tableRow;
        // Fees that are numbers are summed. For fees "500", "250" and "12.5", the total is 762.5.
        float totalDeposite = 0;
        // The loop covers 0 to size+1 inclusive. With 3 entries, i=0 is the header, 1 to 3 are
        // entries 0 to 2, and i=4 is the total row: 5 rows in all.
        for (int i = 0; i <= feesReportList.size() + 1; i++) {
            if (i == 0) {
                // Inflating with tableResult as parent but not attaching gives the row proper
                // layout params. It is added by hand once its cells are filled.
                tableRow = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                tableRow.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 3; j++) {
                    TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_textview, tableRow, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));

                    // The cell was inflated with tableRow as parent, so its params are
                    // TableRow.LayoutParams and the cast holds. Without that parent,
                    // getLayoutParams would not be a TableRow type.
                    TableRow.LayoutParams params = (TableRow.LayoutParams) textView.getLayoutParams();
                    if (j < 3) {
                        params.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    }
                    if (j == 0) {
                        params.width = (int) getResources().getDimension(R.dimen.margin_200);
                        textView.setText("Student Name");
                    } else if (j == 1) {
                        // The second column names its content by mode: a date per payment in class
                        // mode, a class name in date mode.
                        if (isClass) {
                            textView.setText("Date");
                        } else {
                            textView.setText("Class Name");
                        }
                        params.width = (int) getResources().getDimension(R.dimen.margin_160);
                    } else if (j == 2) {
                        textView.setText("Amount");
                        params.width = (int) getResources().getDimension(R.dimen.margin_160);
                    }

                    textView.setLayoutParams(params);

                    // Add TextView view to row
                    tableRow.addView(textView);
                }


                // Add row to TableLayout
                tableResult.addView(tableRow);

            } else if (i > feesReportList.size()) {
                // The total row is reached only at i = size+1, after every entry row has added to
                // totalDeposite.
                tableRow = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                tableRow.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 3; j++) {
                    TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_textview, tableRow, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));

                    // These params are used as inflated, with no margins or widths set. The first
                    // cell gets no text and stays blank.
                    TableRow.LayoutParams params = (TableRow.LayoutParams) textView.getLayoutParams();

                    if (j == 1) {
                        textView.setText("Total Deposite");
                    } else if (j == 2) {
                        // A float concatenates with a decimal point, so a whole sum of 750 shows
                        // as "750.0" and 762.5 shows as "762.5".
                        textView.setText(totalDeposite + "");
                    }
                    textView.setLayoutParams(params);
                    tableRow.addView(textView);
                }
                // Add row to TableLayout
                tableResult.addView(tableRow);
            } else {
                // Row i shows entry i-1, because row 0 is the header.
                FeesReportResponse.Data s = feesReportList.get(i - 1);
                tableRow = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.layout_pt_attendance_report_row, tableResult, false);
                tableRow.setBackgroundColor(getResources().getColor(R.color.colorBorderLine));
                for (int j = 0; j < 3; j++) {
                    TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_textview, tableRow, false);
                    int padding = (int) getResources().getDimension(R.dimen.margin_10);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    textView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    textView.setTextColor(getResources().getColor(R.color.colorPrimaryTextColor));

                    TableRow.LayoutParams params = (TableRow.LayoutParams) textView.getLayoutParams();
                    if (j < 3) {
                        params.bottomMargin = (int) getResources().getDimension(R.dimen.margin_1);
                        params.rightMargin = (int) getResources().getDimension(R.dimen.margin_1);
                    }
                    if (j == 0) {
                        params.width = (int) getResources().getDimension(R.dimen.margin_100);
                        // showResult runs inside onResponse's try. If an entry lacks a nested
                        // object and this throws, the table stops part way, keeping the rows added
                        // so far.
                        textView.setText(s.getUser().getFirst_name());
                    } else if (j == 1) {
                        if (isClass) {
                            // Shows the stored created value as sent by the server, with no
                            // reformatting.
                            textView.setText(s.getStudentFees().getCreated());
                        } else {
                            textView.setText(s.getLecture().getName());
                        }
                        params.width = (int) getResources().getDimension(R.dimen.margin_160);
                    } else if (j == 2) {
                        // The fee is shown as sent even when it is not summed below. A null fee
                        // shows an empty cell.
                        textView.setText(s.getStudentFees().getFees());
                        if (s.getStudentFees().getFees() != null) {
                            // Only one or more digits, optionally followed by a dot and more
                            // digits, are added. "1,000", "-50", "12." and ".5" are shown but
                            // skipped in the total.
                            if (s.getStudentFees().getFees().matches("\\d+(\\.\\d+)?")) {
                                totalDeposite += Float.parseFloat(s.getStudentFees().getFees());
                            }
                        }
                        params.width = (int) getResources().getDimension(R.dimen.margin_160);
                    }
                    textView.setLayoutParams(params);
                    tableRow.addView(textView);
                }
                // Add row to TableLayout
                tableResult.addView(tableRow);
            }
        }
    }
}

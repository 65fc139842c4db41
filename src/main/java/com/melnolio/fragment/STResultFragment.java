/*
 * Shows the logged-in student's result for one exam: a spinner of exam names and a list showing
 * the result the server returns. onCreateView hides the result panel, seeds the spinner with a
 * "Select Exam" placeholder, binds the list and requests results with an empty ExamId. The first
 * response fills the spinner's exam names; choosing a real exam stores its id in ExamId and runs
 * getResultData again. Picking the placeholder clears ExamId and the list without a request. In
 * each successful response, the body is both the result shown and the source of the exam list, and
 * the panel appears only when it carries data rows.
 */
package com.melnolio.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.adapter.STResultDataAdapter;
import com.melnolio.model.STExamResult;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.AppPreferences;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class STResultFragment extends Fragment {

    View rootView;
    TableLayout tableResult;

    /**
     * Holds the body of the latest successful response, as a single entry. getResultData clears it
     * before each request.
     */
    ArrayList<STExamResult> examResultList = new ArrayList<>();
    RecyclerView recyclerResultData;
    STResultDataAdapter stResultDataAdapter;

    ProgressDialog dialog;

    Spinner spinnerExam;
    ArrayList<String> examNameList = new ArrayList<>();
    /**
     * Filled from the first response that carries exam details. Entry i matches spinner position i
     * + 1, because position 0 is the placeholder.
     */
    ArrayList<STExamResult.ExamListDetail> examDetailList = new ArrayList<>();
    ArrayAdapter examAdapter;

    /**
     * Empty means no exam chosen. It is sent as-is with the user id, so the first request asks for
     * results without an exam.
     */
    String ExamId = "";

    public STResultFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_st_result, container, false);

        tableResult = rootView.findViewById(R.id.tableResult);
        // Kept hidden until a response with at least one data row arrives, so no empty table shows
        // while loading.
        rootView.findViewById(R.id.nestedResult).setVisibility(View.GONE);

        examNameList.clear();
        examDetailList.clear();
        setExamSpinner();

        examResultList.clear();
        setRecyclerView();
        getResultData();

        return rootView;
    }

    private void setRecyclerView() {
        recyclerResultData = rootView.findViewById(R.id.recyclerResultData);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerResultData.setLayoutManager(linearLayoutManager);

        stResultDataAdapter = new STResultDataAdapter(getActivity(), examResultList);
        recyclerResultData.setAdapter(stResultDataAdapter);
    }

    private void setExamSpinner() {

        examNameList.clear();
        examNameList.add("Select Exam");

        // Looked up in the activity's views, not rootView, so the hosting activity's layout must
        // contain spinnerExam.
        spinnerExam = getActivity().findViewById(R.id.spinnerExam);
        examAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, examNameList);
        examAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerExam.setAdapter(examAdapter);

        spinnerExam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {

                    // Old results are dropped at once, so no stale result stays on screen while a
                    // new one loads or after the placeholder is picked.
                    examResultList.clear();
                    stResultDataAdapter.notifyDataSetChanged();

                    // The placeholder is recognised by its text, ignoring case, not by its
                    // position.
                    if (examNameList.get(position).equalsIgnoreCase("Select Exam")) {
                        ExamId = "";
                    } else {
                        // Shifts past the placeholder. For example, position 2 reads
                        // examDetailList.get(1), the second exam appended in the first response.
                        ExamId = examDetailList.get(position - 1).getExamId();
                        getResultData();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void getResultData() {
        if (Utils.isNetworkConnected(getActivity(), true)) {
            // Clears the list before the request, so a reply that fails or has status false leaves
            // it empty.
            examResultList.clear();
            stResultDataAdapter.notifyDataSetChanged();

            dialog = Utils.getProgressDialog(getActivity());
            dialog.show();

            Retrofit retrofit = APIClient.getClient();
            SCHInterface service = retrofit.create(SCHInterface.class);

            Call<STExamResult> call = service.getSTExamResult(AppPreferences.getPrefs(getActivity()).getStringValue("user_id"), ExamId);

            call.enqueue(new Callback<STExamResult>() {
                @Override
                public void onResponse(Call<STExamResult> call, Response<STExamResult> response) {
                    // A screen left meanwhile has nothing to show (its dialog went with it).
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    // An HTTP error has no body; it is shown as a failed call.
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }

                    try {

                        // Only a true status adds the body. False shows the server message when an
                        // exam was chosen, or asks the user to choose one on the first, exam-less
                        // load.
                        if (response.body().getStatus()) {
                            examResultList.add(response.body());

                        } else if (ExamId != null && !ExamId.isEmpty()) {
                            Toast.makeText(getActivity(), "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "Please select Exam", Toast.LENGTH_SHORT).show();
                        }

                        // Runs only while the list is empty, so later responses don't append the
                        // names again. Names go in the same order as details, keeping the position
                        // offset.
                        if (examDetailList.size() <= 0) {
                            examDetailList.addAll(response.body().getExamListDetails());
                            for (STExamResult.ExamListDetail examListDetail : examDetailList) {
                                examNameList.add(examListDetail.getExamName());
                            }
                            examAdapter.notifyDataSetChanged();
                        }

                        try {
                            // The panel shows only when the stored result has a non-empty data
                            // list. Any exception here, such as from getData, leaves visibility
                            // unchanged.
                            if (examResultList != null && examResultList.size() > 0) {
                                if (examResultList.get(0).getData().size() > 0) {
                                    rootView.findViewById(R.id.nestedResult).setVisibility(View.VISIBLE);
                                } else {
                                    rootView.findViewById(R.id.nestedResult).setVisibility(View.GONE);
                                }
                            } else {
                                rootView.findViewById(R.id.nestedResult).setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A fresh adapter is built and set after every response, instead of only
                        // notifying the one from setRecyclerView.
                        stResultDataAdapter = new STResultDataAdapter(getActivity(), examResultList);
                        recyclerResultData.setAdapter(stResultDataAdapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<STExamResult> call, Throwable t) {
                    // Also reached from onResponse with a null Throwable when the body is missing.
                    // Either way, the panel is hidden and a generic error is shown.
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    rootView.findViewById(R.id.nestedResult).setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "" + getActivity().getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}

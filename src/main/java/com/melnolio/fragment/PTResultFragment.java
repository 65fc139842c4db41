/*
 * Shows a student's exam results. On creation it requests results with an empty exam id and fills
 * the host's exam spinner from the exam list in the first reply; after that it fetches again each
 * time a real exam is picked. getResultData clears the shared examResultList, calls the API
 * through Retrofit and, on success, puts the reply into that list. It then attaches a fresh
 * STResultDataAdapter and shows the result panel only when the reply carries data. The recycler
 * adapter must exist before getResultData runs, because getResultData notifies that adapter first.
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

import com.melnolio.PTResultPerformenceActivity;
import com.melnolio.R;
import com.melnolio.adapter.STResultDataAdapter;
import com.melnolio.model.STExamResult;
import com.melnolio.utils.APIClient;
import com.melnolio.utils.SCHInterface;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PTResultFragment extends Fragment {
    View rootView;
    Spinner spinnerExam;
    /**
     * Holds the reply shown in the recycler, usually a single entry; it is cleared before each
     * fetch and on each spinner pick.
     */
    ArrayList<STExamResult> examResultList = new ArrayList<>();
    /**
     * Index 0 is the "Select Exam" prompt, so label i+1 belongs to examDetailList entry i.
     */
    ArrayList<String> examNameList = new ArrayList<>();
    ArrayList<STExamResult.ExamListDetail> examDetailList = new ArrayList<>();

    ArrayAdapter examAdapter;
    /**
     * Stays empty until an exam is picked and is sent with the user id; with an empty value, a
     * failed reply asks the user to choose an exam.
     */
    String ExamId = "";
    RecyclerView recyclerResultData;
    STResultDataAdapter stResultDataAdapter;
    ProgressDialog dialog;
    TableLayout tableResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_st_result, container, false);
        tableResult = rootView.findViewById(R.id.tableResult);
        // The result panel stays hidden until a reply with data arrives.
        rootView.findViewById(R.id.nestedResult).setVisibility(View.GONE);
        examNameList.clear();
        examDetailList.clear();
        setExamSpinner();
        examResultList.clear();
        // Must run before getResultData, which calls notifyDataSetChanged on the adapter built
        // here.
        setRecyclerView();
        getResultData();

        return rootView;
    }

    private void setRecyclerView() {
        recyclerResultData = rootView.findViewById(R.id.recyclerResultData);
        recyclerResultData.setLayoutManager(new LinearLayoutManager(getActivity()));
        stResultDataAdapter = new STResultDataAdapter(getActivity(), examResultList);
        recyclerResultData.setAdapter(stResultDataAdapter);
    }


    private void setExamSpinner() {
        examNameList.clear();
        examNameList.add("Select Exam");
        // The spinner is in the host activity's layout, not in rootView, so it is looked up
        // through getActivity().
        spinnerExam = getActivity().findViewById(R.id.spinnerExam);
        examAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, examNameList);
        examAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerExam.setAdapter(examAdapter);
        spinnerExam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    examResultList.clear();
                    stResultDataAdapter.notifyDataSetChanged();

                    // Picking the prompt only resets ExamId; no request is sent and the list stays
                    // empty.
                    if (examNameList.get(position).equalsIgnoreCase("Select Exam")) {
                        ExamId = "";

                    } else {

                        // Shifts past the prompt, so picking position 2 reads examDetailList entry
                        // 1, the second exam.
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
        // With no connection nothing is fetched and the list keeps whatever it held.
        if (Utils.isNetworkConnected(getActivity(), true)) {
            examResultList.clear();
            stResultDataAdapter.notifyDataSetChanged();
            dialog = Utils.getProgressDialog(getActivity());
            dialog.show();
            SCHInterface apiService = APIClient.getClient().create(SCHInterface.class);
            // userId is read from a static field on PTResultPerformenceActivity, so that activity
            // must have set it before this call.
            Call<STExamResult> call = apiService.getSTExamResult(PTResultPerformenceActivity.userId, ExamId);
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
                        if (response.body().getStatus()) {
                            examResultList.add(response.body());

                        } else {
                            // An unsuccessful reply for a real exam shows the server's message;
                            // the first request, sent with an empty id, asks the user to pick an
                            // exam instead.
                            if (ExamId != null && !ExamId.isEmpty()) {
                                Toast.makeText(getActivity(), "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "Please select Exam", Toast.LENGTH_SHORT).show();
                            }

                        }

                        // Fill the exam spinner once, from the first response
                        if (examDetailList.size() <= 0) {
                            // Adding only while the list is empty keeps later replies from
                            // duplicating labels; the order here fixes the position-to-exam
                            // mapping used in onItemSelected.
                            examDetailList.addAll(response.body().getExamListDetails());
                            for (STExamResult.ExamListDetail examDetail : examDetailList) {
                                examNameList.add(examDetail.getExamName());
                            }
                            examAdapter.notifyDataSetChanged();
                        }

                        try {
                            if (examResultList != null && examResultList.size() > 0) {
                                // The panel is visible only when the first reply's data list is
                                // non-empty; a reply with a false status adds nothing, so the
                                // panel stays hidden.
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
                        // The field is replaced, so later notifyDataSetChanged calls reach the
                        // adapter that is now attached.
                        stResultDataAdapter = new STResultDataAdapter(getActivity(), examResultList);
                        recyclerResultData.setAdapter(stResultDataAdapter);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<STExamResult> call, Throwable t) {
                    if (getActivity() == null) return;
                    dialog.dismiss();
                    // A failed call hides the panel and shows the generic API error text; the list
                    // was already cleared before the request.
                    rootView.findViewById(R.id.nestedResult).setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "" + getActivity().getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}

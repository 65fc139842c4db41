/*
 * Lists surveys in a vertical RecyclerView. The host fills the list later through updateDataset.
 * The host activity must implement OnSurveyFragmentInteractionListener; onAttach keeps it as
 * mListener until detach.
 */
package com.melnolio.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.adapter.survey.SurveyListAdapter;
import com.melnolio.model.survey.Datum;

import java.util.ArrayList;

public class SurveyFragment extends Fragment {

    RecyclerView recyclerView;

    /**
     * Public, so the host can read the list currently shown.
     */
    public ArrayList<Datum> surveyList=new ArrayList<>();

    SurveyListAdapter adapter;

    private OnSurveyFragmentInteractionListener mListener;

    public SurveyFragment()
    {

    }

    @Override


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_survey, container, false);

        recyclerView=view.findViewById(R.id.recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter starts with the same empty list object, so the screen is blank until
        // updateDataset is called.
        adapter=new SurveyListAdapter(getActivity(),surveyList);

        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Must be called after onCreateView, because adapter is null before then. The adapter and
     * surveyList both take the new list, so a view built again shows it too.
     */
    public void updateDataset(ArrayList<Datum> data)
    {
        surveyList=data;
        adapter.list=data;

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that lacks the interface throws, so this fragment can only live
        // in hosts that implement it.
        if (context instanceof OnSurveyFragmentInteractionListener) {
            mListener = (OnSurveyFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach, so the fragment holds no reference to an activity it has left.
        mListener = null;
    }

    /**
     * Callback the host implements, carrying a Uri.
     */
    public interface OnSurveyFragmentInteractionListener {

        void onSurveyFragmentInteraction(Uri uri);
    }
}

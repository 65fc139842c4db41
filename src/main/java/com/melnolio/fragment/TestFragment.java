/*
 * Lists tests in a vertical RecyclerView, using survey data items and a test adapter. The host
 * fills the list later through updateDataset. The host activity must implement
 * OnTestFragmentInteractionListener, which onAttach checks and keeps until detach.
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
import com.melnolio.adapter.test.TestListAdapter;
import com.melnolio.model.survey.Datum;

import java.util.ArrayList;

public class TestFragment extends Fragment {

    RecyclerView recyclerView;

    /**
     * Public, so the host can read the list currently shown.
     */
    public ArrayList<Datum> testList =new ArrayList<>();

    /**
     * Public, so the host can reach the adapter directly.
     */
    public TestListAdapter adapter;

    private OnTestFragmentInteractionListener mListener;

    public TestFragment()
    {

    }

    @Override


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so layout_ attributes on the layout's root view are not
        // applied.
        View view= inflater.inflate(R.layout.fragment_test, null, false);

        recyclerView=view.findViewById(R.id.recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Given the same empty list object, so nothing shows until updateDataset supplies data.
        adapter=new TestListAdapter(getActivity(), testList);

        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Must be called after onCreateView, because adapter is null before then. The adapter and
     * testList both take the new list, so a view built again shows it too.
     */
    public void updateDataset(ArrayList<Datum> data)
    {
        testList=data;
        adapter.list=data;

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that lacks the interface throws, so only implementing hosts can
        // add this fragment.
        if (context instanceof OnTestFragmentInteractionListener) {
            mListener = (OnTestFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so no reference to the former activity remains.
        mListener = null;
    }

    public interface OnTestFragmentInteractionListener {

        void onTestFragmentInteraction(Uri uri);
    }
}

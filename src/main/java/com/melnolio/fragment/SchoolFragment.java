/*
 * Shows a two-column grid of school menu tiles, chosen by a comma-separated permission string.
 * onCreateView binds the grid to itemList. updatePermission then rebuilds that list from the
 * string and notifies the adapter, so it must run after onCreateView has created contentAdapter.
 * Tiles follow the order of the tokens, and unknown tokens add nothing.
 */
package com.melnolio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.adapter.SchoolContentAdapter;
import com.melnolio.model.StudentTab;

import java.util.ArrayList;

public class SchoolFragment extends Fragment {

    View rootView;

    SchoolContentAdapter contentAdapter;

    ArrayList<StudentTab> itemList = new ArrayList<>();
    RecyclerView recyclerViewContent;

    /**
     * The last string passed to updatePermission, kept unsplit.
     */
    public String permissionString="";

    public SchoolFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView= inflater.inflate(R.layout.fragment_school, container, false);

        setRecyclerView();

        return rootView;
    }

    private void setRecyclerView() {
        recyclerViewContent=rootView.findViewById(R.id.recyclerContent);

        // Two tiles per row.
        recyclerViewContent.setLayoutManager(new GridLayoutManager(getActivity(),2));

        contentAdapter= new SchoolContentAdapter(getActivity(),itemList);
        recyclerViewContent.setAdapter(contentAdapter);
    }

    public void updatePermission(String permission)
    {
        this.permissionString=permission;

        // Tokens are not trimmed, so "Gallery, Map" yields " Map", which matches nothing. An empty
        // string gives one empty token and no tiles.
        String []permissionWise=permission.split(",");

        // itemList is emptied and refilled in place, so it stays the same object that
        // setRecyclerView gave the adapter. A token listed twice adds two tiles.
        itemList.clear();

        for(String s:permissionWise)
        {
            StudentTab studentTab = new StudentTab();

            // Matching is exact and case-sensitive, against the token text exactly as written
            // here.
            if (s.equals("Administartor")) {

                studentTab.setItemName("Administrator");
                studentTab.setDrawable(R.drawable.ic_st_administrator_menu);
                itemList.add(studentTab);

            } else if (s.equals("Gallery")) {

                studentTab.setItemName("Gallery");
                studentTab.setDrawable(R.drawable.ic_st_gallery_menu);
                itemList.add(studentTab);

            } else if (s.equals("Map")) {

                studentTab.setItemName("Map");
                studentTab.setDrawable(R.drawable.ic_st_map_menu);
                itemList.add(studentTab);

            } else if (s.equals("School Timimg")) {

                studentTab.setItemName("School Timings");
                studentTab.setDrawable(R.drawable.ic_st_timing_menu);
                itemList.add(studentTab);

            } else if (s.equals("Prayer")) {

                studentTab.setItemName("Prayer");
                studentTab.setDrawable(R.drawable.ic_st_prayer_menu);
                itemList.add(studentTab);

            } else if (s.equals("Uniform")) {

                studentTab.setItemName("Uniform");
                studentTab.setDrawable(R.drawable.ic_st_uniform_menu);
                itemList.add(studentTab);

            } else if (s.equals("Fees")) {

                // The label shown can differ from the token. "Fees" shows as "Fees Structure", and
                // "School Timimg" as "School Timings".
                studentTab.setItemName("Fees Structure");
                studentTab.setDrawable(R.drawable.ic_st_fees_menu);
                itemList.add(studentTab);

            } else if (s.equals("Uniform/Bookstore")) {

                studentTab.setItemName("Uniform/Book-Stores");
                studentTab.setDrawable(R.drawable.ic_st_uniform_book_store_menu);
                itemList.add(studentTab);

            } else if (s.equals("Vehicle")) {

                studentTab.setItemName("Vehicle");
                studentTab.setDrawable(R.drawable.ic_st_vehicle_menu);
                itemList.add(studentTab);

            } else if (s.equals("Rules")) {

                studentTab.setItemName("Rules");
                studentTab.setDrawable(R.drawable.ic_st_rules_menu);
                itemList.add(studentTab);

            } else if (s.equals("School Desk")) {

                studentTab.setItemName("School-Desk");
                studentTab.setDrawable(R.drawable.ic_st_school_desk_menu);
                itemList.add(studentTab);

            }
        }

        // One notify covers the whole rebuild, since the list was replaced as a whole.
        contentAdapter.notifyDataSetChanged();

    }
}

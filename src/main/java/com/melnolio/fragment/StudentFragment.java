/*
 * Shows a two-column grid of student menu tiles, chosen by a comma-separated permission string,
 * reusing the school grid layout and tile adapter. onCreateView binds the grid to itemList and
 * logs the stored user type. updatePermission splits the string, rebuilds itemList with one tile
 * per recognised token, and notifies the adapter. It must therefore come after onCreateView, while
 * the fragment is attached, because most labels are read from string resources.
 */
package com.melnolio.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.adapter.SchoolContentAdapter;
import com.melnolio.model.StudentTab;
import com.melnolio.utils.AppPreferences;

import java.util.ArrayList;

public class StudentFragment extends Fragment {

    View rootView;

    SchoolContentAdapter contentAdapter;

    ArrayList<StudentTab> itemList = new ArrayList<>();
    RecyclerView recyclerViewContent;

    /**
     * The last permission string passed to updatePermission, stored unsplit.
     */
    public String permissionString="";

    public StudentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView= inflater.inflate(R.layout.fragment_school, container, false);

        // Creates contentAdapter, which updatePermission needs later.
        setRecyclerView();

        // Logs the stored "user_type" preference at error level on each view creation.
        Log.e("-----------type--",AppPreferences.getPrefs(getActivity()).getStringValue("user_type"));

        return rootView;
    }

    private void setRecyclerView() {
        recyclerViewContent=rootView.findViewById(R.id.recyclerContent);

        recyclerViewContent.setLayoutManager(new GridLayoutManager(getActivity(),2));

        contentAdapter= new SchoolContentAdapter(getActivity(),itemList);
        recyclerViewContent.setAdapter(contentAdapter);
    }

    public void updatePermission(String permission)
    {
        this.permissionString=permission;

        // Tokens are not trimmed, so spaces after commas stop a match. An empty string gives one
        // empty token and an empty grid.
        String []permissionWise=permission.split(",");

        // Cleared and refilled in place, so it stays the list given to the adapter in
        // setRecyclerView. Duplicate tokens add duplicate tiles.
        itemList.clear();

        for(String s:permissionWise)
        {
            StudentTab studentTab = new StudentTab();

            // Matching is exact and case-sensitive. Tokens that match no branch are skipped, and
            // tiles keep the order of the tokens in the string.
            if (s.equals("Homework/Assignment")) {

                // getResources needs the fragment to be attached to a context, so calling this on
                // a detached fragment throws before any tile is added.
                studentTab.setItemName(getResources().getString(R.string.st_homework_assignment));
                studentTab.setDrawable(R.drawable.ic_st_homework_menu);
                itemList.add(studentTab);

            } else if (s.equals("Attendance")) {

                studentTab.setItemName(getResources().getString(R.string.st_attendance));
                studentTab.setDrawable(R.drawable.ic_st_attendance_menu);
                itemList.add(studentTab);

            } else if (s.equals("Subject Teachers")) {

                studentTab.setItemName(getResources().getString(R.string.st_subject_Teachers));
                studentTab.setDrawable(R.drawable.ic_st_subject_teacher_menu);
                itemList.add(studentTab);

            } else if (s.equals("Time Table")) {

                studentTab.setItemName(getResources().getString(R.string.st_time_table));
                studentTab.setDrawable(R.drawable.ic_st_time_table_menu);
                itemList.add(studentTab);

            } else if (s.equals("Exam Schedule")) {

                studentTab.setItemName(getResources().getString(R.string.st_exam_schedule));
                studentTab.setDrawable(R.drawable.ic_st_exam_schedule_menu);
                itemList.add(studentTab);

            } else if (s.equals("Exam Result")) {

                studentTab.setItemName(getResources().getString(R.string.st_exam_result));
                studentTab.setDrawable(R.drawable.ic_st_school_calendar_menu);
                itemList.add(studentTab);

            } else if (s.equals("Syllabus")) {

                studentTab.setItemName(getResources().getString(R.string.st_sysllabus));
                studentTab.setDrawable(R.drawable.ic_st_syllabus_menu);
                itemList.add(studentTab);

            } else if (s.equals("Profile")) {

                studentTab.setItemName(getResources().getString(R.string.st_profile));
                studentTab.setDrawable(R.drawable.ic_st_profile_menu);
                itemList.add(studentTab);

            } else if (s.equals("Knowldge")) {
                // The token is compared exactly as "Knowldge", while the label comes from the
                // knowledge string resource.
                studentTab.setItemName(getResources().getString(R.string.st_knowledge));
                studentTab.setDrawable(R.drawable.ic_st_knowledge_menu);
                itemList.add(studentTab);

            } else if (s.equals("Quiz")) {

                studentTab.setItemName(getResources().getString(R.string.st_quiz));
                studentTab.setDrawable(R.drawable.ic_st_quiz_menu);
                itemList.add(studentTab);

            } else if (s.equals("Remarks")) {

                studentTab.setItemName(getResources().getString(R.string.st_remark));
                studentTab.setDrawable(R.drawable.ic_st_remark_menu);
                itemList.add(studentTab);

            } else if (s.equals("Survey")) {

                studentTab.setItemName(getResources().getString(R.string.st_survey));
                studentTab.setDrawable(R.drawable.survey);
                itemList.add(studentTab);

            } else if (s.equals("Downloads")) {

                studentTab.setItemName(getResources().getString(R.string.downloads));
                studentTab.setDrawable(R.drawable.ic_download_color);
                itemList.add(studentTab);

            } else if (s.equals("Fees Detail")) {

                // These three labels are fixed English text, not string resources, so they don't
                // follow the app's locale.
                studentTab.setItemName("Fees Detail");
                studentTab.setDrawable(R.drawable.ic_st_fees_menu);
                itemList.add(studentTab);

            } else if (s.equals("Bus Messages")) {

                studentTab.setItemName("Bus Messages");
                studentTab.setDrawable(R.drawable.ic_st_vehicle_menu);
                itemList.add(studentTab);

            } else if (s.equals("Reminder")) {

                studentTab.setItemName("Reminder");
                studentTab.setDrawable(R.drawable.ic_notification_icon);
                itemList.add(studentTab);

            } else if(s.equals("livevideo")) {

                // This token is matched in lower case as "livevideo", unlike the others, and is
                // shown with the live-classes label.
                studentTab.setItemName(getResources().getString(R.string.live_classes));
                studentTab.setDrawable(R.drawable.live);
                itemList.add(studentTab);

            } else if(s.equals("Query")) {

                studentTab.setItemName(getResources().getString(R.string.query));
                studentTab.setDrawable(R.drawable.query_icon);
                itemList.add(studentTab);

            }
        }

        // One notify after the full rebuild updates the whole grid.
        contentAdapter.notifyDataSetChanged();

    }
}

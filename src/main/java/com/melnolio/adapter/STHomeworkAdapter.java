/*
 * Lists homework entries, one row per item, showing the subject name and its description rendered
 * from HTML in two EditText fields, with a title block shown only above the first row.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.STTHomeworkAssignment;

import java.util.ArrayList;

public class STHomeworkAdapter extends RecyclerView.Adapter<STHomeworkAdapter.AssignmentViewHolder> {

    Context context;
    ArrayList<STTHomeworkAssignment.Datum> assignmentList;

    public STHomeworkAdapter(Context context, ArrayList<STTHomeworkAssignment.Datum> assignmentList) {
        this.context = context;
        this.assignmentList = assignmentList;
    }

    @Override
    public AssignmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_st_home_work_row, parent, false);
        return new AssignmentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AssignmentViewHolder holder, final int position) {
        STTHomeworkAssignment.Datum assignment = assignmentList.get(position);

        // The else branch is needed because holders are reused: one that once showed position 0
        // would otherwise keep its title visible further down the list.
        if (position == 0) {
            holder.linearTitle.setVisibility(View.VISIBLE);
        } else {
            holder.linearTitle.setVisibility(View.GONE);
        }

        holder.edtSubject.setText(assignment.getSubjectName());
        // Html.fromHtml turns the description's markup into styled text, so tags show as
        // formatting rather than as raw text.
        holder.edtDetails.setText(Html.fromHtml(assignment.getSubjectDescription()));
    }

    @Override
    public int getItemCount() {
        // Every assignment gets a row; with an empty list nothing is shown, not even the title.
        return assignmentList.size();
    }

    public class AssignmentViewHolder extends RecyclerView.ViewHolder {
        public EditText edtSubject, edtDetails;
        public LinearLayout linearTitle, linearRow;

        /**
         * Looks up the views once per holder so binding only sets visibility and text.
         */
        public AssignmentViewHolder(View view) {
            super(view);

            linearTitle = view.findViewById(R.id.linearTitle);
            linearRow = view.findViewById(R.id.linearRow);
            edtSubject = view.findViewById(R.id.edtSubject);
            edtDetails = view.findViewById(R.id.edtDetails);
        }
    }
}

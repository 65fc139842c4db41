/*
 * Shows attendance records as rows of absent students, filling roll number and name only for
 * records whose absent flag reads "true" and hiding the content of the rest. Each bind also casts
 * the context to PTAttendanceActivity and shows or hides its absent-list card by whether the list
 * has entries, so the adapter expects to live in that activity. Tapping a row's call area opens
 * the dialer with that record's phone number, or shows a toast when the number is null or empty.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.PTAttendanceActivity;
import com.melnolio.R;
import com.melnolio.model.StudentListAttendance;

import java.util.ArrayList;

public class AbsentStudentListAdapter extends RecyclerView.Adapter<AbsentStudentListAdapter.AbsentViewHolder>  {
    Context context;
    /**
     * Held by reference from the constructor; the item count and every bind read it directly, so
     * the caller must notify the adapter after changing it.
     */
    ArrayList<StudentListAttendance.Datum> absentList;

    public AbsentStudentListAdapter(Context context, ArrayList<StudentListAttendance.Datum> absentList) {
        this.context = context;
        this.absentList = absentList;

    }

    @Override
    public AbsentViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // attachToRoot is false so RecyclerView, not the inflater, adds the row to the parent.
        return (new AbsentViewHolder((LayoutInflater.from(this.context)).inflate(R.layout.layout_absent_student_list, viewGroup, false)));
    }

    @Override
    public void onBindViewHolder(final AbsentViewHolder viewHolder, final int position) {
        try {
            // Runs on every bind, and any failure here, such as a context that is not
            // PTAttendanceActivity or a missing card view, is only printed so the row still binds.
            if (this.absentList.size() > 0) {
                ((PTAttendanceActivity) this.context).findViewById(R.id.cardAbsentList).setVisibility(View.VISIBLE);
            } else {
                ((PTAttendanceActivity) this.context).findViewById(R.id.cardAbsentList).setVisibility(View.GONE);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        final StudentListAttendance.Datum data = absentList.get(position);

        // Only the last row hides its divider; with 3 items, position 2 hides it while positions 0
        // and 1 show it.
        if(absentList.size()-1 == position){
            viewHolder.viewBorder.setVisibility(View.GONE);
        }else{
            viewHolder.viewBorder.setVisibility(View.VISIBLE);
        }

        // The flag is compared as text ignoring case, so "TRUE" also counts as absent; any other
        // value hides the content while the row stays in the list.
        if (data.getIsAbsent().equalsIgnoreCase("true")) {
            viewHolder.linearList.setVisibility(View.VISIBLE);
            // Concatenating with an empty string makes the roll number a String before it reaches
            // setText.
            viewHolder.textRollNo.setText("" + data.getRollno());
            viewHolder.textStudentName.setText(data.getName());
        } else {
            viewHolder.linearList.setVisibility(View.GONE);
        }

        // A fresh listener is set on each bind, replacing the one left from the holder's previous
        // item.
        viewHolder.ly_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Null and empty numbers both show the same toast; any other value is handed to
                // the dialer.
                if (absentList.get(position).getPhone()!=null){
                    if (absentList.get(position).getPhone().equals("")){

                        Toast.makeText(context, "Number not available.", Toast.LENGTH_SHORT).show();

                    }else {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",absentList.get(position).getPhone(), null));
                        context.startActivity(intent);
                    }
                }
                else{
                    Toast.makeText(context, "Number not available.", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return absentList.size();
    }

    /**
     * Caches the row's views once per inflated row so binds avoid repeated lookups.
     */
    class AbsentViewHolder extends RecyclerView.ViewHolder {
        private TextView textRollNo;
        private TextView textStudentName;
        private RelativeLayout linearList;
        private LinearLayout ly_call;
        View viewBorder;

        public AbsentViewHolder(View view) {
            super(view);
            this.textRollNo = view.findViewById(R.id.textRollNo);
            this.textStudentName = view.findViewById(R.id.textStudentName);
            this.linearList = view.findViewById(R.id.linearList);
            this.ly_call = view.findViewById(R.id.ly_call);
            this.viewBorder = view.findViewById(R.id.viewBorder);
        }
    }

}

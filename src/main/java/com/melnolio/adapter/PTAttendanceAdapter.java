/*
 * Shows roll numbers in a list where tapping one flips that student's absent flag, and keeps the
 * activity's shared absent list, its card and its adapter in step. The flag is a string: bind
 * treats anything but "false" as absent (white text on a red circle), while the rebuild counts
 * only "true". Each click rebuilds PTAttendanceActivity.absentList from the whole list, then sets
 * the card's visibility and notifies absentStudentListAdapter. Those static members must therefore
 * be set before any row is tapped.
 */
package com.melnolio.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.PTAttendanceActivity;
import com.melnolio.R;
import com.melnolio.model.PTAttendance;
import com.melnolio.model.StudentListAttendance;

import java.util.ArrayList;

public class PTAttendanceAdapter extends RecyclerView.Adapter<PTAttendanceAdapter.AttendanceViewHolder> {
    Context context;
    ArrayList<PTAttendance> stList;
    /**
     * Backing list for the rows; clicks edit its Datum entries in place through setIsAbsent, so
     * the caller's objects see the changes.
     */
    ArrayList<StudentListAttendance.Datum> attendanceList;
    ProgressDialog dialog;

    public PTAttendanceAdapter(Context context,ArrayList<StudentListAttendance.Datum> attendanceList) {
        this.context = context;
        this.stList = stList;
        this.attendanceList = attendanceList;
    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_pt_rollno_table, parent, false);
        return new AttendanceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AttendanceViewHolder holder, int position) {
        // Appending "" turns the roll number into text, so setText never receives it as a resource
        // id.
        holder.textRollno.setText(attendanceList.get(position).getRollno()+"");

        // Both branches set the text colour and the background, so a recycled view never keeps the
        // other state's look.
        if (attendanceList.get(position).getIsAbsent().equalsIgnoreCase("false")) {
            holder.textRollno.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
            holder.textRollno.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        } else {
            holder.textRollno.setTextColor(context.getResources().getColor(R.color.colorWhite));
            holder.textRollno.setBackground(context.getResources().getDrawable(R.drawable.circle_red_background));
        }
        // The tag carries the bound position to the click handler. It is refreshed on every
        // rebind, including the one notifyItemChanged triggers below.
        holder.textRollno.setTag(position);
        holder.textRollno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps on a view whose tag is not the Integer position set during bind.
                if (v.getTag() instanceof Integer) {
                    StudentListAttendance.Datum student = attendanceList.get(Integer.parseInt(v.getTag().toString()));
                    int ps = Integer.parseInt(v.getTag().toString().trim());
                    if (student.getIsAbsent().equalsIgnoreCase("false")) {
                        attendanceList.get(ps).setIsAbsent("true");
                    } else {
                        attendanceList.get(ps).setIsAbsent("false");
                    }
                    // Rebinds only the tapped row so its colours match the new flag.
                    notifyItemChanged(ps);

                    // Cleared and refilled from the full list rather than patched, so the absent
                    // list stays in roll order and holds no duplicates.
                    PTAttendanceActivity.absentList.clear();

                    for (StudentListAttendance.Datum mst : attendanceList)
                    {
                        if (mst.getIsAbsent().equalsIgnoreCase("true"))
                        {
                            PTAttendanceActivity.absentList.add(mst);
                        }
                    }

                    // The cast fails if the adapter was built with another Context. That exception
                    // is caught, and the card's visibility is then left as it was.
                    try {
                        if (PTAttendanceActivity.absentList.size()>0)
                        {
                            ((PTAttendanceActivity)context).findViewById(R.id.cardAbsentList).setVisibility(View.VISIBLE);
                        }
                        else {
                            ((PTAttendanceActivity)context).findViewById(R.id.cardAbsentList).setVisibility(View.GONE);
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                    // Runs after the rebuild so the absent-list adapter reads the new contents.
                    PTAttendanceActivity.absentStudentListAdapter.notifyDataSetChanged();

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return attendanceList.size();
    }

    class AttendanceViewHolder extends RecyclerView.ViewHolder {
        private TextView textRollno;

        public AttendanceViewHolder(View v) {
            super(v);
            textRollno = v.findViewById(R.id.textRollno);
        }
    }
}

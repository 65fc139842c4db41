/*
 * Shows an exam timetable as a table. Its first row is a bold header of column titles, and each
 * later row shows one exam's subject, date and from–to time. getItemCount adds one row for the
 * header, and onBindViewHolder maps each later position back to itemList by subtracting one.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.STTExamSchedule;

import java.util.ArrayList;

public class StudentExamScheduleAdapter extends RecyclerView.Adapter<StudentExamScheduleAdapter.ScheduleViewHolder> {

    Context context;
    ArrayList<STTExamSchedule.Datum> itemList;

    public StudentExamScheduleAdapter(Context mContext, ArrayList<STTExamSchedule.Datum> itemList) {
        this.context = mContext;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public StudentExamScheduleAdapter.ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_student_exam_schedule_row, parent, false);
        return new StudentExamScheduleAdapter.ScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final StudentExamScheduleAdapter.ScheduleViewHolder holder, int position) {

        // Row 0 is the header; data rows are shifted by one
        if (position == 0) {
            // Text colours are set on every bind in both branches, because a holder that showed
            // the header can be reused for a data row and the other way round.
            holder.textSubjectName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.textSubjectName.setText(context.getResources().getString(R.string.subject));
            holder.textSubjectName.setTypeface(null, Typeface.BOLD);

            holder.textDateName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.textDateName.setText(context.getResources().getString(R.string.date));
            holder.textDateName.setTypeface(null, Typeface.BOLD);

            holder.textTime.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.textTime.setText(context.getResources().getString(R.string.time_table));
            holder.textTime.setTypeface(null, Typeface.BOLD);

            // The top divider is hidden above the header and shown again for each data row.
            holder.viewTop.setVisibility(View.GONE);

        } else {

            // Position 1 reads itemList index 0. For three exams, positions 1 to 3 read indexes 0
            // to 2.
            STTExamSchedule.Datum item = itemList.get(position - 1);

            holder.viewTop.setVisibility(View.VISIBLE);

            holder.textSubjectName.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
            holder.textSubjectName.setText(item.getSubjectName());

            holder.textDateName.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
            holder.textDateName.setText(item.getDate());

            holder.textTime.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
            // Joins the two times with " - ", so a from time of 09:00 and a to time of 10:00 show
            // as "09:00 - 10:00".
            holder.textTime.setText(item.getFromTime() + " - " + item.getToTime());
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header row, so an empty list still shows one row: the header.
        return itemList.size() + 1;
    }

    /**
     * Holds the three text cells and the top divider of one row. They are found once when the row
     * is inflated and reused for both header and data binds.
     */
    class ScheduleViewHolder extends RecyclerView.ViewHolder {

        private TextView textSubjectName;
        private TextView textDateName;
        private TextView textTime;
        private View viewTop;

        public ScheduleViewHolder(@NonNull View itemView) {
            super(itemView);

            textSubjectName = itemView.findViewById(R.id.textSubjectName);
            textDateName = itemView.findViewById(R.id.textDateName);
            textTime = itemView.findViewById(R.id.textTime);
            viewTop = itemView.findViewById(R.id.viewTop);

        }
    }
}

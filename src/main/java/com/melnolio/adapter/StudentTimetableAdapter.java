/*
 * Lists a timetable with a header row first: position 0 shows the subject, teacher and time labels
 * from string resources in bold primary colour, and each later position shows one entry.
 * getItemCount adds one for the header, and onBindViewHolder shifts later positions back by one to
 * index the list.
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
import com.melnolio.model.STTimeTable;

import java.util.ArrayList;

public class StudentTimetableAdapter extends RecyclerView.Adapter<StudentTimetableAdapter.TimetableViewholder> {

    ArrayList<STTimeTable.ItemList> itemList;
    Context context;

    public StudentTimetableAdapter(Context context, ArrayList<STTimeTable.ItemList> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public TimetableViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TimetableViewholder(LayoutInflater.from(context).inflate(R.layout.layout_student_time_table_row,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull TimetableViewholder holder, int position) {

        // The header hides viewTop, which entry rows show again.
        if (position == 0) {
            holder.textSubjectName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.textSubjectName.setText(context.getResources().getString(R.string.subject));
            holder.textSubjectName.setTypeface(null, Typeface.BOLD);

            holder.textTeacherName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.textTeacherName.setText(context.getResources().getString(R.string.teachers));
            holder.textTeacherName.setTypeface(null, Typeface.BOLD);

            holder.textTime.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.textTime.setText(context.getResources().getString(R.string.time_table));
            holder.textTime.setTypeface(null, Typeface.BOLD);

            holder.viewTop.setVisibility(View.GONE);
        } else {
            // Position p shows entry p - 1; with 3 entries getItemCount is 4 and positions 1 to 3
            // show entries 0 to 2.
            STTimeTable.ItemList itemData = itemList.get(position - 1);
            // Colour and visibility are set again because a recycled holder may last have shown
            // the header.
            holder.viewTop.setVisibility(View.VISIBLE);
            holder.textSubjectName.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
            holder.textSubjectName.setText(itemData.getSubjectName());
            holder.textTeacherName.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
            holder.textTeacherName.setText(itemData.getTeacherName());
            holder.textTime.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
            // The start and end times are joined by " - ".
            holder.textTime.setText(itemData.getFromTime() + " - " + itemData.getToTime());
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, so an empty list still shows the header row.
        return itemList.size()+1;
    }


    class TimetableViewholder extends RecyclerView.ViewHolder {

        private TextView textSubjectName;
        private TextView textTeacherName;
        private TextView textTime;
        private View viewTop;

        public TimetableViewholder(@NonNull View itemView) {
            super(itemView);

            textSubjectName = itemView.findViewById(R.id.textSubjectName);
            textTeacherName = itemView.findViewById(R.id.textTeacherName);
            textTime = itemView.findViewById(R.id.textTime);
            viewTop = itemView.findViewById(R.id.viewTop);
        }
    }
}

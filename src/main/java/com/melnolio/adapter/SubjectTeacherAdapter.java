/*
 * Lists subjects with their teachers in two columns, the first row being a bold header built from
 * string resources. getItemCount counts one more than the list, and each later position reads the
 * entry one index back. Entry rows are bound inside a try block, so a failing bind prints a stack
 * trace instead of propagating.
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
import com.melnolio.model.STSubjectTeacher;

import java.util.ArrayList;

public class SubjectTeacherAdapter extends RecyclerView.Adapter<SubjectTeacherAdapter.TeacherViewHolder> {

    ArrayList<STSubjectTeacher.Datum> teacherList;
    Context context;

    public SubjectTeacherAdapter(Context context, ArrayList<STSubjectTeacher.Datum> teacherList) {
        this.context = context;
        this.teacherList = teacherList;
    }

    @NonNull
    @Override
    public TeacherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TeacherViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_subject_teacher_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TeacherViewHolder holder, int position) {

        if (position == 0) {
            holder.textSubjectName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.textSubjectName.setText(context.getResources().getString(R.string.subject));
            holder.textSubjectName.setTypeface(null, Typeface.BOLD);

            holder.textTeacherName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.textTeacherName.setText(context.getResources().getString(R.string.teachers));
            holder.textTeacherName.setTypeface(null, Typeface.BOLD);

            // viewTop is hidden on the header and shown again on entry rows, so a recycled header
            // holder is reset when it is rebound as an entry.
            holder.viewTop.setVisibility(View.GONE);
        } else {
            try {
                // Position p reads entry p - 1, so position 1 shows the first entry.
                STSubjectTeacher.Datum teacherData = teacherList.get(position - 1);
                holder.textSubjectName.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
                holder.textSubjectName.setText(teacherData.getSubjectName());
                holder.textTeacherName.setTextColor(context.getResources().getColor(R.color.colorPrimaryTextColor));
                holder.textTeacherName.setText(teacherData.getTeacherName());
                holder.viewTop.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Plus one for the header row, so an empty list still shows the header.
        return teacherList.size()+1;
    }

    class TeacherViewHolder extends RecyclerView.ViewHolder {

        private TextView textSubjectName;
        private TextView textTeacherName;
        private View viewTop;

        public TeacherViewHolder(@NonNull View itemView) {
            super(itemView);

            textSubjectName = itemView.findViewById(R.id.textSubjectName);
            textTeacherName = itemView.findViewById(R.id.textTeacherName);
            viewTop = itemView.findViewById(R.id.viewTop);
        }
    }
}

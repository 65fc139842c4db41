package com.melnolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.PTSubjectTeacher;

import java.util.ArrayList;

/**
 * One row per subject of a class: the subject name and an editable teacher name. The host reads
 * the typed names from each row's edtTeacherName when saving.
 */
public class PTSubjectTeacherAdapter extends RecyclerView.Adapter<PTSubjectTeacherAdapter.TeacherViewHolder> {

    Context context;
    ArrayList<PTSubjectTeacher.Datum> teacherList;

    public PTSubjectTeacherAdapter(Context context, ArrayList<PTSubjectTeacher.Datum> teacherList) {
        this.context = context;
        this.teacherList = teacherList;
    }

    @NonNull
    @Override
    public TeacherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TeacherViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_pt_subject_teacher_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TeacherViewHolder holder, int position) {
        PTSubjectTeacher.Datum teacherData = teacherList.get(position);
        holder.textSubjectName.setText(teacherData.getSubjectName());
        holder.edtTeacherName.setText(teacherData.getTeacherName());
    }

    @Override
    public int getItemCount() {
        return teacherList.size();
    }

    public class TeacherViewHolder extends RecyclerView.ViewHolder {
        public TextView textSubjectName;
        public EditText edtTeacherName;

        public TeacherViewHolder(@NonNull View itemView) {
            super(itemView);
            textSubjectName = itemView.findViewById(R.id.textSubjectName);
            edtTeacherName = itemView.findViewById(R.id.edtTeacherName);
        }
    }
}

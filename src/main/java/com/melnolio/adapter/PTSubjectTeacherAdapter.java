/*
 * Shows one row per PTSubjectTeacher.Datum with its subject name and an editable teacher name.
 * onBindViewHolder copies both names from the model into the row. A TextWatcher added once per
 * holder writes every edit back into the model at the holder's current adapter position. The
 * caller can therefore read the typed names straight from the list it passed in.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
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
 * One row per subject of a class: the subject name and an editable teacher name. A typed name is
 * kept in the row's model too, so rows scrolled off screen are saved with it.
 */
public class PTSubjectTeacherAdapter extends RecyclerView.Adapter<PTSubjectTeacherAdapter.TeacherViewHolder> {

    Context context;
    /**
     * Held by reference; edits change the caller's Datum objects in place.
     */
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
        // Sets the field from the model on every bind, so a recycled row shows the name stored for
        // its new position.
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
            // Added once when the holder is created, not on each bind, so recycled holders never
            // stack several watchers.
            edtTeacherName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // NO_POSITION means the holder is not tied to a list item, so there is no
                    // model entry to update.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Stored trimmed: typing "  Maths teacher  " saves "Maths teacher" while
                        // the field still shows the spaces.
                        teacherList.get(getAdapterPosition()).setTeacherName(s.toString().trim());
                    }
                }
            });
        }
    }
}

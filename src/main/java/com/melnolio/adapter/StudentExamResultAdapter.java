package com.melnolio.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.StudentListModel;

import java.util.List;

/**
 * One editable row per student for entering exam marks. Typed marks are written straight into the
 * model objects of the list passed in.
 */
public class StudentExamResultAdapter extends RecyclerView.Adapter<StudentExamResultAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private List<StudentListModel.Data> studentListModels;

    public StudentExamResultAdapter(Context context, List<StudentListModel.Data> studentListModels) {
        inflater = LayoutInflater.from(context);
        this.studentListModels = studentListModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_exam_student, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        StudentListModel.Data studentListModel = studentListModels.get(position);

        holder.rollNumberTxt.setText(studentListModel.getExamRollNo());
        holder.studentNameTxt.setText(studentListModels.get(position).getName());

        // Marks of 0 or less show an empty field, so a zero mark is never displayed and a recycled
        // row does not keep another student's mark. Setting the text here also fires the watcher,
        // which writes the same value back.
        if(studentListModels.get(position).getMarkObtain()>0){
            holder.marksTxt.setText(String.valueOf(studentListModels.get(position).getMarkObtain()));
        } else {
            holder.marksTxt.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return studentListModels.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        protected TextView rollNumberTxt;
        protected TextView studentNameTxt;
        protected EditText marksTxt;

        public MyViewHolder(View itemView) {
            super(itemView);
            rollNumberTxt = itemView.findViewById(R.id.rollNumberTxt);
            studentNameTxt = itemView.findViewById(R.id.studentNameTxt);
            marksTxt = itemView.findViewById(R.id.marksTxt);


            // Writes the entered marks back into the model while the user types
            marksTxt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Blank input stores 0. Text that does not parse as a float, such as "-" or
                    // "1.2.3", returns early and leaves the model unchanged.
                    if(!marksTxt.getText().toString().trim().equals("")) {
                        float marks;
                        try {
                            marks = Float.parseFloat(marksTxt.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // Marks of 0 or more are stored: "12.5" stores 12.5 and "0" stores 0.
                        if(marks>=0.0){
                            // The watcher is attached once per holder, so the row is found by its
                            // adapter position at the time of typing.
                            studentListModels.get(getAdapterPosition()).setMarkObtain(marks);
                        }
                    } else {
                        studentListModels.get(getAdapterPosition()).setMarkObtain(0);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }
}

/*
 * Shows each survey question as a numbered row with its title and, when the response has a
 * non-empty string form, the user's answer. Rows are numbered from 1 by adapter position.
 */
package com.melnolio.adapter.survey;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.surveyresult.SurveyQuestion;

import java.util.ArrayList;

public class SurveyResultAdapter extends RecyclerView.Adapter<SurveyResultAdapter.MyViewHolder> {
    Context context;
    ArrayList<SurveyQuestion> list;

    /**
     * The list is kept as passed, so the row count and row contents follow whatever the list holds
     * at bind time.
     */
    public SurveyResultAdapter(Context context, ArrayList<SurveyQuestion> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_survey_result, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Numbering is 1-based. Position 0 puts "Ques 1" in the number label and "Ques 1: <title>"
        // in the question label.
        String qstNo = String.valueOf(position+1);
        holder.txt_num.setText("Ques "+qstNo);
        holder.txt_question.setText("Ques " + qstNo + ": " + list.get(position).getTitle());

        // The answer label is made visible for every row, but it shows the answer only when the
        // response's string form is non-empty, for example "Your Answer -Yes"; otherwise it is
        // emptied, so a recycled row keeps no earlier answer.
        holder.txt_right.setVisibility(View.VISIBLE);
        // The same toString result is both tested and shown, so what the user sees is exactly the
        // response object's string form.
        if (!TextUtils.isEmpty(list.get(position).getResponse().toString())) {
            holder.txt_right.setText("Your Answer -"+list.get(position).getResponse().toString());
        } else {
            holder.txt_right.setText("");
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Number, question and answer labels are looked up once per holder and rewritten on every
         * bind.
         */
        TextView txt_question,txt_num,txt_right;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_num = itemView.findViewById(R.id.txt_num);
            txt_question = itemView.findViewById(R.id.txt_question);
            txt_right = itemView.findViewById(R.id.txt_right);


        }
    }
}
